package com.norrobex;

import com.norrobex.protocol.content.message.AppConfig;

/**
 * The configuration the server sends at start-up (function id -1), filled by ProtocolParser.
 */
public final class AppGlobals {

	public static AppConfig appConfig = new AppConfig();

	private AppGlobals() {
	}
}
