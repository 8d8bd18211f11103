/* Stand-in for the QR scanner library's result event (see ../CaptureActivity.java). */
package com.bj.qrcodelibrary.qreventbus;

public class QREventBusMessage {
    private final String message;
    private final String content;

    public QREventBusMessage(String message, String content) {
        this.message = message;
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public String getContent() {
        return content;
    }
}
