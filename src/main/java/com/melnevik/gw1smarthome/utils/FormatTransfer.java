package com.melnevik.gw1smarthome.utils;

/**
 * Byte-order swaps between Java's big-endian streams and the little-endian wire.
 */
public class FormatTransfer {
    public static short reverseShort(short s) {
        return Short.reverseBytes(s);
    }

    public static int reverseInt(int i) {
        return Integer.reverseBytes(i);
    }
}
