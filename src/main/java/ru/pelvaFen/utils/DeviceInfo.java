package ru.pelvaFen.utils;

import android.os.Build;

public class DeviceInfo {

    /**
     * "Manufacturer Model", or the model alone when it already starts with the manufacturer
     * (e.g. "Google Pixel 7" rather than "Google Google Pixel 7").
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.regionMatches(true, 0, manufacturer, 0, manufacturer.length())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
