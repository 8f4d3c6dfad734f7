package ru.pelvaFen.ui.settings;

import android.content.Context;

import ru.pelvaFen.helpers.DataStoreEditor;

/** The user's display settings. */
public class SettingsHelper {

    private static final String SHOW_SCROLL_BAR = "show_scroll_bar";

    /** Whether the image grids show the fast-scroll bar; on until the user turns it off. */
    public static boolean isShowScrollBar(Context context) {
        return new DataStoreEditor(context).getInt(SHOW_SCROLL_BAR, 1) == 1;
    }
}
