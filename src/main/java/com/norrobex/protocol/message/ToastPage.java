/*
 * Decodes a short notice from a binary stream: a discarded int, then a style, a duration and the
 * text, read in that order.
 */
package com.norrobex.protocol.message;

import com.norrobex.protocol.content.ProtocolResponse;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 事务消息提示
 */
public final class ToastPage implements ProtocolResponse {
    private int duration;
    private String text;

    /**
     * Any read failure, including a stream that ends early, is rethrown as an IOException with one
     * fixed message.
     */
    public ToastPage(DataInputStream datainputstream) throws IOException {
        try {
            datainputstream.readInt();
            this.style = datainputstream.readInt();
            this.duration = datainputstream.readInt();
            this.text = datainputstream.readUTF();
        } catch (IOException ex) {
            throw new IOException("!!!!!OCToast解释异常!!!!!");
        }
    }

    private int style;

    public final int getDuration() {
        return this.duration;
    }

    public final String getText() {
        return this.text;
    }

    public final int getProtocolId() {
        return 30001;
    }
}
