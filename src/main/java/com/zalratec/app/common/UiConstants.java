package com.zalratec.app.common;

import java.io.File;

/**
 * All fields are mutable statics shared by every caller. The derived fields are computed once, in
 * declaration order, when the class loads. With the values above, contentWidth is 320 - 28 - 28 =
 * 264 and contentHeight is 480 - 60 - 49 = 371. Because density is 1.0, iconSize is 17 and
 * iconPadding is 18. Assigning leftMargin, rightMargin, headerHeight, footerHeight or density
 * later does not recompute these, so the derived fields must be reassigned as well. Each input
 * must stay declared above the field that uses it, or the forward reference will not compile.
 */
public final class UiConstants {

    /** Icon vertical offset. */
    public static int offsetY;
    /** Icon horizontal offset. */
    public static int offsetX;
    /** Height of each list item row. */
    public static float rowHeight = 46.0F;
    /** Top header area height in pixels. */
    public static int headerHeight = 60;
    /** Bottom footer area height in pixels. */
    public static int footerHeight = 49;
    /** Content left margin in pixels. */
    public static int leftMargin = 28;
    /** Content right margin in pixels. */
    public static int rightMargin = 28;
    /** Usable content area width: 320 - leftMargin - rightMargin. */
    public static int contentWidth = 320 - leftMargin - rightMargin;
    /** Usable content area height: 480 - headerHeight - footerHeight. */
    public static int contentHeight = 480 - headerHeight - footerHeight;
    /** Screen scroll X offset. */
    public static int scrollX = 0;
    /** Screen scroll Y offset. */
    public static int scrollY = 0;
    /** Density factor used to scale sizes. */
    public static float density = 1.0F;
    /** Number of columns in grid layout. */
    public static int columnCount = 1;
    /** Width scale ratio. */
    public static float widthRatio = 0.4074074F;
    /** Height scale ratio. */
    public static float heightRatio = 1.1481482F;
    /** Normal text size in pixels. */
    public static int textSize = 18;
    /** Small text size in pixels. */
    public static int smallTextSize = 12;
    /** Caption text size in pixels. */
    public static int captionSize = 12;
    /** Text offset from top in pixels. */
    public static int topOffset = -14;
    /** Text offset from bottom in pixels. */
    public static int bottomOffset = -38;
    /** Icon size in pixels: 17 * density. */
    public static int iconSize = (int) (17.0F * density);
    /** Icon padding in pixels: 18 * density. */
    public static int iconPadding = (int) (18.0F * density);
    /** Auto-scroll enabled flag. */
    public static boolean autoScroll = true;
    /** Backlight time step: 0 one, 1 three, 2 five minutes, 3 always on; kept under "Light". */
    public static int backlightTimeStep = 1;
    /** Initial start index for paginated lists. */
    public static int startIndex = 0;
    /** Button width in pixels. */
    public static int buttonWidth = 28;
    /** Button height in pixels. */
    public static int buttonHeight = 28;
    /** Detail bar height in pixels. */
    public static int barHeight = 33;
    /** Small gap/margin in pixels. */
    public static int smallGap = 17;
    /** Line spacing in pixels. */
    public static int lineSpacing = 2;
    /** Text vertical offset in pixels. */
    public static int textOffsetY = -14;
    /** Battery charge in percent, from the last battery broadcast. */
    public static int batteryPercent = 100;
    /** Page spacing in pixels. */
    public static float pageSpacing = 18.0F;
    /** Currently selected index. */
    public static int selectedIndex = 0;
    /** Id of the chosen day theme; kept under "dayThemeId". */
    public static int dayThemeId = 1;
    /** Id of the chosen night theme; kept under "nightThemeId". */
    public static int nightThemeId = 1;
    /** Index of the page turn mode shown in the settings: 0 flip, 1 scroll, 2 gesture. */
    public static int pageModeIndex = 0;
    /** Light alpha value: 0x80 = 50% alpha. */
    public static int alphaLight = 128;
    /** Dark alpha value: 0x80 = 50% alpha. */
    public static int alphaDark = 128;
    /** Debug logging enabled flag. */
    public static boolean debugEnabled = false;
    /** Version tag, always null. */
    public static final String versionTag = null;
    /** Application version string. */
    public static String appVersion = "1.00";
    /** Normal color: 0x90dbed. */
    public static int colorNormal = 0xff90dbed;
    /** Accent color: 0xafdb5a. */
    public static int colorAccent = 0xffafdb5a;
    /** Muted color: 0xf3d50c. */
    public static int colorMuted = 0xfff3d50c;
    /** Dark color: 0x7ebdf7. */
    public static int colorDark = 0xff7ebdf7;
    /** Dark variant color: 0x339cb4. */
    public static int colorDark2 = 0xff339cb4;
    /** Build type selector. */
    public static int buildType = 1;
    /** Offline mode flag. */
    public static boolean isOffline = false;
    /** Channel identifier: "218". */
    public static String channelId = "218";
    /** User display name. */
    public static String userName = "";
    /** Cookie value. */
    public static String cookieValue = "";
    /** Last accessed URL. */
    public static String lastUrl = "";
    /** SD card root path, prefixed with the file separator. */
    public static String sdcardRoot = File.separator + "sdcard";
}
