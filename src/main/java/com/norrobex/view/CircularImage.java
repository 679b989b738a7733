/*
 * ImageView that draws its drawable clipped to an oval that fills the view. The drawable is drawn
 * into an offscreen layer, and then a cached black oval bitmap is drawn over it with DST_IN, which
 * keeps layer pixels only where the oval is opaque. Restoring the layer composites the clipped
 * result onto the canvas. The mask paint and the mask bitmap are created on first use and reused
 * on later draws.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImage extends ImageView {

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private Paint maskPaint;
	private static final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap maskBitmap;

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// super.onDraw is never called, so with no drawable the content area stays empty.
		if (drawable != null) {
			try {
				if (maskPaint == null) {
					maskPaint = new Paint();
					maskPaint.setFilterBitmap(false);
					maskPaint.setXfermode(xfermode);
				}
				
				// The layer must be saved before drawing so that DST_IN masks only this image and
				// not what is already on the canvas.
				int i = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(), null, 31);
				drawable.setBounds(0, 0, getWidth(), getHeight());
				drawable.draw(canvas);
				// The mask takes its size from the width and height at first draw and is rebuilt
				// only when it is missing or recycled.
				if (maskBitmap == null || maskBitmap.isRecycled()) {
					Bitmap localBitmap =
							Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
					Canvas localCanvas = new Canvas(localBitmap);
					Paint localPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					localPaint.setColor(0xFF000000);
					float max = getWidth();
					float may = getHeight();
					localCanvas.drawOval(new RectF(0.0F, 0.0F, max, may), localPaint);
					maskBitmap = localBitmap;
				}
				canvas.drawBitmap(maskBitmap, 0.0F, 0.0F, maskPaint);
				canvas.restoreToCount(i);
				return;
			} catch (Exception localException) {
				StringBuilder localStringBuilder = new StringBuilder();
				localStringBuilder
						.append("Attempting to draw with recycled bitmap. View ID = ");
				System.out.println("localStringBuilder==" + localStringBuilder);
				return;
			}
		}
	}
}
