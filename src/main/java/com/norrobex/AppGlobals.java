/*
 * Creates one shared ServerConfig at class load; AppConfig.serverConfig takes the same reference
 * when AppConfig loads.
 */
package com.norrobex;

import com.norrobex.protocol.message.ServerConfig;

/**
 * The configuration the server sends at start-up (function id -1), filled by ProtocolParser.
 */
public final class AppGlobals {

	public static ServerConfig appConfig = new ServerConfig();

	private AppGlobals() {
	}
}
