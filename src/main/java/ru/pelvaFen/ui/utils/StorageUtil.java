package ru.pelvaFen.ui.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * Whether the path lies on removable storage. A path on no known storage volume gives false.
     */
    public static boolean isRemovable(String path) {
        try {
            return Environment.isExternalStorageRemovable(new File(path));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
