package ru.pelvaFen.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The app's half of the login protocol: the server sends the login reply and the captcha number
 * as Base64 of the UTF-8 text XOR-ed with the key, byte by byte.
 */
public class EncryptHelper {

    private static final byte[] KEY = "7Fon".getBytes(StandardCharsets.UTF_8);

    /**
     * The plain text, or "" when the text is not of this encoding.
     */
    public static String decrypt(String text) {
        try {
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] ^= KEY[i % KEY.length];
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
