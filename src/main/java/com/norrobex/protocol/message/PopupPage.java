/*
 * Adds a dialog's title, message and two button labels to the common page decoding, reading them
 * from the same stream straight after the page body.
 */
package com.norrobex.protocol.message;

import com.norrobex.protocol.content.ProtocolResponse;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 事物消息弹窗
 */
public final class PopupPage extends CommonPage implements ProtocolResponse {
    private String title;
    private String message;
    private String positive;
    private String negative;

    public PopupPage(DataInputStream datainputstream) throws IOException {
        // super must consume the whole page first; the four strings then follow in the order
        // title, message, positive, negative.
        super(datainputstream);
        try {
            this.title = datainputstream.readUTF();
            this.message = datainputstream.readUTF();
            this.positive = datainputstream.readUTF();
            this.negative = datainputstream.readUTF();
        } catch (IOException ex) {
            throw new IOException("!!!!!OCPopupPage解释异常!!!!!");
        }
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getPositive() {
        return this.positive;
    }

    public final String getNegative() {
        return this.negative;
    }

    /**
     * Overrides CommonPage's 30003, so popups report 30002.
     */
    public final int getProtocolId() {
        return 30002;
    }
}
