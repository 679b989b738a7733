/*
 * Forwards to the AppConfig of the protocol.message package and returns its rank-tab list, as a
 * raw List, under another name.
 */
package com.norrobex.protocol.content.message;

import com.norrobex.protocol.message.AppConfig;

import java.util.List;

/**
 * The rank tabs under the name the rank page asks for; AppConfig keeps them.
 */
public final class CategoryConfig {

	public static List getCategories() {
		return AppConfig.getRankTabs();
	}
}
