/*
 * Shows a server-described page as a custom-drawn AbsoluteLayout. Input boxes become real EditText
 * children in the constructor, while text, images, hyperlinks, separator lines and buttons are
 * painted directly in dispatchDraw with one static Paint. loadImages starts the countdown timer
 * and requests bitmaps, which come back either at once or later through onBitmapLoaded. Touch
 * handling tracks a selected element index for the highlight. On a release over the pressed
 * element, it substitutes input box values into that element's href and passes it to
 * ProtocolActions.
 */
package com.norrobex.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ParamUtil;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.content.Layoutable;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.content.element.ButtonElement;
import com.norrobex.protocol.content.element.CountdownButtonElement;
import com.norrobex.protocol.content.element.HyperlinkElement;
import com.norrobex.protocol.content.element.ImageElement;
import com.norrobex.protocol.content.element.InputBoxElement;
import com.norrobex.protocol.content.element.TextElement;
import com.norrobex.protocol.content.element.PageElement;
import com.norrobex.protocol.content.element.TypesetElement;
import com.norrobex.protocol.message.CommonPage;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 表单视图
 */
public final class FormView extends AbsoluteLayout implements
		ImageCallback {
	/**
	 * Every instance and every draw helper share this paint, so each helper sets the size,
	 * typeface, colour and style it needs instead of relying on earlier state.
	 */
	private static final Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static final Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
	private static final Typeface normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);

	/**
	 * Supplies the activity context and is the target for handleUrlSimple when an element is
	 * tapped.
	 */
	private FragmentHost host;
	/** 被点击的元素的索引, 0 - size-1, 没有则为-1 */
	private int selectedIndex = -1;
	
	/**
	 * Its element list drives child creation, drawing, image lookup and hit testing, and its width
	 * and height fix the measured size.
	 */
	private CommonPage pageData;
	
	/** for countdown button */
	Timer timer = null;
	
	/**
	 * Assigned at the end of the constructor, so loadImages must not run before construction
	 * finishes.
	 */
	private com.norrobex.image.ImageManager imageLoader = null;

	public FormView(FragmentHost host, CommonPage data) {
		super(host.getActivity());
		this.pageData = data;
		this.host = host;
		
		// Gives the constructing thread a Looper when it has none, before any child view is
		// created.
		if (Looper.myLooper() == null)
			Looper.prepare();
		
		List<? extends ProtocolResponse> elements = data.getElements();
		final int n = elements.size();
		// A single drawable instance serves as the background of every input box.
		Drawable inputBoxdr = getResources().getDrawable(R.drawable.input_box);
		for (int i = 0; i < n; i++) {
			final ProtocolResponse element = elements.get(i);
			final int type = element.getType();
			
			
			if (10006 == type) {
				InputBoxElement inputItem = (InputBoxElement)element;
				// 输入框类型
				EditText textbox = new EditText(getContext());
				// The element font size is divided by scaledDensity before use; for example, 30
				// with a scaledDensity of 1.5 gives a text size of 20.
				int textSize = (int) (inputItem.getFontSize() / AppConfig.scaledDensity);
				textbox.setTextSize(textSize);
				textbox.setTextColor(Color.BLACK);
				textbox.setPadding(0, 0, 0, 0);
				textbox.setHint(inputItem.getValue());
				// Value type 1 shows the value as a grey hint only; any other type shows a black
				// hint that HintSelectListener copies into the text on focus.
				if (1 == inputItem.getValueType()) {
					textbox.setHintTextColor(0xffa1a1a1);
				} else {
					textbox.setHintTextColor(Color.BLACK);
					textbox.setOnFocusChangeListener(new HintSelectListener(this, textbox));
				}
				// The element supplies the width and the left and top position; the height wraps
				// the content.
				textbox.setLayoutParams(new AbsoluteLayout.LayoutParams(
						inputItem.width, LayoutParams.WRAP_CONTENT,
						inputItem.left, inputItem.top));
                textbox.setBackgroundDrawable(inputBoxdr);

				addView(textbox);
				// Stored back on the element so onTouchEvent can read the typed text through
				// findInputItem.
				inputItem.editText = textbox;
			}
		}
		
        imageLoader = ImageManager.getInstance();
	}

	/**
	 * Scans type 10006 elements in list order and returns the first whose name equals the given
	 * name, or null if none match; name must be non-null.
	 */
	private InputBoxElement findInputItem(String name) {
		List<? extends ProtocolResponse> elements = pageData.getElements();
		final int n = elements.size();
		for (int i = 0; i < n; i++) {
			final ProtocolResponse element = elements.get(i);
			final int type = element.getType();
			if (10006 == type) {
				InputBoxElement inputItem = (InputBoxElement)element;
				if (name.equals(inputItem.getName())) {
					return inputItem;
				}
			}
		}
		return null;
	}
	
	/**
	 * Splits an ARGB colour held in a long: for example, 0xff0000ffL sets colour 0x0000ff and then
	 * alpha 255. The alpha is set second because setColor with a zero top byte also sets alpha to
	 * zero.
	 */
	private static void setPaintArgb(long argb) {
		sPaint.setColor((int)(0x00ffffffL & argb));
		sPaint.setAlpha((int)(argb >>> 24));
	}
	/**
	 * Treats left, top, marginLeft and marginTop as the left, top, right and bottom of the
	 * background and highlight, and marginRight and marginBottom as the text baseline point. The
	 * highlight is drawn before the text, so the text stays on top.
	 */
	private static void drawItem(Canvas canvas, ButtonElement be, boolean isSelected) {
		setPaintArgb(be.getBackgroundColor());
		
		Drawable dr = be.getStyle().drawable;
		if (dr != null) {
			dr.setBounds(be.left, be.top, be.marginLeft, be.marginTop);
			dr.draw(canvas);
		}
		
		if (isSelected) {
			setPaintArgb(-2141804099L);
			canvas.drawRect(be.left, be.top, be.marginLeft, be.marginTop, sPaint);
		}
		
		sPaint.setTextSize(be.getFontSize());
		setPaintArgb(be.getColor());
		canvas.drawText(be.getText(), be.marginRight, be.marginBottom, sPaint);
	}
	
	/**
	 * Draws texts[i] with its baseline starting at rects[i][0], rects[i][1]; it draws nothing when
	 * either array is null, the texts are empty or the lengths differ.
	 */
	private static void drawTexts(Canvas canvas, String[] texts, int[][] rects, int textSize, boolean bold, long colorArgb) {
		if (texts == null || texts.length == 0 || rects == null
				|| texts.length != rects.length)
			return;
		
		sPaint.setTextSize(textSize);
		
		setBoldStyle(bold);
		
		setPaintArgb(colorArgb);
		
		final int n = texts.length;
		for (int i = 0; i < n; i++) {
			canvas.drawText(texts[i], rects[i][0], rects[i][1], sPaint);
		} 
	}

	/**
	 * Sets both the typeface and the fake-bold flag, so turning bold off resets both.
	 */
	private static void setBoldStyle(boolean bold) {
		if (bold) {
			sPaint.setTypeface(boldTypeface);
			sPaint.setFakeBoldText(true);
		} else {
			sPaint.setTypeface(normalTypeface);
			sPaint.setFakeBoldText(false);
		}
	}
	
	public final void loadImages() {
		// A non-null timer means a countdown is already running, so no second one is scheduled.
		// Only countdown buttons with more than one second left join the task, and no Timer is
		// created if none qualify.
		if (timer == null) {
			CountdownTask timerTask = null;
			List<? extends ProtocolResponse> elements = pageData.getElements();
			final int n = elements.size();
			for (int i = 0; i < n; i++) {
				final ProtocolResponse element = elements.get(i);
				final int type = element.getType();
				if (10007 == type) {
					CountdownButtonElement countdownBtn = (CountdownButtonElement)element;
					if (countdownBtn.remainingTime > 1000) {
						if (timerTask == null) {
							timerTask = new CountdownTask(this);
						}
						timerTask.pendingItems.add(countdownBtn);
					}
				}
			}
			if (timerTask != null) {
				timer = new Timer();
				// The first tick comes one second after scheduling, and the task then repeats
				// every second at a fixed rate.
				timer.scheduleAtFixedRate(timerTask, 1000, 1000);
			}
		}
		
		if (true) { // background image
			ImageElement bgImage = pageData.getImageElement();
			if (bgImage != null) {
				// A bitmap returned at once is used directly; a null return leaves the drawable to
				// be set when onBitmapLoaded receives it.
				final Bitmap b = imageLoader.fetchBitmap(AppConfig.imageCacheDir, bgImage.getSrc(), this);
				if (b != null) bgImage.drawable = new BitmapDrawable(b);
			}
		}
		
		List<? extends ProtocolResponse> elements = pageData.getElements();
		final int n = elements.size();
		for (int i = 0; i < n; i++) {
			final ProtocolResponse element = elements.get(i);
			// Images that already have a drawable are skipped, so repeated calls only request the
			// missing ones.
			if (element instanceof Layoutable) {
				Layoutable layoutable = (Layoutable)element;
				int itemCount = layoutable.getCount();
				for (int j = 0; j < itemCount; ++j) {
					final ImageElement image = layoutable.getElementAt(j);
					if (image.drawable == null) {
						final Bitmap b = imageLoader.fetchBitmap(AppConfig.imageCacheDir, image.getSrc(), this);
						if (b != null) image.drawable = new BitmapDrawable(b);
					}
				}
			}
		}
	}
	
	/**
	 * 请注意，没有找到对应的ImageElement时, 需要调用Bitmap.recycle 
	 */
	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String src) {
		// A match on the background image takes priority. Otherwise the bitmap goes to the first
		// Layoutable image with the same src that still lacks a drawable, so two images sharing a
		// src each need their own load.
		if (bitmap == null) return;
		if (src == null) return;
		ImageElement bgImage = pageData.getImageElement();
		if (bgImage != null && src.equals(bgImage.getSrc())) {
			bgImage.drawable = new BitmapDrawable(bitmap);
			invalidate();
			return;
		}
		boolean bitmapConsumed = false;
		List<? extends ProtocolResponse> elements = pageData.getElements();
		final int n = elements.size();
		for (int i = 0; i < n; i++) {
			final ProtocolResponse element = elements.get(i);
			if (element instanceof Layoutable) {
				Layoutable layoutable = (Layoutable)element;
				int itemCount = layoutable.getCount();
				for (int j = 0; j < itemCount; ++j) {
					final ImageElement image = layoutable.getElementAt(j);
					if (image.drawable == null && src.equals(image.getSrc())) {
						bitmapConsumed = true;
						image.drawable = new BitmapDrawable(bitmap);
						invalidate();
						break;
					}
				}
				if (bitmapConsumed) break;
			}
		}
		if (!bitmapConsumed) {
			bitmap.recycle();
		}
	}
	
	@Override
	public final boolean isInteractive() {
		return false;
	}

	/**
	 * @see android.view.ViewGroup#dispatchDraw(Canvas)
	 */
	@Override
	protected final void dispatchDraw(Canvas canvas) {
		// Elements are painted in list order before super.dispatchDraw, so the EditText children
		// appear on top. The type code selects how each element is drawn.
		List<? extends ProtocolResponse> elements = pageData.getElements();
		final int n = elements.size();
		for (int i = 0; i < n; i++) {
			final ProtocolResponse element = elements.get(i);
			final int type = element.getType();
			switch (type) {
			case 10001:
				TextElement textItem = (TextElement)element;
				drawTexts(canvas, textItem.texts, textItem.rects, textItem.getFontSize(), textItem.isBold(), textItem.getColor());
				break;
			case 10003:
				ImageElement picItem = (ImageElement)element;
				final boolean isImageSelected = (i == selectedIndex);
				if (picItem.drawable != null) {
					// Left, top, spacing and padding act as the left, top, right and bottom of the
					// image.
					picItem.drawable.setBounds(picItem.left, picItem.top, picItem.spacing, picItem.padding);
					picItem.drawable.draw(canvas);
					if (isImageSelected) {
						setBoldStyle(false);
						setPaintArgb(-2141804099L);
						canvas.drawRect(picItem.left, picItem.top, picItem.spacing, picItem.padding, sPaint);
					}
				} else {
					// Without a bitmap, a stroked outline marks the image area, grey or in the
					// highlight colour when selected.
					setBoldStyle(false);
					if (isImageSelected) {
						setPaintArgb(-2141804099L);
					} else {
						setPaintArgb(-7829368L);
					}
					sPaint.setTextSize(1f);
					// The previous style is restored because the shared paint is used by later
					// elements.
					Paint.Style style = sPaint.getStyle();
					sPaint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(picItem.left, picItem.top, picItem.spacing, picItem.padding, sPaint);
					sPaint.setStyle(style);
				}
				break;
			case 10002:
				HyperlinkElement linkItem = (HyperlinkElement)element;
				drawTexts(canvas, linkItem.texts, linkItem.rects, linkItem.getFontSize(), false, -16776961L);
				int[][] rects = linkItem.rects;
				int textSize = linkItem.getFontSize();
				boolean isSelected = (i == selectedIndex);
				if (rects != null && rects.length != 0) {
					sPaint.setTextSize(1);
					setBoldStyle(false);
					setPaintArgb(-16776961L);
					final int innerN = rects.length;
					for (int j = 0; j < innerN; j++) {
						// rects[j][2] is the line width, so the underline runs from one pixel
						// before the text start to one past its end, just below the baseline.
						canvas.drawLine(rects[j][0] - 1, rects[j][1] + 2, rects[j][0]
								+ rects[j][2] + 1, rects[j][1] +1, sPaint); // 画下划线
					}
					if (isSelected) {
						setBoldStyle(false);
						setPaintArgb(-2141804099L);
						for (int j = 0; j < innerN; j++) {
							// The highlight box spans from textSize plus 2 above the baseline to 2
							// below it; for example, x=10, y=50, width 40 and textSize 16 give the
							// box 9, 32, 51, 52.
							canvas.drawRect(rects[j][0] - 1, rects[j][1] - textSize - 2, rects[j][0]
									+rects[j][2] + 1,
									rects[j][1] + 2, sPaint);
						}
					}
				}
				break;
			case 10005:
				TypesetElement typesetItem = (TypesetElement)element;
				// Only dtype 3 draws anything: a line from (left, top) to (width, height), where
				// width and height act as end coordinates.
				if (3 == typesetItem.getDtype()) { // 分隔线
					setBoldStyle(false);
					setPaintArgb(-5263441L);
					sPaint.setTextSize(1);
					canvas.drawLine(typesetItem.left, typesetItem.top, typesetItem.width, typesetItem.height, sPaint);				
				}
				break;
			case 10004:
				final ButtonElement button = (ButtonElement)element;
				drawItem(canvas, button, i == selectedIndex);
				break;
			// The label comes from CountdownTask's setText calls, so each tick changes only the
			// text drawn here.
			case 10007:
				final CountdownButtonElement countdownBtn = (CountdownButtonElement)element;
				drawItem(canvas, countdownBtn, i == selectedIndex);
				break;
			}
		}
		
		super.dispatchDraw(canvas);
	}

	/**
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured by super first, then the view size is forced to the page
		// dimensions whatever the specs allow.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(pageData.width, pageData.height);
	}

	/**
	 * @see android.view.View#onTouchEvent(MotionEvent)
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		final int x = (int)event.getX();
		final int y = (int)event.getY();
		
		int hitIndex = -1;
		List<? extends PageElement> elements = pageData.getElements();
		final int n = elements.size();
		for (int i = 0; i < n; i++) {
			final PageElement element = elements.get(i);
			// The first element in list order that contains the point wins when elements overlap.
			if (element.contains(x, y)) {
				hitIndex = i;
				break;
			}
		}
		
		final int action = event.getAction();
		// Outside every element, a move clears the highlight and consumes the event, a cancel
		// clears it, and other actions fall through to default handling.
		if (hitIndex == -1) { // Not hit any element 
			if (action == MotionEvent.ACTION_MOVE) {
				if (selectedIndex != -1) {
					selectedIndex = -1;
					invalidate();
				}
				return true;
			} else if (action == MotionEvent.ACTION_CANCEL) {
				selectedIndex = -1;
				invalidate();
			}
			return super.onTouchEvent(event);
		}

		if (action == MotionEvent.ACTION_DOWN) {
			if (selectedIndex != hitIndex) {
				selectedIndex = hitIndex;
				invalidate();
			}
			return true;
		} else if (action == MotionEvent.ACTION_UP) {
			// The tap fires only when the release lands on the element that was pressed; a move
			// off that element has already reset selectedIndex to -1.
			if (selectedIndex == hitIndex) {
				final PageElement element = (PageElement) pageData.getElements().get(hitIndex);
				String href = element.getHref();
				if (href != null && href.length() != 0) {
					// Each argument name that matches an input box is replaced in href by that
					// box's text; names without a box leave href unchanged.
					List<String> args = ParamUtil.split(href);
					if (args != null && args.size() != 0) {
						final int count = args.size();
						List<String> values = new ArrayList<String>();
						for (int i = 0; i < count; ++i) {
							String arg = args.get(i);
							InputBoxElement inputItem = findInputItem(arg);
							String value = null;
							if (inputItem != null) {
								value = inputItem.editText.getText().toString();
								// An empty box with value type 2 falls back to the element's own
								// value.
								if ((value == null || value.length() == 0) && 2 == inputItem.getValueType()) {
									value = inputItem.getValue();
								}
								
								int length = inputItem.getLength();
								// For example, a length of 4 and the text "12345" shows the limit
								// toast. Either failed check clears href and stops substituting
								// further arguments.
								if (length < value.length()) {
									String msg = "输入框文字个数只能为" + length;
									Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
									href = null;
									break;
								} else if (value == null || value.length() == 0) {
									String msg = "输入框文字个数不能为0";
									Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
									href = null;
									break;
								}
								href = ParamUtil.replace(href, arg, value);
							}
						}
					}

					ProtocolActions.handleUrlSimple(host, null, href);
				}
				// The selection is cleared after every matching release, whether or not the href
				// was empty.
				selectedIndex = -1;
				invalidate();
			}
			return true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (selectedIndex != hitIndex) {
				selectedIndex = -1;
				invalidate();
			}
			return true;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			selectedIndex = -1;
			invalidate();
		}
		
		return super.onTouchEvent(event);
	}
}
