/*
 * Holds a delivered file's name, declared length and bytes exactly as passed in; the constructor
 * neither copies data nor checks length against data.length.
 */
package com.norrobex.protocol.message;

import com.norrobex.protocol.content.ProtocolResponse;

/**
 * Description:ID = 26 一个下发的文件: 名称、长度与内容
 */
public final class FileResponse implements ProtocolResponse {
    private String name;
    private int length;
    private byte[] data;

    public FileResponse(String name, int length, byte[] data) {
        this.name = name;
        this.length = length;
        this.data = data;
    }

    public final int getProtocolId() {
        return 26;
    }
}
