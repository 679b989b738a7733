package com.zalratec.app.common;

/**
 * Page width and height, mutable statics shared by all callers; both start at 0. They serve as
 * the bounds of a theme's page background and as the target size for page images and covers.
 */
public final class ViewState {

    public static int pageWidth = 0;

    public static int pageHeight = 0;
}
