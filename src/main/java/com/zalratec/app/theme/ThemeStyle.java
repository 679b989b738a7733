/*
 * Holds one theme's colors, texts, drawables and two caches. The constructor sets the body colors
 * to defaults, mostly opaque 0xff4e4644, then copies them into the directory colors.
 * getTiledBackground turns backgroundDrawable into a drawable that repeats its bitmap across and
 * down.
 */
package com.zalratec.app.theme;

import android.graphics.Bitmap;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public final class ThemeStyle {

    /**
     * Raw HashMap, so keys and values are unchecked Objects; the constructor creates it empty.
     */
    public HashMap bitmapCache;
    public HashMap drawableCache;
    public boolean showShadow;
    public String titleText;
    public String subtitleText;
    public String thumbnail;
    public Drawable backgroundDrawable;
    public String name;
    public int textColor;
    public int titleColor;
    public int headerColor;
    public int lineColor;
    public int batteryColor;
    public int timeColor;
    public int lessPageTextColor;
    public int cuspColor;
    public int backColor;
    public int shadowColor;
    public int transparentColor;
    public int dirTitleColor;
    public int dirLineColor;
    public int dirTextColor;
    public int dirUncachedTextColor;
    public int dirSelectColor;
    public BitmapDrawable dirSlider;
    public BitmapDrawable dirNoData;
    public int dirBackRes;
    public int dirItemSelectorRes;
    /**
     * The id attribute of the theme element. Not assigned in the constructor, so it starts at 0.
     */
    public int themeId;
    public int styleVersion;

    public ThemeStyle() {
        bitmapCache = new HashMap();
        drawableCache = new HashMap();
        showShadow = false;
        titleText = "";
        subtitleText = "";
        thumbnail = null;
        backgroundDrawable = null;
        name = null;
        textColor = 0xff4e4644;
        titleColor = 0xff4e4644;
        headerColor = 0xff4e4644;
        lineColor = 0xff4e4644;
        batteryColor = 0xff4e4644;
        timeColor = 0xff4e4644;
        lessPageTextColor = 0xff4e4644;
        // ARGB with alpha 0xc8, which is 200 of 255, so this color is partly see-through.
        cuspColor = 0xc8d1dde0;
        backColor = 0xffc9d7da;
        shadowColor = 0x96242427;
        // ARGB 0 is fully transparent black.
        transparentColor = 0;
        // These copy textColor, titleColor and lineColor assigned above, so they must stay
        // after them; later changes to those fields do not reach these copies.
        dirTitleColor = titleColor;
        dirLineColor = lineColor;
        dirTextColor = textColor;
        dirUncachedTextColor = textColor;
        dirSelectColor = titleColor;
        dirSlider = null;
        dirNoData = null;
        dirBackRes = 0;
        dirItemSelectorRes = 0;
        styleVersion = 1;
    }

    /**
     * Needs backgroundDrawable to be a BitmapDrawable: null throws NullPointerException and
     * another Drawable type throws ClassCastException. Each call builds a new drawable around the
     * same bitmap.
     */
    public final BitmapDrawable getTiledBackground() {
        Bitmap bitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
        BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap);
        // REPEAT on both axes tiles the bitmap when the bounds are larger than the bitmap.
        TileMode tilemode = TileMode.REPEAT;
        TileMode tilemode1 = TileMode.REPEAT;
        bitmapdrawable.setTileModeXY(tilemode, tilemode1);
        return bitmapdrawable;
    }
}
