package com.melnevik.gw1smarthome.tools;

import java.nio.charset.StandardCharsets;

public class DataUtils {
    /** Decodes UTF-8 text, ending at the first NUL if there is one. */
    public static String bytetoString(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, StandardCharsets.UTF_8);
    }
}
