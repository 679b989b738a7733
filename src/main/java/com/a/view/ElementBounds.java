/*
 * Mutable record of an element's float edges, its horizontal margins and the ReadPage it belongs
 * to, plus a Rect that callers fill in themselves.
 */
package com.a.view;

import android.graphics.Rect;

import com.zalratec.layout.ReadPage;

public class ElementBounds {
    private float left=0;
    private float right=0;
    private float top=0;
    private float bottom=0;
    private float marginLeft=0;
    private float marginRight=0;
    /**
     * Allocated once and handed out by getBounds itself, so all callers share and mutate this one
     * Rect.
     */
    private Rect bounds = new Rect();
    private ReadPage style=null;

    public final float getLeft() {
        return this.left;
    }

    public final void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    /**
     * Sets only the four float edges; the margins, the style and the Rect are left untouched.
     */
    public final void setBounds(float left, float top, float right,
            float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final void setStyle(ReadPage style) {
        this.style = style;
    }

    public final float getRight() {
        return this.right;
    }

    public final void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public final float getTop() {
        return this.top;
    }

    public final float getBottom() {
        return this.bottom;
    }

    public final ReadPage getStyle() {
        return this.style;
    }

    /**
     * Returns the same field as getStyle.
     */
    public final ReadPage getPage() {
        return this.style;
    }

    public final float getMarginLeft() {
        return this.marginLeft;
    }

    public final float getMarginRight() {
        return this.marginRight;
    }

    public final Rect getBounds() {
        return this.bounds;
    }
}
