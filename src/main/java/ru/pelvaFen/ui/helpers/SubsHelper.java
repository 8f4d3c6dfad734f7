package ru.pelvaFen.ui.helpers;

import com.activeandroid.Cache;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.helpers.DataStoreEditor;

/**
 * The remove-ads subscription state, as stored after a successful purchase.
 */
public class SubsHelper {

    private static final String SUBSCRIBED_STATUS = "subscribed_status";

    /**
     * Loads the stored state into FonApplication.SUBSCRIBED_STATUS: 1 after a purchase, else 0.
     */
    public static void fetchSubscritionPro() {
        FonApplication.SUBSCRIBED_STATUS = new DataStoreEditor(Cache.getContext()).getInt(SUBSCRIBED_STATUS, 0);
    }

    public static void setSubscritionPro(int status) {
        new DataStoreEditor(Cache.getContext()).putInt(SUBSCRIBED_STATUS, status);
        FonApplication.SUBSCRIBED_STATUS = status;
    }
}
