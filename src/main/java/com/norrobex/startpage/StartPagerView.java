/*
 * Builds the start screen from the start layout and picks, once and in the constructor, which
 * artwork to show. It compares the current time, as a yyyyMMddHHmmss number, against three sources
 * in turn. First is a window in the channel.txt asset, inside which startlogo.png is shown. Next
 * is a window stored in LocalSettings for a background, logo and art-font image. Last are
 * time-of-day slots stored in LocalSettings for a display image. Images that cannot yet be loaded
 * from AppConfig.imageDir are passed to ImageManager.fetchBitmap instead of being shown.
 * StartActivity reads isLogoShown to choose its minimum display time.
 */
package com.norrobex.startpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.AndroidUtils;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ParamUtil;
import com.jb.azsingle.cbhhja.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;
import com.norrobex.prefs.LocalSettings;

// 启动界面的页面视图
public class StartPagerView extends FrameLayout {

    private View startBackground = null;

    private TextView titleText = null;
    private View bottomContentView = null;

    private LinearLayout bottomContentLayout = null;
    private ImageView copyrightImage = null;
    ImageView logo3g = null;
    ImageView logo3gText = null;
    Bitmap logoBitmap = null;


    LinearLayout bottomShowLayout = null;

    ImageView norrobexLogoText = null;
    ImageView norrobexLogoText2 = null;
    ImageView norrobexLogo = null;
    ImageView startpageWheat = null;



    TextView shoufaText = null;
    TextView textShow = null;
    private ImageView shoufaImage = null;
    ImageView lineImage = null;
    ImageView companyLogo = null;
    /**
     * True only when the channel.txt window matched and startlogo.png loaded; read through
     * isLogoShown.
     */
    boolean logoShown = false;

    public StartPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.start, this);
        startBackground = findViewById(R.id.start_bg);
        bottomContentView = findViewById(R.id.bottomshowcontext);

        shoufaImage = (ImageView) findViewById(R.id.shoufa);
        shoufaText = (TextView) findViewById(R.id.shoufatext);
        textShow = (TextView)  findViewById(R.id.textshow);
        // Starts hidden, and no branch below makes it visible.
        textShow.setVisibility(GONE);
        lineImage = (ImageView) findViewById(R.id.lineImg);
        companyLogo = (ImageView) findViewById(R.id.companylogo);

        bottomShowLayout = (LinearLayout) findViewById(R.id.bottomshow);
        bottomContentLayout = (LinearLayout) findViewById(R.id.bottomshowcontext);

        copyrightImage = (ImageView) findViewById(R.id.copyright);

        logo3g = (ImageView) findViewById(R.id.logo3g);
        logo3gText = (ImageView) findViewById(R.id.logo3gtext);

        norrobexLogoText = (ImageView) findViewById(R.id.norrobex_logo_text);
        norrobexLogoText2 = (ImageView) findViewById(R.id.norrobex_logo_text2);
        norrobexLogo = (ImageView) findViewById(R.id.norrobex_logo);
        startpageWheat = (ImageView) findViewById(R.id.startpage_wheat);

        //获取当前时间
        String nowtimes = AndroidUtils.formatDate("yyyyMMddHHmmss");
        // Parses the 14-digit yyyyMMddHHmmss string as one number, so numeric order matches time
        // order; every window check below depends on this.
        long nowTimes = Long.parseLong(nowtimes);
        
        /**
         * 先取assets文件夹中的配置
         * 如果没有就使用之前的方式
         */
        boolean isShow = false;
        // Returns null when the asset is missing or empty; the values below are looked up with
        // ParamUtil.
        String channelInfo = readAssetText("channel.txt");
        String startTime = ParamUtil.getValue(channelInfo, "starttime");
        String endTime = ParamUtil.getValue(channelInfo, "endtime");
        ParamUtil.getValue(channelInfo, "textshow");
        // Both bounds must be all digits, and the window includes both ends.
        if (isNumeric(startTime) && isNumeric(endTime)) {
            Long strTime = Long.parseLong(startTime);
            Long endTimes = Long.parseLong(endTime);
            if (strTime <= nowTimes && endTimes >= nowTimes) {
                Bitmap imgBitmap = ImageManager.getInstance().loadAsset("startlogo.png");
                // If the asset bitmap does not load, isShow stays false and control falls through
                // to the checks on stored settings.
                if (imgBitmap != null) {
                    BitmapDrawable bd = new BitmapDrawable(imgBitmap);
                    shoufaImage.setBackgroundDrawable(bd);
                    textShow.setVisibility(GONE);
                    lineImage.setVisibility(GONE);
                    companyLogo.setVisibility(GONE);
                    shoufaText.setText("");
                    isShow = true;
                }
            }
        }

        // Without the asset logo, the company logo, text and line stay hidden.
        if (isShow == false) {
            companyLogo.setVisibility(GONE);
            textShow.setVisibility(GONE);
            lineImage.setVisibility(GONE);
        }
        logoShown = isShow;

        if (isShow == false) {
            long startLogoStartTime = LocalSettings.getInstance().getLongValue("startLogoStartTime");
            long startLogoEndTime = LocalSettings.getInstance().getLongValue("startLogoEndTime");
            // The stored window uses strict bounds, unlike the inclusive channel.txt check.
            if ((startLogoStartTime < nowTimes) && (nowTimes < startLogoEndTime)) {
                String bgName = LocalSettings.getInstance().getStringValue("startLogoBGValue", "");
                String logoName = LocalSettings.getInstance().getStringValue("startLogoValue", "");
                String artFontName = LocalSettings.getInstance().getStringValue("startArtFontValue", "");

                boolean isVisibleStartLogo = false;
                // The background decides this branch. Only when its bitmap already loads from
                // AppConfig.imageDir are the logo and art font applied; otherwise it is fetched
                // and the timed display image is tried instead.
                if (bgName.length() > 0) {
                    Bitmap imgBitmap = ImageManager.getInstance().loadBitmap(AppConfig.imageDir, bgName);
                    if (imgBitmap != null) {
                        isVisibleStartLogo = true;
                        BitmapDrawable bd = new BitmapDrawable(imgBitmap);
                        startBackground.setBackgroundDrawable(bd);
                        // Hides the default decorations so the custom background shows alone,
                        // while the bottom bar stays visible.
                        startpageWheat.setVisibility(View.INVISIBLE);
                        bottomShowLayout.setVisibility(View.VISIBLE);
                        bottomContentLayout.setVisibility(View.INVISIBLE);
                        copyrightImage.setVisibility(View.INVISIBLE);
                        logo3g.setVisibility(View.INVISIBLE);
                        logo3gText.setVisibility(View.INVISIBLE);
                    } else {
                        ImageManager.getInstance().fetchBitmap(AppConfig.imageDir, bgName, null);
                    }
                }

                if (isVisibleStartLogo == true) {
                    // An empty name or a bitmap that does not load clears the logo background; a
                    // name whose bitmap does not load is also fetched.
                    if (logoName.length() > 0) {
                        Bitmap imgBitmap1 = ImageManager.getInstance().loadBitmap(AppConfig.imageDir, logoName);
                        if (imgBitmap1 != null) {
                            BitmapDrawable bd = new BitmapDrawable(imgBitmap1);
                            norrobexLogo.setBackgroundDrawable(bd);
                        } else {
                            norrobexLogo.setBackgroundDrawable(null);
                            ImageManager.getInstance().fetchBitmap(AppConfig.imageDir, logoName, null);
                        }
                    } else {
                        norrobexLogo.setBackgroundDrawable(null);
                    }

                    if (artFontName.length() > 0) {
                        Bitmap imgBitmap2 = ImageManager.getInstance().loadBitmap(AppConfig.imageDir, artFontName);
                        if (imgBitmap2 != null) {
                            BitmapDrawable bd = new BitmapDrawable(imgBitmap2);
                            norrobexLogoText.setBackgroundDrawable(bd);
                            // With the art-font image shown, the second text view is hidden rather
                            // than cleared.
                            norrobexLogoText2.setVisibility(View.INVISIBLE);
                        } else {
                            norrobexLogoText.setBackgroundDrawable(null);
                            norrobexLogoText2.setBackgroundDrawable(null);
                            ImageManager.getInstance().fetchBitmap(AppConfig.imageDir, artFontName, null);
                        }
                    } else {
                        norrobexLogoText.setBackgroundDrawable(null);
                        norrobexLogoText2.setBackgroundDrawable(null);
                    }
                } else {
                    // The background is not available yet, so the timed display image is tried.
                    showDisplayImage(nowTimes);
                }

            } else {// 广告时间到了，恢复推广启动页

                isShow = false;
                // Outside the stored window, only the timed display image is tried.
                showDisplayImage(nowTimes);
            }
        }
    }

    /**
     * Finds the image id whose stored slot contains curTime, an HHmmss string. Start times, end
     * times and ids are parallel comma lists in LocalSettings, scanned up to the shortest list,
     * and a slot matches only when start < time < end. For example, starts "80000,200000", ends
     * "120000,235959", ids "a,b" and time "093000" give 93000, inside the first slot, so "a" is
     * returned; no match gives "".
     */
    private static String getDisplayImageId(String curTime) {
        final String startTimes = LocalSettings.getInstance().getStringValue("startDisplayStartTime", "");
        final String endTimes = LocalSettings.getInstance().getStringValue("startDisplayEndTime", "");
        final String imgIds = LocalSettings.getInstance().getStringValue("startDisplayImgId", "");
        final String s = ",";
        String[] sts = startTimes.split(s);
        String[] ets = endTimes.split(s);
        String[] is = imgIds.split(s);
        int tid = 0, sidLen = 0, eidLen = 0, idLen = 0;
        if (sts != null) {
            sidLen = sts.length;
        }
        if (ets != null) {
            eidLen = ets.length;
        }
        if (is != null) {
            idLen = is.length;
        }
        // Taking the shortest of the three lengths keeps every index read below within all three
        // arrays.
        eidLen = Math.min(sidLen, eidLen);
        idLen = Math.min(idLen, eidLen);
        // A non-numeric time returns "" without scanning.
        if (AppConfig.isNumeric(curTime)) {
            tid = Integer.parseInt(curTime);

            long ts = 0;
            long te = 0;

            for (int i = 0; i < idLen; ++i) {
                String st = sts[i];
                String et = ets[i];

                // ts and te are declared outside the loop, so a non-numeric entry keeps the
                // previous slot's value; if nothing has been parsed, both stay 0 and nothing
                // matches. Empty settings split into one empty entry and so also return "".
                if (AppConfig.isNumeric(st)) {
                    ts = Long.parseLong(st);
                }
                if (AppConfig.isNumeric(et)) {
                    te = Long.parseLong(et);
                }

                if (tid > ts && tid < te) {
                    return is[i];
                }
            }

        }

        return "";
    }

    private void showDisplayImage(long nowTimes) {
        String str = "" + nowTimes;
        // Keeps the digits after the first eight, the HHmmss part; e.g. a value ending in 093000
        // gives "093000".
        str = str.substring(8, str.length()); // 取时分秒部分
        String imageId = getDisplayImageId(str);
        
        // When no slot covers the current time, the default layout is left as it is.
        if(imageId != null && !imageId.equals("")){
        	Bitmap imgBitmap = ImageManager.getInstance().loadBitmap(AppConfig.imageDir, imageId);
        	if(imgBitmap != null){
        		BitmapDrawable bd = new BitmapDrawable(imgBitmap);
        		// Shows the display image full screen and hides every default decoration except
        		// the bottom bar.
        		startBackground.setBackgroundDrawable(bd);
        		startBackground.setVisibility(View.VISIBLE);
        		bottomShowLayout.setVisibility(View.VISIBLE);
        		bottomContentLayout.setVisibility(View.INVISIBLE);
        		copyrightImage.setVisibility(View.INVISIBLE);
        		logo3g.setVisibility(View.INVISIBLE);
        		logo3gText.setVisibility(View.INVISIBLE);
        		norrobexLogoText.setVisibility(View.INVISIBLE);
        		norrobexLogoText2.setVisibility(View.INVISIBLE);
        		norrobexLogo.setVisibility(View.INVISIBLE);
        		startpageWheat.setVisibility(View.INVISIBLE);
        	}else{//下载图片
        		// When the chosen image does not load, every listed display image id is fetched,
        		// not only the current one.
        		String imgIds = LocalSettings.getInstance().getStringValue("startDisplayImgId", "");
        		String[] is = imgIds.split(",");
        		if(is != null){
        			for(String imgId:is){
        				if(imgId != null && !imgId.equals("")){
        					ImageManager.getInstance().fetchBitmap(AppConfig.imageDir,imgId,null);
        				}
        			}
        		}
        	}
        }
    }

    /**
     * True only for a non-empty string made entirely of digits, since matches() must cover the
     * whole input.
     */
    private static boolean isNumeric(String str) {
        if (str == null || str.equals("")) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("[0-9]*");
            return pattern.matcher(str).matches();
        }
    }

    /**
     * Reads the asset in one read sized by available() and decodes it as UTF-8. Returns null when
     * the file cannot be opened or has no bytes available.
     */
    private String readAssetText(String fileName) {
        String stringData = null;
        try {
            InputStream is = getContext().getAssets().open(fileName);
            int size = is.available();
            if (size != 0) {
                byte[] buffer = new byte[size];
                is.read(buffer);
                stringData = new String(buffer, "UTF-8");// utf-8
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringData;
    }

    /**
     * StartActivity uses this to choose a 2500 ms rather than 1500 ms minimum display.
     */
    public final boolean isLogoShown() {
        return logoShown;
    }
}
