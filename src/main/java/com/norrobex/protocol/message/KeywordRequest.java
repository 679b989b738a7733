/*
 * Holds a single keyword and reports protocol id 0, the same id that LoginResponse returns.
 */
package com.norrobex.protocol.message;

import com.norrobex.protocol.content.ProtocolResponse;

/**
 * Description:ID = 0
 */
public final class KeywordRequest implements ProtocolResponse {
    private String keyword;

    public KeywordRequest(String s) {
        this.keyword = s;
    }

    public final int getProtocolId() {
        return 0;
    }

    public final String getKeyword() {
        return this.keyword;
    }
}
