/*
 * Carries a version check result as a result code, content and version, all fixed at construction,
 * and reports protocol id 11 through the ProtocolResponse interface.
 */
package com.norrobex.protocol.message;

import com.norrobex.protocol.content.ProtocolResponse;

/**
 * Description:ID = 11 版本检查结果
 */
public final class VersionResponse implements ProtocolResponse {
    private int resultCode;
    private String content;
    private String version;

    public VersionResponse(int resultCode, String content, String version) {
        this.resultCode = resultCode;
        this.content = content;
        this.version = version;
    }

    public final int getProtocolId() {
        return 11;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getVersion() {
        return this.version;
    }
}
