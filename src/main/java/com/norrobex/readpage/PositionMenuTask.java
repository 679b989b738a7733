/*
 * Runnable that places the menu's recommendation icon over the top-right corner of xinheiLayout
 * and makes the icon visible.
 */
package com.norrobex.readpage;

import android.widget.FrameLayout;

final class PositionMenuTask implements Runnable {
    final ReadMenuViewEx menu;

    PositionMenuTask(ReadMenuViewEx paramReadMenuViewEx) {
        this.menu = paramReadMenuViewEx;
    }

    @Override
    public void run() {
        int[] arrayOfInt = new int[2];
        // Reads window coordinates, so it has to run after layout has given the view a position
        // and a width.
        this.menu.xinheiLayout.getLocationInWindow(arrayOfInt);
        FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) this.menu.recomIcon.getLayoutParams();
        // 51 is TOP|LEFT, so the two margins act as offsets from the top-left corner.
        localLayoutParams.gravity = 51;
        // E.g. x=100, width 200 and recomOffset 10 give a left margin of 290.
        localLayoutParams.leftMargin = (arrayOfInt[0] + this.menu.xinheiLayout.getWidth() - this.menu.recomOffset);
        localLayoutParams.topMargin = (arrayOfInt[1] - this.menu.recomOffset);
        this.menu.recomIcon.setVisibility(0);
        this.menu.recomIcon.requestLayout();
    }
}
