package ru.pelvaFen.helpers;

import android.content.Context;
import android.media.MediaScannerConnection;

import androidx.documentfile.provider.DocumentFile;

import com.activeandroid.Cache;

/**
 * Makes downloaded images known to the gallery.
 */
public class GalleryScan {

    public static void scan(DocumentFile file) {
        scanFile(Cache.getContext(), file);
    }

    /** Scans a plain file; a file behind a tree uri is already in the media store. */
    public static void scanFile(Context context, DocumentFile file) {
        if (file != null && "file".equals(file.getUri().getScheme())) {
            MediaScannerConnection.scanFile(context, new String[]{file.getUri().getPath()}, new String[]{"image/jpeg"}, null);
        }
    }
}
