/*
 * ElementBounds with public x and y offsets, tied to the given VerticalPageView.
 */
package com.a.view;

public final class OffsetBounds extends ElementBounds {
    public float offsetX = 0.0F;
    public float offsetY = 0.0F;
    final VerticalPageView view;

    protected OffsetBounds(VerticalPageView view) {
        super();
        this.view = view;
    }
}
