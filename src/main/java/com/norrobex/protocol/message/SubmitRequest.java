/*
 * Groups a URL, a data string and a list under protocol id 22. The no-argument constructor leaves
 * all three null, and no getters expose them.
 */
package com.norrobex.protocol.message;

import com.norrobex.protocol.content.ProtocolResponse;

import java.util.List;

/**
 * Description:ID = 22
 */
public final class SubmitRequest implements ProtocolResponse {
    private String url;
    private String data;
    private List items;

    /**
     * 获取协议Id
     */
    public final int getProtocolId() {
        return 22;
    }

    public SubmitRequest() {

    }

    public SubmitRequest(String url, String data, List items) {
        this.url = url;
        this.data = data;
        this.items = items;
    }
}
