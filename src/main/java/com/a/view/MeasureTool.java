/*
 * Process-wide holder of screen and text metrics for page layout. initScreen must run first with
 * an Activity. It reads the display size and scaled density, creates the shared paint, and derives
 * the font sizes, offsets, content area and page offset from them. Until then the constructor
 * defaults apply and the screen size is zero. setBaseFontSize recomputes every value derived from
 * the font size.
 */
package com.a.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norrobex.AppConfig;
import com.app.epub.control.ReaderController;
import com.zalratec.app.common.UiConstants;

public final class MeasureTool {
    /**
     * getInstance creates this lazily and without synchronisation.
     */
    private static MeasureTool instance = null;
    private float lineHeight;
    private int pageOffset;
    private Typeface titleTypeface;
    private Paint paint;
    private float contentHeight;
    private float contentWidth;
    private float halfFontSize;
    private float fontSize;
    private float fontSizeAlt;
    private float doubleFontSize;
    private float topOffset;
    private float bottomOffset;
    private float pageHorizontalSpacing;

    private float headerSpacing;
    private float footerSpacing;
    private ThemeCache pageStyle;
    private int screenHeight;
    private int screenWidth;
    private float density;
    private float baseFontSize;
    private float smallTextPixels;
    private float smallTextSize;
    private int maxTextLength;
    private boolean enabled;
    private char[] punctuationChars ={ ',', '，', '.', '。', '；', ';', '：', ':', '!', '！', '、', '\'', '.', '-',  '?', '？','”'};
    private Typeface typeface;
    public Bitmap defaultBitmap;

    private MeasureTool() {
        this.density = 0.0F;
        this.screenHeight = 0;
        this.screenWidth = 0;
        this.contentHeight = 0.0F;
        this.contentWidth = 0.0F;
        this.topOffset = 0.0F;
        this.bottomOffset = 0.0F;
        this.headerSpacing = 0.0F;
        this.footerSpacing = 0.0F;
        this.fontSize = 18.0F;
        this.lineHeight = 18.0F;
        this.baseFontSize = 18.0F;
        this.smallTextSize = 17.0F;
        this.smallTextPixels = 17.0F;
        this.maxTextLength = 15;
        this.pageHorizontalSpacing = 0.0F;
        this.halfFontSize = 0.0F;
        this.fontSizeAlt = 0.0F;
        this.doubleFontSize = 0.0F;
        this.paint = null;
        this.pageStyle = null;
        this.enabled = true;
        this.typeface = Typeface.DEFAULT;
        this.titleTypeface = Typeface.DEFAULT;
        this.pageOffset = -38;
        this.defaultBitmap = null;
    }

    public static MeasureTool getInstance() {
        if (instance == null)
            instance = new MeasureTool();
        return instance;
    }

    public static float halve(float value) {
        return value / 2.0F;
    }

    public static float identity(float value) {
        return value;
    }

    /**
     * Converts a scaled-pixel size to pixels with a rounding bias; e.g. density 2 and 30.5 give
     * 61.5.
     */
    public final float toPixels(float sp) {
        return this.density * sp + 0.5F;
    }

    public final void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public final String truncateText(String text) {
        // Text longer than maxTextLength is cut to that many characters followed by "..."; e.g.
        // with a limit of 15, a 20-character title keeps its first 15 characters. null or short
        // text is returned unchanged.
        if ((text != null) && (text.length() > this.maxTextLength)) {
            return text.substring(0, this.maxTextLength) + "...";
        }
        return text;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void initScreen(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        this.screenWidth = wm.getDefaultDisplay().getWidth();
        this.screenHeight = wm.getDefaultDisplay().getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The scaled density also reflects the user's font-scale setting, so every size derived
        // below follows it.
        this.density = dm.scaledDensity;
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
        }
        // Runs after the density, the screen width and the paint are set, because setBaseFontSize
        // reads all three.
        setBaseFontSize(22.0F);
        this.smallTextSize = 11.3F;
        // Uses the same formula as toPixels, applied to 11.3.
        this.smallTextPixels = this.density * this.smallTextSize + 0.5F;
        this.topOffset = toPixels(30.5F);
        this.bottomOffset = toPixels(30.5F);
        // Scales the truncation limit by screen width against 480 pixels: a 720-pixel width gives
        // 15 * 1.5 = 22.5, truncated to 22.
        this.maxTextLength = (int) (15.0F * (this.screenWidth / 480.0F));
        this.headerSpacing = toPixels(12.0F);
        this.footerSpacing = toPixels(9.3F);
        // Removes the top and bottom offsets; e.g. at density 2 each is 61.5, so a 1280-pixel
        // height leaves 1157.
        this.contentHeight = (this.screenHeight - (this.topOffset + this.bottomOffset));
        // Repeats the value setBaseFontSize already stored, since pageHorizontalSpacing equals
        // fontSize.
        this.contentWidth = (this.screenWidth - this.pageHorizontalSpacing * 2.0F);

        // A negative offset is measured from the right edge of the screen.
        if (UiConstants.bottomOffset >= 0) {
            this.pageOffset = (int) (UiConstants.bottomOffset * AppConfig.scale);
        } else {
            // e.g. width 720, offset -40 and scale 1.5 give 720 - 60 = 660.
            this.pageOffset = (int) (this.screenWidth + UiConstants.bottomOffset  * AppConfig.scale);
        }

        // Taken from the reader view only once; later calls keep the first bitmap.
        if(defaultBitmap==null){
            defaultBitmap=ReaderController.getInstance().view.getBitmap();
        }
    }


    /**
     * Needs the paint that initScreen creates. e.g. 22 at density 2 gives fontSize 44.5, line
     * height 75.65, half 22.25, double 89 and a content width of screenWidth - 89.
     */
    public final void setBaseFontSize(float fontSize) {
        this.baseFontSize = fontSize;
        this.fontSize = (this.baseFontSize * this.density + 0.5F);
        this.paint.setTextSize(this.fontSize);
        this.doubleFontSize = (this.fontSize * 2.0F);
        this.halfFontSize = (this.fontSize / 2.0F);
        this.fontSizeAlt = this.fontSize;
        this.lineHeight = (this.fontSize * 1.7F);
        this.pageHorizontalSpacing = this.fontSize;
        this.contentWidth = (this.screenWidth - this.fontSize * 2.0F);
    }

    public final void setTitleTypeface(Typeface typeface) {
        this.titleTypeface = typeface;
    }

    public final float getContentHeight() {
        return this.contentHeight;
    }

    public final float getContentWidth() {
        return this.contentWidth;
    }

    public final float getFontSize() {
        return this.fontSize;
    }

    public final float getLineHeight() {
        return this.lineHeight;
    }

    public final float getDensity() {
        return this.density;
    }

    public final float getPageHorizontalSpacing() {
        return this.pageHorizontalSpacing;
    }

    public final int getScreenHeight() {
        return this.screenHeight;
    }

    public final int getScreenWidth() {
        return this.screenWidth;
    }

    public final float getDoubleFontSize() {
        return this.doubleFontSize;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final float getTopOffset() {
        return this.topOffset;
    }

    public final float getContentTop() {
        // Content starts half a font size below the top offset.
        return this.topOffset + this.halfFontSize;
    }

    public final float getBottomOffset() {
        return this.bottomOffset;
    }

    public final float getHalfFontSize() {
        return this.halfFontSize;
    }

    public final float getFontSizeAlt() {
        return this.fontSizeAlt;
    }

    public final ThemeCache getPageStyle() {
        // Created on the first request and reused after that.
        if (this.pageStyle == null) {
            this.pageStyle = new ThemeCache();
        }
        return this.pageStyle;
    }

    public final float getSmallTextPixels() {
        return this.smallTextPixels;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final Typeface getTypeface() {
        return this.typeface;
    }

    public final String toString() {
        return "MeasureTool [screenHeight=" + this.screenHeight
                + ", screenWidth=" + this.screenWidth + ", fontSize="
                + this.fontSize + ", pageHorizontalSpacing="
                + this.pageHorizontalSpacing + "]";
    }

    public final Typeface getTitleTypeface() {
        return this.titleTypeface;
    }

    public final int getPageOffset() {
        return this.pageOffset;
    }

    public final Bitmap getDefaultBitmap() {
        return this.defaultBitmap;
    }

    public final float getHeaderSpacing() {
        return this.headerSpacing;
    }

    public final float getFooterSpacing() {
        return this.footerSpacing;
    }
}
