/*
 * Draws a page-turn frame from the gallery's page list. When the list is empty it draws the
 * loading text. When the provider state is 3, it paints the second page at the origin, draws the
 * first page over it shifted by its left edge, and draws a shadow strip along the first page's
 * right edge. Any other provider state queues a clear of all pages.
 */
package com.a.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class PageTurnView extends GalleryView {

    protected Drawable shadow = null;

    
    public PageTurnView(Context context) {
        super(context);
    }


    public final void setShadow(Drawable shadow) {
        this.shadow = shadow;
    }
    

	@Override
	protected final void onDraw(Canvas canvas) {

		long start = System.currentTimeMillis();
        if (this.pages.size() == 0) {
            drawLoadingText(canvas);
        } else if (this.pageProvider.getState() == 3) {

            if (this.pages.size() > 1) {
            	// The second page is drawn first, so the first page, laid over it at its left
            	// offset, reveals it as it slides.
            	Bitmap bmp = ((ElementBounds) this.pages.get(1)).getPage().getBitmap();
                canvas.drawBitmap(bmp, 0, 0, paint);
            }

            if (this.pages.size() > 0) {
            	ElementBounds p0 = (ElementBounds) this.pages.getFirst();
                if (p0.getPage().getBitmap() != null) {
                    canvas.drawBitmap(p0.getPage().getBitmap(), p0.getLeft(), 0,
                            this.paint);
                }
            }

            if (this.pages.size() > 1 && shadow != null) {
            	ElementBounds p0 = (ElementBounds) this.pages.getFirst();
                Rect bounds = shadow.getBounds();
                // The shadow starts at the first page's right edge and is as wide as its intrinsic
                // width; for example, right 600 and width 20 give 600 to 620. Its bottom comes
                // from getMarginRight.
                int left = (int) p0.getRight();
                int top = 0;
                int right = left + shadow.getIntrinsicWidth();
                int bottom = (int) p0.getMarginRight();
                
                bounds.left = left;
                bounds.right = right;
                bounds.top = top;
                bounds.bottom = bottom;
                shadow.setBounds(bounds);
                
              shadow.draw(canvas);
            }
		} else if (this.pageProvider.getState() != 3)
            this.clearPages();
        
    }
}
