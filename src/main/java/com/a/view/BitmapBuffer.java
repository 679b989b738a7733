/*
 * Keeps one off-screen RGB_565 bitmap the size of the screen, with a canvas that draws into it and
 * an anti-aliased paint. prepare sizes the bitmap from MeasureTool's screen dimensions and
 * rebuilds it whenever they change. release frees the pixels until the next prepare.
 */
package com.a.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class BitmapBuffer {
    private Bitmap bitmap = null;
    private Canvas canvas = null;
    private Paint paint = null;

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final Canvas getCanvas() {
        return this.canvas;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final void prepare() {
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
        }

        MeasureTool ms = MeasureTool.getInstance();
        int height = ms.getScreenHeight();
        int width = ms.getScreenWidth();

        // The bitmap is rebuilt when it is absent or its size no longer matches the screen, e.g.
        // after rotation swaps width and height.
        boolean needCreate = (this.bitmap == null);
        if (!needCreate) {
            if (this.bitmap.getHeight() != height
                    || this.bitmap.getWidth() != width) {
                needCreate = true;
            }
        }

        if (needCreate) {
            if (this.bitmap != null) {
                this.canvas = null;
                this.bitmap.recycle();
                this.bitmap = null;
            }

            this.bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);
            if (this.canvas == null) {
                this.canvas = new Canvas(this.bitmap);
            }
            this.canvas.setBitmap(this.bitmap);
        }
    }

    /**
     * After this, getBitmap and getCanvas return null until prepare runs again.
     */
    public final void release() {
        if (this.bitmap != null) {
            this.canvas = null;
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }
}
