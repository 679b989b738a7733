/*
 * Runnable that brings the menu up to date after a typeface change. It sets the visibility of the
 * recommendation icon and the progress label, refreshes the engine through the activity, pushes
 * the current and default typefaces into MeasureTool, and then updates the menu's font colours.
 */
package com.norrobex.readpage;

import android.graphics.Typeface;

import com.a.view.MeasureTool;
import com.norrobex.typeface.TypefaceManager;

final class ReadMenuRefreshTask implements Runnable {
    final ReadMenuViewEx menu;

    ReadMenuRefreshTask(ReadMenuViewEx paramReadMenuViewEx) {
        this.menu = paramReadMenuViewEx;
    }

    @Override
    public void run() {
        // The icon shows only while the default typeface is active; any other typeface hides it
        // and also removes a visible progress label (8 is GONE).
        if (TypefaceManager.getInstance().getCurrentTypeface() == Typeface.DEFAULT) {
            this.menu.recomIcon.setVisibility(0);
        } else {
            this.menu.recomIcon.setVisibility(4);
            if (this.menu.fontProgress.getVisibility() == 0)
                this.menu.fontProgress.setVisibility(8);
        }
        ReadMenuViewEx.refreshEngine(this.menu.activity);
        MeasureTool.getInstance().setTitleTypeface(TypefaceManager.getInstance().getCurrentTypeface());
        MeasureTool.getInstance().setTypeface(TypefaceManager.getInstance().getDefaultTypeface());
        this.menu.updateFontColors();
    }
}
