/*
 * Three theme notifications: applied receives a Context, while changed and reset take nothing.
 */
package com.zalratec.app.theme;

import android.content.Context;

public interface ThemeCallback {

    public abstract void onThemeApplied(Context context);

    public abstract void onThemeChanged();

    public abstract void onThemeReset();
}
