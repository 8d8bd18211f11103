/* Stand-in for the QR scanner library's intent extras (see CaptureActivity.java). */
package com.bj.qrcodelibrary;

public class QRCodeIntent {
    public static final String FRAME_WIDTH = "FRAME_WIDTH";
    public static final String FRAME_HEIGHT = "FRAME_HEIGHT";
    public static final String SET_RESULT = "SET_RESULT";
}
