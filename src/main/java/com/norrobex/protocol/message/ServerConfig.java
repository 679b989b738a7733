/*
 * Adds only init, which hands the Context to the inherited initPreferences; all other state and
 * behaviour comes from AppConfig.
 */
package com.norrobex.protocol.message;

import android.content.Context;

/**
 * The start-up configuration (funid -1) under the name the app holds it by
 * (com.norrobex.AppConfig.serverConfig); everything it has is AppConfig's.
 */
public final class ServerConfig extends AppConfig {

    public static void init(Context context) {
        initPreferences(context);
    }
}
