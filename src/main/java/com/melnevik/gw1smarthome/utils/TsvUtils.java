/*
 * Static helpers used across the app: input length checks, dp to px, reading assets as text or
 * bitmaps, zlib compression of gateway payloads, the XOR checksum of music host frames, the Wi-Fi
 * IPv4 address, mm:ss formatting and the language choice. The asset-bitmap and address helpers
 * reach the system through the TsvAppContext instance, so they need the application to have been
 * created; the stream helpers share readAll.
 */
package com.melnevik.gw1smarthome.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;

import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.tools.LanguageTrans;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class TsvUtils {
    public static final int LANGUAGE_ZH = 0;
    public static final int LANGUAGE_EN = 1;

    /** True when s is given and its length lies in [minLen, maxLen]. */
    public static boolean isInputStringLegal(String s, int minLen, int maxLen) {
        // A null string gives false rather than throwing; e.g. "abc" passes [3, 16] and "ab" fails
        // it.
        return s != null && s.length() >= minLen && s.length() <= maxLen;
    }

    /** dp to px with the system density, so it works before any view exists. */
    public static int getPxFromDp(int dp) {
        // e.g. density 2.0 turns 24 dp into 48 px; the float product is rounded to the nearest
        // int.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns null when the asset is missing or unreadable, so callers must check for it.
     */
    public static String readAssetsTextFile(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getImageFromAssetsFile(String path) {
        // Uses the application instance rather than a context argument, so it works only after
        // TsvAppContext.onCreate; decodeStream gives null for data it cannot decode.
        try (InputStream in = TsvAppContext.instance().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** zlib (Deflater) compression of a gateway payload. */
    public static byte[] compress(byte[] data, int off, int len) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The stream is closed before toByteArray: closing finishes the deflater and writes its
        // trailer, so reading bos inside this block would give a truncated stream.
        try (DeflaterOutputStream out = new DeflaterOutputStream(bos)) {
            out.write(data, off, len);
        }
        return bos.toByteArray();
    }

    public static byte[] uncompress(byte[] data, int off, int len) throws IOException {
        // Only data[off, off + len) is inflated, and it must be zlib data such as compress
        // produces.
        try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(data, off, len))) {
            return readAll(in);
        }
    }

    /** XOR of count bytes from start: the checksum of the music host's frames. */
    public static byte xorContent(byte[] b, int start, int count) {
        // count 0 gives 0; e.g. the bytes 0x01 and 0x03 give 0x02.
        byte x = 0;
        for (int i = start; i < start + count; i++) {
            x ^= b[i];
        }
        return x;
    }

    /** The device's IPv4 address on Wi-Fi, as Android reports it; null when there is none. */
    public static String getHostIP() {
        WifiManager wifi = (WifiManager) TsvAppContext.instance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getConnectionInfo() == null) {
            return null;
        }
        int ip = wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return null;
        }
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public static String secondToMinSec(int seconds) {
        // e.g. 125 gives "02:05"; minutes are not capped, so 6000 gives "100:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The label of a value in the app's language. */
    public static String transTitle(Context context, String title) {
        return LanguageTrans.get(title);
    }

    public static int getLanguageCode() {
        // Only a language containing "zh" gives LANGUAGE_ZH; every other language, e.g. "en" or
        // "fr", gives LANGUAGE_EN.
        return Locale.getDefault().getLanguage().contains("zh") ? LANGUAGE_ZH : LANGUAGE_EN;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // The loop ends when read returns -1 at the end of the stream.
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
