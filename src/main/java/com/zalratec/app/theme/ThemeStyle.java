package com.zalratec.app.theme;

import android.graphics.Bitmap;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Holder of theme settings; all fields are public and mutable, with defaults set by the
 * constructor.
 */
public final class ThemeStyle {

    public HashMap bitmapCache;
    public HashMap drawableCache;
    public boolean showShadow;
    public String titleText;
    public String subtitleText;
    public String iconPath;
    public Drawable backgroundDrawable;
    public String backgroundPath;
    public int primaryColor;
    public int secondaryColor;
    public int accentColor;
    public int textColor;
    public int hintColor;
    public int borderColor;
    public int dividerColor;
    public int shadowColor;
    public int overlayColor;
    public int highlightColor;
    public int padding;
    public int tintColor;
    public int iconTint;
    public int selectedColor;
    public int pressedColor;
    public int focusColor;
    public BitmapDrawable topBackground;
    public BitmapDrawable bottomBackground;
    public int marginLeft;
    public int marginTop;
    /**
     * Not assigned in the constructor, so it starts at 0.
     */
    public int fontSize;
    public int styleVersion;

    public ThemeStyle() {
        bitmapCache = new HashMap();
        drawableCache = new HashMap();
        showShadow = false;
        titleText = "";
        subtitleText = "";
        iconPath = null;
        backgroundDrawable = null;
        backgroundPath = null;
        primaryColor = 0xff4e4644;
        secondaryColor = 0xff4e4644;
        accentColor = 0xff4e4644;
        textColor = 0xff4e4644;
        hintColor = 0xff4e4644;
        borderColor = 0xff4e4644;
        dividerColor = 0xff4e4644;
        shadowColor = 0xc8d1dde0;
        overlayColor = 0xffc9d7da;
        highlightColor = 0x96242427;
        padding = 0;
        // These copy colors assigned above, so they must stay after them; later changes to
        // primaryColor or the others do not reach these copies.
        tintColor = secondaryColor;
        iconTint = textColor;
        selectedColor = primaryColor;
        pressedColor = primaryColor;
        focusColor = secondaryColor;
        topBackground = null;
        bottomBackground = null;
        marginLeft = 0;
        marginTop = 0;
        styleVersion = 1;
    }

    /**
     * Needs backgroundDrawable to be a non-null BitmapDrawable, or the cast or getBitmap call
     * throws. Each call returns a new drawable over the same bitmap, repeated on both axes.
     */
    public final BitmapDrawable getTiledBackground() {
        Bitmap bitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
        BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap);
        TileMode tilemode = TileMode.REPEAT;
        TileMode tilemode1 = TileMode.REPEAT;
        bitmapdrawable.setTileModeXY(tilemode, tilemode1);
        return bitmapdrawable;
    }
}
