/*
 * Touch listener on the theme scroller. When a gesture ends, it points the "more" arrow toward the
 * side where more thumbnails remain. It returns false, so the scroll view still handles the touch
 * itself.
 */
package com.norrobex.readpage;

import android.view.MotionEvent;
import android.view.View;

import com.jb.azsingle.cbhhja.R;

final class ThemeScrollTouchListener
        implements View.OnTouchListener
{
    final ReadMenuViewEx menu;

    ThemeScrollTouchListener(ReadMenuViewEx paramReadMenuViewEx)
    {
        this.menu = paramReadMenuViewEx;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        int i = paramMotionEvent.getAction();
        // Masking with 0xFF drops the pointer index; 1 is ACTION_UP and 3 is ACTION_CANCEL.
        switch (i & 0xFF)
        {
            case 1:
            case 3:
                // Acts only when the thumbnails are wider than the scroller. At the right end the
                // left arrow shows, at scroll 0 the right arrow shows, and anywhere between the
                // current image stays.
                if (this.menu.themeScroll.getWidth() < this.menu.themeLayout.getWidth()) {
                    if (this.menu.themeScroll.getWidth() + this.menu.themeScroll.getScrollX() == this.menu.themeLayout.getWidth()) {
                        this.menu.themeMoreView.setImageResource(R.drawable.readmenu_theme_left_more);
                    }
                    else if (this.menu.themeScroll.getScrollX() == 0)
                        this.menu.themeMoreView.setImageResource(R.drawable.readmenu_theme_right_more);
                }
                break;
        }

        return false;
    }
}
