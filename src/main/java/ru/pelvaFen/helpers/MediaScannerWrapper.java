package ru.pelvaFen.helpers;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Asks the media scanner to scan one path of the given mime type. */
public class MediaScannerWrapper {
    private final Context mContext;
    private final String mPath;
    private final String mMimeType;

    public MediaScannerWrapper(Context context, String path, String mimeType) {
        mContext = context;
        mPath = path;
        mMimeType = mimeType;
    }

    public void scan() {
        MediaScannerConnection.scanFile(mContext, new String[]{mPath}, new String[]{mMimeType}, null);
    }
}
