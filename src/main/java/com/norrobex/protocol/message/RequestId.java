/*
 * Wraps a single int id under protocol id 4478; the value is set once in the constructor.
 */
package com.norrobex.protocol.message;

import com.norrobex.protocol.content.ProtocolResponse;

public final class RequestId implements ProtocolResponse {
    private int id;

    public int getId() {
        return id;
    }

    public RequestId(final int id) {
        this.id = id;
    }

    public int getProtocolId() {
        return 4478;
    }
}
