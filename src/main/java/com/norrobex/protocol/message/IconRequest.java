/*
 * Wraps a Bitmap under protocol id 80001; the bitmap is stored by reference and has no getter.
 */
package com.norrobex.protocol.message;

import android.graphics.Bitmap;

import com.norrobex.protocol.content.ProtocolResponse;

/**
 * Description:ID = 80001
 */
public final class IconRequest implements ProtocolResponse {
    private Bitmap icon;

    public IconRequest(Bitmap bitmap) {
        this.icon = bitmap;
    }

    public final int getProtocolId() {
        return 80001;
    }

}
