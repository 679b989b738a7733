/*
 * Handles taps on the theme thumbnails. The clicked theme id becomes the day theme and is counted
 * as a statistic, and the page is redrawn in that theme. Then the clicked thumbnail gets its
 * selected background and mark, and every other thumbnail goes back to normal.
 */
package com.norrobex.readpage;

import android.view.View;
import android.widget.ImageView;

import com.zalratec.app.common.UiConstants;
import com.zalratec.app.theme.ThemeStyle;
import com.norrobex.AppConfig;
import com.norrobex.stat.StatHelper;
import com.jb.azsingle.cbhhja.R;

final class ThemeClickListener implements View.OnClickListener {
    final ReadMenuViewEx menu;

    ThemeClickListener(ReadMenuViewEx paramReadMenuViewEx) {
        this.menu = paramReadMenuViewEx;
    }

    @Override
    public void onClick(View paramView) {
        // The tag must be a ThemeStyle. Its themeId field is used as the theme id kept in
        // UiConstants.dayThemeId.
        int i = ((ThemeStyle)paramView.getTag()).themeId;
        UiConstants.dayThemeId = i;
        // Ids 1 to 7 each bump one named counter; any other id records nothing.
        switch (i){
            case 1:
                StatHelper.incrementCount("setting_read_bg1");
                break;
            case 2:
                StatHelper.incrementCount("setting_read_bg2");
                break;
            case 3:
                StatHelper.incrementCount("setting_read_bg3");
                break;
            case 4:
                StatHelper.incrementCount("setting_read_bg4");
                break;
            case 5:
                StatHelper.incrementCount("setting_read_bg5");
                break;
            case 6:
                StatHelper.incrementCount("setting_read_bg6");
                break;
            case 7:
                StatHelper.incrementCount("setting_read_bg8");
                break;
            default:
                break;
        }

        // When dayNight is 1 the menu's day/night toggle runs; otherwise the page is simply
        // reloaded to show the new theme.
        if(AppConfig.dayNight==1){
            menu.toggleDayNight();
        }else{
            menu.reloadPage();
        }
        // Assumes every child of themeLayout is an ImageView and that selectedThumbs and
        // normalThumbs are indexed like those children: child j uses entry j of each.
        for(int j = 0;j < menu.themeLayout.getChildCount();j++){
            ImageView localImageView = (ImageView)menu.themeLayout.getChildAt(j);
            if(localImageView == paramView){
                localImageView.setBackgroundDrawable(menu.selectedThumbs[j]);
                localImageView.setImageResource(R.drawable.theme_mark);
            }else{
                localImageView.setBackgroundDrawable(menu.normalThumbs[j]);
                // Clearing the bitmap removes the mark from a thumbnail that was selected before.
                localImageView.setImageBitmap(null);
            }
        }

    }
}
