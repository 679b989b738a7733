/*
 * Touch listener that returns true for every event, so it consumes all touches on the view it is
 * attached to and none pass on.
 */
package com.norrobex.readpage;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final ReadMenuViewEx menu;

    ConsumeTouchListener(ReadMenuViewEx paramReadMenuViewEx) {
        this.menu = paramReadMenuViewEx;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        return true;
    }
}
