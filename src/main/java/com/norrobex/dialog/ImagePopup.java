/*
 * Full-screen popup that shows one image fitted to the screen. The user can pan and pinch-zoom it,
 * and a quick tap closes it. The bitmap is turned by quarter turns when the accelerometer reports
 * a new device orientation. Callers set the address with setImageUrl, then call show(), which runs
 * loadImage and registers for sensor events; dismiss unregisters them. When the full image is not
 * cached, a low-resolution copy or a placeholder is shown while the full image is requested, and
 * onBitmapLoaded later reruns loadImage on the UI thread through ImageRefresher.
 */
package com.norrobex.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ToastUtils;
import com.norrobex.image.UrlHelper;
import com.jb.azsingle.cbhhja.R;

public final class ImagePopup extends PopupWindow implements
		SensorEventListener, View.OnTouchListener, ImageCallback {
	private PointF touchDownPoint = new PointF();
	private PointF pinchMidPoint = new PointF();
	private Context context;
	Bitmap bitmap;
	private ProgressBar progressBar;

	private ImageView imageView;
	private int screenWidth;
	private int screenHeight;
	private int imageWidth;
	private int imageHeight;
	private String lowResUrl;
	private String imageUrl;
	private final float touchSlop = 5 * 2;
	private final int modeNone = 0;
	private final int modeDrag = 1;
	private final int modePinch = 2;
	/**
	 * Gesture state for onTouch. It becomes modeDrag on the first finger and modePinch once a
	 * second finger lands more than 10 px from the first.
	 */
	private int touchMode = modeNone;
	private Matrix imageMatrix = new Matrix();
	/**
	 * Snapshot of imageMatrix at the start of a gesture. Each move rebuilds the displayed
	 * transform from this snapshot.
	 */
	private Matrix savedMatrix = new Matrix();
	private float minScale = 1;
	private float maxScale = 10;
	private float currentScale = 1;
	private float pinchStartDistance;
	private float scaleFactor;
	private float moveDistance;
	/**
	 * Largest finger travel, in pixels, that still lets a short touch count as a tap that closes
	 * the popup.
	 */
	private final float tapSlop = 5 * 2;
	/**
	 * Panning is allowed only after a pinch leaves the scale at or above minScale. It starts
	 * false, so the fitted image cannot be dragged at first.
	 */
	private boolean canDrag = false;
	private SensorManager sensorManager;
	private View contentView;
	private final int rotate0 = 0;
	private final int rotate90 = 1;
	private final int rotate270 = 3;
	/**
	 * Quarter turns already applied to bitmap: 0, 1 or 3.
	 */
	private int rotation = rotate0;
	/**
	 * lastSensorTime limits sensor handling to one reading per 500 ms. lastSensorZ keeps the
	 * previous Z value so sudden jumps can be detected.
	 */
	private long lastSensorTime = 0;
	private long currentSensorTime = 0;
	private float lastSensorZ = 0;

	/**
	 * Distance between the first two pointers; for example, (0,0) and (30,40) give 50. It is
	 * called only while a second finger is down.
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// 计算角度
	private int computeRotation(double opposition, double adjacent) {
		// Returns the angle of the vector (adjacent, opposition) in degrees, using acos. The angle
		// is mirrored to 180–360 when opposition is negative, then reduced by 90 for each step of
		// display rotation, so it can go below 0. With an unrotated display, (0 adjacent, 1
		// opposition) gives 90 and (0, -1) gives 270. The cosine is clamped to ±1 to guard acos
		// against rounding.
		double cos = adjacent / Math.sqrt(opposition * opposition + adjacent
				* adjacent);
		cos = cos > 1 ? 1 : (cos < -1 ? -1 : cos);
		double rad = Math.acos(cos);

		rad = opposition < 0 ? 2 * Math.PI - rad : rad;
		rad -= Math.PI / 2
				* ((Activity) context).getWindowManager().getDefaultDisplay()
						.getRotation();
		return (int) (180 * rad / Math.PI);
	}

	final void loadImage() {
		imageView = (ImageView) contentView.findViewById(R.id.imgv);
		bitmap = ImageManager.getInstance().loadBitmap(AppConfig.imageCachePath, imageUrl);
		// On a cache miss, the full image is requested with this popup as callback. Meanwhile the
		// low-resolution copy, or the bundled placeholder, is shown with the spinner.
		if (bitmap == null) {
			ImageManager.getInstance().requestNetworkBitmap(AppConfig.imageCachePath,
					imageUrl, this);
			bitmap = ImageManager.getInstance().loadBitmap(AppConfig.imageCachePath,
					lowResUrl);
			if (bitmap == null) {
				bitmap = ((BitmapDrawable) context.getResources().getDrawable(
						R.drawable.favorites_nopicture_icon)).getBitmap();
			}
			progressBar.setVisibility(View.VISIBLE);
		} else {
			// Gestures are enabled only when the full image came straight from the cache.
			imageView.setOnTouchListener(this);
		}
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();

		imageView.setImageBitmap(bitmap);
		// Fits the image to the screen and centers it. minScale then becomes the lower limit for
		// pinch zooming.
		minScale = computeMinScale();
		imageMatrix.setScale(minScale, minScale);
		centerImage();
		imageView.setImageMatrix(imageMatrix);
	}

	/**
	 * Translates imageMatrix on each axis: the mapped image is centered where it is smaller than
	 * the screen, and otherwise pulled back so no gap shows at an edge. Example: on a 1080-wide
	 * screen, an image mapped to 600 wide at left 100 gets translateX = 540 - 300 - 100 = 140,
	 * which moves it to 240..840.
	 */
	private void centerImage() {
		RectF rectf = new RectF(0, 0, imageWidth, imageHeight);
		imageMatrix.mapRect(rectf);
		float rectfWidth = rectf.width();
		float rectfHeight = rectf.height();

		float translateX = 0;
		float translateY = 0;
		if (rectfWidth < screenWidth) {
			translateX = screenWidth / 2 - rectfWidth / 2 - rectf.left;
		} else if (rectf.left > 0) {
			translateX = -rectf.left;
		} else if (rectf.right < screenWidth) {
			translateX = screenWidth - rectf.right;
		}

		if (rectfHeight < screenHeight) {
			translateY = screenHeight / 2 - rectfHeight / 2 - rectf.top;
		} else if (rectf.top > 0) {
			translateY = -rectf.top;
		} else if (rectf.bottom < screenHeight) {
			translateY = screenHeight - rectf.bottom;
		}

		imageMatrix.postTranslate(translateX, translateY);
	}

	/**
	 * Takes the smaller of the two screen-to-image ratios so the whole image fits. Example: a
	 * 1080x1920 screen and a 2160x1080 image give 0.5 and about 1.78, so the result is 0.5.
	 */
	private float computeMinScale() {
		float scaleWidth = (float) screenWidth / imageWidth;
		float scaleHeight = (float) screenHeight / imageHeight;
		return scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
	}

	/**
	 * The context must be an Activity. Screen size is read only here, so fitting always uses these
	 * values.
	 */
	public ImagePopup(Context context) {
		super(context);
		this.context = context;

		Display display = ((Activity) this.context).getWindowManager()
				.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		sensorManager = (SensorManager) this.context
				.getSystemService(Context.SENSOR_SERVICE);
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.ggplug_image_popup, null);
		progressBar = (ProgressBar) contentView.findViewById(R.id.pb_bar);
	}

	public final void show() {
		loadImage();
		sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		this.setContentView(contentView);
		this.setWidth(screenWidth);
		this.setHeight(screenHeight);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A background is set because PopupWindow needs one for outside touches to dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.popupWindowAnimation);
		this.showAtLocation((View) ((Activity) context)
				.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url) {
		// The refresh is posted with runOnUiThread so that loadImage touches views on the UI
		// thread. A null bitmap means the full image failed; the current image stays and a toast
		// is shown.
		progressBar.setVisibility(View.GONE);
		if (bitmap == null) {
			ToastUtils.showToast(context, "加载原图失败");
			return;
		}
		((Activity) context).runOnUiThread(new ImageRefresher(this, bitmap));
	}

	@Override
	public final boolean isCancelled() {
		// Returns false, so this request is not reported as cancelled, even after dismiss.
		return false;
	}

	@Override
	public final void dismiss() {
		sensorManager.unregisterListener(this);
		super.dismiss();
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
			this.currentSensorTime = System.currentTimeMillis();
			// A reading within 500 ms of the last handled one is dropped.
			if (this.currentSensorTime - this.lastSensorTime > 500) {
				this.lastSensorTime = this.currentSensorTime;
				float[] values = event.values;
				float values0 = values[0]; // X
				float values1 = values[1]; // Y
				float values2 = values[2]; // Z
				// A Z value between 9.7 and 9.9 (the device lying near flat), or a jump of more
				// than 2 from the last value, is only recorded and does not change the rotation.
				if (values2 > 9.7 && values2 < 9.9
						|| Math.abs(lastSensorZ - values2) > 2) {
					lastSensorZ = values2;
				} else {
					lastSensorZ = values2;
					// rd and rr are tilt angles in the Y–Z and X–Z planes. While rr is within 30
					// degrees of 0, the current rotation is kept. Otherwise, the X–Y angle lr
					// picks 0, 1 or 3 quarter turns, with a band of 155–190 ignoring the reading;
					// an lr outside every band leaves 0.
					int rd = computeRotation(values1, values2);
					int rr = computeRotation(values0, values2);
					int newRotation = 0;
					if (rr <= 30 || rr >= 330) {
						newRotation = rotation;
					} else {
						int lr = computeRotation(values0, values1);
						if (lr >= 0 && lr <= 25) {
							newRotation = rotate0;
						} else if (lr >= 75 && lr <= 115) {
							newRotation = rotate90;
						} else if (lr >= 155 && lr <= 190) {
							return;
						} else if (lr >= 245 && lr <= 295) {
							newRotation = rotate270;
						}
					}

					// When rr is near 0, a Y–Z angle between 35 and 225 forces rotation back to 0.
					if ((rr <= 30 || rr >= 330) && rd > 35 && rd < 225) {
						newRotation = rotate0;
					}

					if (newRotation != rotation) {
						// The bitmap turns by the difference times 90 degrees; for example, going
						// from 1 to 3 turns it 180 and from 3 to 0 turns it -270. Odd quarter
						// turns swap width and height, so the fit and centering are recomputed.
						int delta = newRotation - this.rotation;
						this.rotation = newRotation;
						Matrix matrix = new Matrix();
						matrix.postRotate((float) 90 * delta);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix,
								true);
						imageWidth = bitmap.getWidth();
						imageHeight = bitmap.getHeight();
						imageView.setImageBitmap(bitmap);
						minScale = computeMinScale();
						imageMatrix.setScale(minScale, minScale);
						centerImage();
						imageView.setImageMatrix(imageMatrix);
					}
				}
			}
		}

	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		ImageView image = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The transform is saved as the drag start. Sensor updates pause so a rotation cannot
			// replace the bitmap during the gesture.
			savedMatrix.set(imageMatrix);
			touchDownPoint.set(event.getX(), event.getY());
			touchMode = modeDrag;
			sensorManager.unregisterListener(this);
			Log.e("自动登录", "ACTION_DOWN");
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pinchStartDistance = spacing(event);
			// A pinch starts only when the fingers are more than 10 px apart, which keeps the
			// starting distance used as the scale divisor away from zero.
			if (pinchStartDistance > 10f) {
				savedMatrix.set(imageMatrix);
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				pinchMidPoint.set(x / 2, y / 2);
				touchMode = modePinch;
			}
			Log.e("自动登录", "ACTION_POINTER_DOWN");
			break;
		case MotionEvent.ACTION_MOVE: {
			float x = event.getX();
			float y = event.getY();
			float tdpx = touchDownPoint.x;
			float tdpy = touchDownPoint.y;
			float dx = Math.abs(x - tdpx);
			float dy = Math.abs(y - tdpy);
			// moveDistance is kept so that ACTION_UP can tell a tap from a drag.
			moveDistance = (float) Math.sqrt(dx * dx + dy * dy);
			switch (touchMode) {
			case modeDrag:
				if (canDrag) {
					// Each move applies the total offset from touchDownPoint to savedMatrix rather
					// than adding to imageMatrix.
					imageMatrix.set(savedMatrix);
					imageMatrix.postTranslate(event.getX() - touchDownPoint.x,
							event.getY() - touchDownPoint.y);
				}
				break;
			case modePinch:
				float scale = spacing(event);
				if (scale > 10f) {
					imageMatrix.set(savedMatrix);
					// The scale factor is current spacing over starting spacing; for example, 150
					// px now against 100 px at the start gives 1.5, applied around the midpoint.
					scaleFactor = scale / pinchStartDistance;
					imageMatrix.postScale(scaleFactor, scaleFactor,
							pinchMidPoint.x, pinchMidPoint.y);
				}
				break;
			default:
				break;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// A touch shorter than 110 ms that moved no more than tapSlop closes the popup. Any
			// other touch re-registers the sensor that was paused on down.
			if (event.getEventTime() - event.getDownTime() < 110
					&& moveDistance <= tapSlop && this != null) {
				dismiss();
			} else {
				sensorManager.registerListener(this, sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_UI);
			}
			Log.e("自动登录", "ACTION_UP");
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			// When one of two fingers lifts, the gesture returns to dragging from the current
			// transform. touchDownPoint moves to a finger still down so the image does not jump.
			savedMatrix.set(imageMatrix);
			touchMode = modeDrag;
			int upIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			if (event.getPointerCount() > 1) {
				switch (upIndex) {
				case 0:
					touchDownPoint.set(event.getX(1), event.getY(1));
					break;
				default:
					touchDownPoint.set(event.getX(), event.getY());
					break;
				}
			}
			break;
		}
		}

		// The scale is read back after every event. During a pinch, a scale below minScale snaps
		// to the fitted size and disables dragging, and a scale above maxScale reverts to the
		// gesture start; centering follows.
		image.setImageMatrix(imageMatrix);
		float[] values = new float[9];
		imageMatrix.getValues(values);
		currentScale = values[Matrix.MSCALE_X];
		if (touchMode == modePinch) {
			if (currentScale < minScale) {
				imageMatrix.setScale(minScale, minScale);
				canDrag = false;
			} else {
				canDrag = true;
			}
			if (currentScale > maxScale) {
				imageMatrix.set(savedMatrix);
			}
		}
		centerImage();
		return true;
	}

	/**
	 * Derives lowResUrl from url. A url already containing _low.jpg is kept as is, _hd.jpg becomes
	 * _low.jpg, and otherwise each .jpg becomes _low.jpg; for example, a/p.jpg gives a/p_low.jpg.
	 * A match counts only at index 2 or later. Must be called before show().
	 */
	public final void setImageUrl(String url) {
		if (url == null) {
			lowResUrl = null;
		} else if (url.indexOf("_low.jpg") > 1) {
			lowResUrl = url;
		} else if (url.indexOf("_hd.jpg") > 1) {
			lowResUrl = url.replace("_hd.jpg", "_low.jpg");
		} else {
			lowResUrl = url.replace(".jpg", "_low.jpg");
		}
		imageUrl = UrlHelper.normalizeUrl(url);
	}

}
