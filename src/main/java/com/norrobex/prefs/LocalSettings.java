/*
 * Keeps the reader's local display and behaviour settings in the "LocalSetting" preference file
 * and copies them to and from static fields of AppConfig and UiConstants. attach must run before
 * any other method, because it sets prefs from the application context that the base class stores.
 * restoreSettings does one of two things. When the file is empty it seeds it with the current
 * AppConfig values. Otherwise it copies the saved values back. In both cases it then rebuilds the
 * search history and search records from strings split on character 167. Each setter commits its
 * single key at once.
 */
package com.norrobex.prefs;

import android.content.Context;

import com.zalratec.app.common.UiConstants;
import com.norrobex.AppConfig;

import java.util.List;

public final class LocalSettings extends PrefsHelper {
	
	/**
	 * Singleton instance of <CODE>LocalSettings</CODE>.
	 */
	private static LocalSettings	instance;

	/**
	 * Retrieves the global singleton instance.
	 */
	public final static LocalSettings getInstance() {
		// Created lazily on first call; the new instance has no prefs until attach is called on
		// it.
		if (instance == null) {
			instance = new LocalSettings();
		}
		return instance;
	}
	
	// -------------------------------------------------------------------------
	// Teaching specific prefs
	// -------------------------------------------------------------------------

	/**
	 * Enables all "teaching" modes.
	 */
	private void setTeachingDefaults() {
		// Each flag is committed separately, so this makes five writes. The isTeaching getters
		// read these keys with a default of true.
		prefs.edit().putBoolean("teachingIndex", true).commit();
		setTeachingIntroduction(true);
		prefs.edit().putBoolean("teachingReading", true).commit();
		prefs.edit().putBoolean("teachingReadingMenu", true).commit();
		setTeachingCategoryIndex(true);
	}
	
	/**
	 * Sets the "GetImgInWifi" image loading option.
	 * 
	 * @param nin
	 *            The option value.
	 */
	public final void setImgInWifi(int nin) {
		// Same key that restoreSettings reads into AppConfig.downloadMode.
		prefs.edit().putInt("GetImgInWifi",nin).commit();
	}
	// -------------------------------------------------------------------------
	// General
	// -------------------------------------------------------------------------

	/** @see PrefsHelper#attach(Context) */
	@Override
	public final void attach(Context ctx) {
		// Must come first: it stores the application context in the static appContext that the
		// next statement reads.
		super.attach(ctx);

		// Read the shared preferences for local settings
		prefs = appContext.getSharedPreferences(
				"LocalSetting", 0);
	}

	/**
	 * Sets the page mode.
	 * 
	 * @param pageMode
	 *            The page mode.
	 */
	public final void setPageMode(String pageMode) {
		// restoreSettings reads this key back into AppConfig.pageMode and also passes it to
		// applyPageMode.
		prefs.edit().putString("PageMode",pageMode).commit();
	}

	/**
	 * Sets the time range, image id and image version of the start display.
	 */
	public final void setStartDisplay(String startDisplayStartTime,String startDisplayEndTime,String startDisplayImgId,String startDisplayImgVersion) {
		// All four values are written in one commit, so the time range and the image id and
		// version are stored together.
		prefs.edit().putString("startDisplayStartTime",startDisplayStartTime).putString("startDisplayEndTime",startDisplayEndTime).putString("startDisplayImgId",startDisplayImgId).putString("startDisplayImgVersion",startDisplayImgVersion).commit();
	}

	/**
	 * Sets whether the category index "teaching" mode is enabled.
	 */
	public final void setTeachingCategoryIndex(boolean teaching) {
		prefs.edit().putBoolean("teachingCategoryIndex", teaching).commit();
	}

	/**
	 * Writes the default settings on first run, otherwise loads the saved
	 * settings, then loads the search history.
	 */
	public final void restoreSettings() {

		// An empty file counts as a first run. Any key at all, even one written by a setter before
		// this call, makes it count as a later run.
		if (prefs.getAll().size() == 0) {
			// This is a first run of the client.
			AppConfig.firstRun = true;
			AppConfig.needsSetup = true;
			// The scaled value (int)(fontSize * screenDensity) is passed to setFontSize. When the
			// density exceeds 1, the current fontSize times 0.95, truncated to int, is passed
			// again.
			AppConfig.setFontSize((int) (AppConfig.fontSize * AppConfig.screenDensity));
			if(AppConfig.screenDensity>1){
				AppConfig.setFontSize((int) (AppConfig.fontSize*0.95));
			}
			
			// Write initial values
			prefs.edit().putInt("movement", AppConfig.movement)
					.putInt("PreChapterNum", AppConfig.preChapterNum)
					.putInt("automaticLoadMore", AppConfig.automaticLoadMore)
					.putString("PageMode", AppConfig.pageMode)
					.putInt("keepScreenOn", AppConfig.keepScreenOn)
					.putInt("CanvasMode", AppConfig.canvasMode)
					.putInt("skinid", AppConfig.dayNight)
					.putInt("BGLight_new", AppConfig.dayBrightness)
					.putInt("BGLightNight_new", AppConfig.nightBrightness)
					.putInt("FontSize",AppConfig.fontSize)
					.putInt("dayThemeId", UiConstants.dayThemeId)
					.putInt("nightThemeId", UiConstants.nightThemeId)
					.putInt("GetImgInWifi", AppConfig.downloadMode)
					.putInt("Light", UiConstants.backlightTimeStep)
					.putBoolean("volumeSwitch", AppConfig.volumeEnabled)
					.putBoolean("isSystemLight", AppConfig.systemLight)
					.putInt("bs_show_type",AppConfig.bookshelfShowType)
					.putString("bsSuperRecomText",AppConfig.bsSuperRecomText)
					.commit();

			// Teaching modes
			setTeachingDefaults();
			// Update checking starts off as false on a fresh preference file.
			prefs.edit().putBoolean("checkforupdate", false).commit();

		} else {
			// Not a first run, read the existing saved values.
			AppConfig.isTipNewUser = prefs.getInt("IsTipNewUser", 0);
			// The defaults in this branch apply only to keys absent from a file that already holds
			// other keys.
			AppConfig.movement = prefs.getInt("movement", 1);
			prefs.getInt("PreChapterNum", 3);
			AppConfig.downloadMode = prefs.getInt("GetImgInWifi", 1);
			AppConfig.automaticLoadMore = prefs.getInt(
					"automaticLoadMore", 1);
			// The stored page mode is both kept in AppConfig.pageMode and applied through
			// applyPageMode.
			AppConfig.pageMode = prefs.getString("PageMode", AppConfig.pageMode);
			AppConfig.applyPageMode(prefs.getString("PageMode", AppConfig.pageMode));
			AppConfig.keepScreenOn = prefs.getInt("keepScreenOn", 1);
			AppConfig.canvasMode = prefs.getInt("CanvasMode", 0);
			AppConfig.dayNight = prefs.getInt("skinid", 2);
			// A stored skinid of 0 is replaced by 2, which is also the default when the key is
			// missing.
			if (AppConfig.dayNight == 0) {
				AppConfig.dayNight = 2;
			}
			AppConfig.dayBrightness = prefs.getInt("BGLight_new", AppConfig.dayBrightness);
			AppConfig.nightBrightness = prefs.getInt("BGLightNight_new",AppConfig.nightBrightness);
			AppConfig.systemLight = prefs.getBoolean("isSystemLight", AppConfig.systemLight);
			AppConfig.setFontSize(prefs.getInt("FontSize", AppConfig.fontSize));
			UiConstants.backlightTimeStep=(prefs.getInt("Light", UiConstants.backlightTimeStep));
			UiConstants.dayThemeId = prefs.getInt("dayThemeId", UiConstants.dayThemeId);
			UiConstants.nightThemeId = prefs.getInt("nightThemeId", UiConstants.nightThemeId);
			AppConfig.volumeEnabled=prefs.getBoolean("volumeSwitch", AppConfig.volumeEnabled);
			AppConfig.bookshelfShowType=prefs.getInt("bs_show_type", AppConfig.bookshelfShowType);
			AppConfig.bsSuperRecomText=prefs.getString("bsSuperRecomText", AppConfig.bsSuperRecomText);
		}
		
		// firstRun is read from AppConfig, so this block also runs if it was already true before
		// this call. It marks the second login and sets the teaching flags again.
		if(AppConfig.firstRun){
			// This is a first run of the client.
			
			prefs.edit().putInt("issugd", 0).commit();
			AppConfig.secondLogin = 1;
			prefs.edit().putInt("IsSecondLogin", 1).commit(); 
			// Teaching modes
			setTeachingDefaults();
		}
		
		{
			// An absent key gives an empty string, which splits into one empty entry that the
			// blank check below drops.
			String str = prefs.getString("SrchRecBnm", "");
			
			String[] strs = str.split(String.valueOf((char) 167));
			List<String> recBnms = AppConfig.searchHistory.getItems();
			// Clearing first keeps repeated calls from duplicating history. Blank entries are
			// skipped, but kept entries are stored untrimmed.
			recBnms.clear();
			for (int i = 0; i < strs.length; i++) {
				if (strs[i].trim().length() > 0) {
					recBnms.add(strs[i]);
				}
			}
			System.gc();
		}
		{
			String strRecKeysStr = prefs.getString("SrchRec", "");
			int digestIndex = 0;
			String[] recKeys = strRecKeysStr.split(String.valueOf((char) 167));
			// Copies at most searchRecords.length non-blank entries, starting at slot 0. Slots
			// past the last copied one keep their earlier contents. For example, entries a, empty,
			// b fill slots 0 and 1.
			for (int i = 0; i < recKeys.length && digestIndex < AppConfig.searchRecords.length; i++) {
				if (recKeys[i].trim().length() > 0) {
					AppConfig.searchRecords[digestIndex++] = recKeys[i];
				}
			}
			System.gc();
		}
		
		
	}
	
	/**
	 * Same key that restoreSettings reads into UiConstants.backlightTimeStep.
	 */
	public final void setLight(int light) {
		prefs.edit().putInt("Light", light).commit();
	}
	/**
	 * Whether the category index should be shown in "teaching" mode.
	 */
	public final boolean isTeachingCategory() {
		// A missing key counts as true, so teaching mode stays on until false is written.
		return prefs.getBoolean("teachingCategoryIndex", true);
	}
	
	public final boolean isTeachingIntroduction() {
		return prefs.getBoolean("teachingIntroduction", true);
	}
	
	public final void setTeachingIntroduction(boolean teaching) {
		prefs.edit().putBoolean("teachingIntroduction", teaching).commit();
	}
	
	/**
	 * Same key that restoreSettings reads into AppConfig.volumeEnabled.
	 */
	public final void setVolumeSwitch(boolean volumeSwitch) {
		prefs.edit().putBoolean("volumeSwitch", volumeSwitch).commit();
	}
}
