/*
 * Lazily created, synchronized singleton whose refresh has UserPrefs save the current user; it
 * holds no state of its own.
 */
package com.norrobex.data;

import com.norrobex.prefs.UserPrefs;

/**
 * Keeps the stored user data in step with the account in AppConfig: after a login, refresh saves
 * the new account the way the other login paths do.
 */
public final class UserDataManager {

	private static UserDataManager instance = null;

	private UserDataManager() {
	}

	public static synchronized UserDataManager getInstance() {
		if (instance == null) {
			instance = new UserDataManager();
		}
		return instance;
	}

	public void refresh() {
		UserPrefs.getInstance().saveUser();
	}
}
