package ru.pelvaFen.utils;

import android.os.Environment;

import com.activeandroid.Cache;

import java.io.File;

public class ExternalStorage {

    /**
     * The primary shared storage ("internal SD card") is mounted and writable.
     */
    public static boolean isAvailableInternalSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A removable secondary volume (a real SD card) is present.
     */
    public static boolean isExternalSDCard() {
        return getExternalSDCard() != null;
    }

    /**
     * Root of the first removable secondary volume, taken from the app's files dir on it
     * (/storage/XXXX-XXXX/Android/data/<package>/files gives /storage/XXXX-XXXX), or null.
     */
    public static File getExternalSDCard() {
        File[] dirs = Cache.getContext().getExternalFilesDirs(null);
        // index 0 is the primary storage
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                String path = dir.getAbsolutePath();
                int end = path.indexOf("/Android/data");
                if (end > 0) {
                    return new File(path.substring(0, end));
                }
            }
        }
        return null;
    }
}
