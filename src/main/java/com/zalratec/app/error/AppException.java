package com.zalratec.app.error;

// Application exception carrying an error code
public final class AppException extends Exception {

    /** Error code. */
    public byte errorCode = 21;
    /** Additional error detail message. */
    public String detailMessage = null;

    public AppException() {
        // The message is "21null", because appending a null String adds the text "null".
        super(new StringBuilder("21").append((String) null).toString());
    }
}
