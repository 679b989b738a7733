/*
 * Holds theme colours and a background drawable, and keeps that background rendered into a
 * landscape and a portrait RGB_565 bitmap of one screen size. colorFor reads colours keyed "c_"
 * plus the index. redrawBackground renders both bitmaps. getBuffer re-renders any bitmap whose
 * pixel at (100,100) reads 0 before choosing one by orientation.
 */
package com.a.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * 皮肤缓冲区
 */
public final class ThemeCache {

	public HashMap extraColors = new HashMap();
	public HashMap baseColors = new HashMap();
	
	// 资源背景图
	public Drawable background = null;
	public int colorDefault = 0xff4e4644;
	public int colorBorder = 0xff4e4644;
	public int colorTitle = 0xff4e4644;
	public int colorMenu = 0xff4e4644;
	public int colorIcon = 0xff4e4644;
	public int colorShadow = 0xff4e4644;
	public int colorPaper = 0xffc9d7da;
	
	private Bitmap portraitBuffer = null;
	private Bitmap landscapeBuffer = null;
	private Canvas portraitCanvas = null;
	private Canvas landscapeCanvas = null;
	private Paint paint = null;
	
	private static void drawFit(Drawable drawable, Canvas canvas) {
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
	}
	
	private void ensureBuffers(int width, int height) {
		// 保证width为较长的一边
		if (width <= height) {
			int temp = width;
			width = height;
			height = temp;
		}
		if (landscapeBuffer == null) {
			landscapeBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			landscapeCanvas = new Canvas(landscapeBuffer);
		}
		if (portraitBuffer == null) {
			portraitBuffer = Bitmap.createBitmap(height, width, Bitmap.Config.RGB_565);
			portraitCanvas = new Canvas(portraitBuffer);
		}
		if (paint != null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
	}
	
	public final int colorFor(int index) {
		int color = colorDefault;
		// Indexes 1 to 100 read baseColors and indexes above 100 read extraColors; a missing key,
		// zero or a negative index gives colorDefault. Stored values must be Integer.
		if (index > 0 && index < 101
				&& baseColors != null
				&& !baseColors.isEmpty()
				&& baseColors.containsKey("c_" + index)) 
			color = (Integer) baseColors.get("c_" + index);
		else if (index > 100 
				&& extraColors != null 
				&& !extraColors.isEmpty()
				&& extraColors.containsKey("c_" + index)) 
			color = (Integer) extraColors.get("c_" + index);
		return color;
	}
	
	public final void redrawBackground(int width, int height) {
		if (background != null) {
			// background must be a BitmapDrawable, or the cast throws.
			BitmapDrawable drawable = (BitmapDrawable) background;
			ensureBuffers(width, height);
			drawFit(drawable, portraitCanvas);
			drawFit(drawable, landscapeCanvas);
		}
	}
	
	public final Bitmap getBuffer(int width, int height) {
		Bitmap bitmap = null;
		if (background != null) {
			// A pixel of 0 at (100,100) counts as not drawn; a bitmap never created counts as
			// present, so before redrawBackground this returns null.
			boolean noPortrait = (portraitBuffer != null
					&& portraitBuffer.getPixel(100, 100) == 0);
			boolean noLandscape = (landscapeBuffer != null 
					&& landscapeBuffer.getPixel(100, 100) == 0);
			if (noPortrait || noLandscape) {
				// Rebuilds use the screen size, not the width and height passed in.
				int bufferWidth = MeasureTool.getInstance().getScreenWidth();
				int bufferHeight = MeasureTool.getInstance().getScreenHeight();
				BitmapDrawable drawable = (BitmapDrawable) background;
				if (noPortrait) {
					portraitBuffer = null;
					ensureBuffers(bufferWidth, bufferHeight);
					drawFit(drawable, portraitCanvas);	
				}
				if (noLandscape) {
					landscapeBuffer = null;
					ensureBuffers(bufferWidth, bufferHeight);
					drawFit(drawable, landscapeCanvas);	
				}
			}
			// Square sizes take the landscape bitmap.
			if (width >= height) bitmap = landscapeBuffer;
			else bitmap = portraitBuffer;
		}
		return bitmap;
	}

}
