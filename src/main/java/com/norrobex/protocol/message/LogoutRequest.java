/*
 * Carries a session token for protocol id 4479; the token is fixed at construction and read back
 * through getToken.
 */
package com.norrobex.protocol.message;

import com.norrobex.protocol.content.ProtocolResponse;

/**
 * Description:ID = 4479
 */
public final class LogoutRequest implements ProtocolResponse {
    private String token;

    public LogoutRequest(String token) {
        this.token = token;
    }

    /**
     * 获取协议Id
     */
    public final int getProtocolId() {
        return 4479;
    }

    public String getToken() {
        return token;
    }
}
