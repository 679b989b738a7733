/*
 * Holds a keyword under protocol id 80002; it has the same shape as KeywordRequest but reports a
 * different id.
 */
package com.norrobex.protocol.message;

import com.norrobex.protocol.content.ProtocolResponse;

/**
 * Description:ID = 80002
 */
public final class SearchRequest implements ProtocolResponse {
    private String keyword;

    public SearchRequest(String s) {
        this.keyword = s;
    }

    public final int getProtocolId() {
        return 80002;
    }

    public final String getKeyword() {
        return this.keyword;
    }
}
