package com.norrobex.prefs;

import android.content.Context;

import com.norrobex.AppConfig;
import com.norrobex.PassportUrls;

/**
 * User credentials stored in the "UserInfo" file and copied into AppConfig and PassportUrls.
 */
public final class UserPrefs extends PrefsHelper {

	/**
	 * Singleton instance of <code>UserPrefs</code>.
	 */
	private static UserPrefs	instance;

	/**
	 * Retrieves the global singleton instance.
	 * 
	 * @return The singleton reference.
	 */
	public static UserPrefs getInstance() {
		if (instance == null) {
			instance = new UserPrefs();
		}
		return instance;
	}
	
	/**
	 * Sets whether the user logged in with a phone number.
	 */
	public final void setPhoneLogin(Boolean login) {
		prefs.edit().putBoolean("phoneLogin", login).commit();
	}
	
	/**
	 * Sets the QQ open id.
	 */
	public final void setQqOpenid(String openid) {
		prefs.edit().putString("qqOpenid", openid).commit();
	}

	// -------------------------------------------------------------------------
	// General
	// -------------------------------------------------------------------------

	/** @see PrefsHelper#attach(Context) */
	@Override
	public final void attach(Context ctx) {
		super.attach(ctx);

		// Read the shared preferences for user credentials
		prefs = appContext.getSharedPreferences(
				"UserInfo", 0);
	}

	// -------------------------------------------------------------------------
	// User credential preferences
	// -------------------------------------------------------------------------

	/**
	 * Loads the user credentials into the {@link AppConfig} object.
	 */
	public final void loadUser() {
		// Missing string keys become empty strings. The exceptions are RememberPW, which defaults
		// to "0", and loginUrl, which keeps its current value.
		AppConfig.setUserId(prefs.getString("UserID", ""));
		AppConfig.password = prefs.getString("UserPW", "");
		AppConfig.phoneNum = prefs.getString("phoneNum", "");
		AppConfig.sid = prefs.getString("SID", "");
		PassportUrls.loginUrl = prefs.getString("loginUrl", PassportUrls.loginUrl);
		AppConfig.rememberPw = prefs.getString("RememberPW", "0");
		AppConfig.showAccount = prefs.getString("showAccount", "");
		AppConfig.nickName = prefs.getString("nickname", "");
		if (AppConfig.getLoginType().equals("go")) {
			AppConfig.goId = prefs.getString("goId", "");
			AppConfig.goAccount = prefs.getLong("goAccount", AppConfig.goAccount);
		}
		
	}
	
	/**
	 * Sets whether the user logged in with QQ.
	 * 
	 * @param login
	 *            <code>true</code> for a QQ login.
	 */
	public final void setQqLogin(Boolean login) {
		prefs.edit().putBoolean("qqlogin", login).commit();
	}

	/**
	 * Saves the user credentials in the {@link AppConfig} object.
	 */
	public final void saveUser() {
		// All general credential fields are written in one commit.
		prefs.edit().putString("UserID", AppConfig.getUserId()).putString("UserPW", AppConfig.password)
			.putString("phoneNum", AppConfig.phoneNum)
			.putString("SID", AppConfig.sid)
			.putString("loginUrl", PassportUrls.loginUrl)
			.putString("RememberPW", AppConfig.rememberPw)
			.putString("showAccount", AppConfig.showAccount)
			.putString("nickname", AppConfig.nickName)
			.commit();
		// goId and goAccount are written only for the "go" login type, in a separate commit after
		// the main one.
		if(AppConfig.getLoginType().equals("go")){
			prefs.edit().putString("goId", AppConfig.goId).putLong("goAccount", AppConfig.goAccount).commit();
		}
	}
	
	/**
	 * Set nickname
	 * <p>
	 * 
	 * @param nickname
	 *            The user's nickname.
	 */
	public final void setNickName(String nickname) {
		prefs.edit().putString("nickname", nickname).commit();
	}
}
