package ru.pelvaFen.sd;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.activeandroid.Cache;

import java.io.File;

public class FHelper {

    /**
     * A content:// string is taken as a tree uri granted by the user, anything else as a file path.
     */
    public static IFile parse(String path) {
        if (path.startsWith("content://")) {
            return new DocFile(DocumentFile.fromTreeUri(Cache.getContext(), Uri.parse(path)));
        }
        return new DocFile(DocumentFile.fromFile(new File(path)));
    }
}
