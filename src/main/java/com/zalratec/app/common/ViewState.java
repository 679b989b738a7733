package com.zalratec.app.common;

/**
 * Two mutable static flags shared by all callers; both start at 0.
 */
public final class ViewState {

    public static int flagOne = 0;

    public static int flagTwo = 0;
}
