/*
 * Encrypts and decrypts byte ranges with AES in CBC mode and PKCS5 padding. The key comes from the
 * string's bytes in the platform default charset, so it must encode to 16, 24 or 32 bytes. The
 * same IV constant is used by both methods, so one key and this IV always pair up. Errors from the
 * cipher are printed and swallowed: encrypt then returns an empty array, while decrypt returns
 * null.
 */
package com.melnevik.gw1smarthome.tools;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private static final String AES = "AES";
    /**
     * 16 characters, giving the 16-byte IV that AES-CBC requires.
     */
    private static final String IV_STRING = "dMitHORyqbeYVE0o";

    public static byte[] encrypt(final byte[] source, final int offset, final int length, final String key) {
        byte[] out = new byte[0];
        try {
            final byte[] raw = key.getBytes();
            final SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
            final byte[] iv = IV_STRING.getBytes();
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            // Padding always adds a block-aligned tail: 20 input bytes give 32 output bytes, and
            // exactly 16 give 32 as well.
            out = cipher.doFinal(source, offset, length);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return out;
    }

    public static byte[] decrypt(final byte[] crypted, final int offset, final int length, final String key) {
        byte[] out = null;
        try {
            final byte[] raw = key.getBytes();
            final SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
            final byte[] iv = IV_STRING.getBytes();
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            // The length must be a multiple of 16, or IllegalBlockSizeException is caught and null
            // is returned; a wrong key usually ends in BadPaddingException and null as well.
            out = cipher.doFinal(crypted, offset, length);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return out;
    }
}
