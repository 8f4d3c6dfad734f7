package ru.pelvaFen.ui.utils;

import android.util.Patterns;

/**
 * Checks of the account forms' input.
 */
public class Validator {

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True when the text has from min to max characters.
     */
    public static boolean length(String text, int min, int max) {
        return text != null && text.length() >= min && text.length() <= max;
    }
}
