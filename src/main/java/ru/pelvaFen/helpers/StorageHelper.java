package ru.pelvaFen.helpers;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.activeandroid.Cache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies of the app's image files.
 */
public class StorageHelper {

    /** Copies src's bytes into dst; false if either cannot be opened or a write fails. */
    public static boolean copyFile(DocumentFile src, DocumentFile dst) {
        ContentResolver resolver = Cache.getContext().getContentResolver();
        Uri to = dst.getUri();
        try (InputStream in = resolver.openInputStream(src.getUri());
             OutputStream out = "file".equals(to.getScheme()) ? new FileOutputStream(to.getPath()) : resolver.openOutputStream(to)) {
            if (in == null || out == null) return false;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
