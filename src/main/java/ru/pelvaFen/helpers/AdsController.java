package ru.pelvaFen.helpers;

import android.content.Context;
import android.text.TextUtils;

import ru.pelvaFen.FonApplication;

public class AdsController {

    /**
     * Applies the ad settings of the sections response: the session thresholds and, when sent,
     * the banner ad unit codes.
     */
    public static void handleAdsSettings(Context context, String adMob, int adShow, int adStop) {
        FonApplication.AD_SHOW = adShow;
        FonApplication.AD_STOP = adStop;
        if (!TextUtils.isEmpty(adMob)) {
            new DataStoreEditor(context).putString("banner_code_list", adMob);
        }
    }
}
