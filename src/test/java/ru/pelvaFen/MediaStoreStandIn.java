/*
 * Keeps an in-memory list of image file paths so that code which inserts into the media store,
 * looks a row up by path and opens its uri can run under Robolectric. insert stores the _data
 * path, or builds one from the public external directory named by the relative path plus the
 * display name, and returns a uri whose id is the new list size. query matches its first selection
 * argument against the list and returns that id, and openFile maps the id back to the path. Ids
 * are therefore list index plus one.
 */
package ru.pelvaFen;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands for Android's media provider (tests and the start only; a device has its own): image
 * rows by file path (_data) or by relative path and name, whose uris open the files.
 */
public class MediaStoreStandIn extends ContentProvider {

    /**
     * Index i holds the path of the row with id i + 1; duplicates are kept and indexOf finds the
     * first.
     */
    private final List<String> mPaths = new ArrayList<>();

    /** Registers it as the "media" authority of the running Robolectric app. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        // Only args[0] is read and the selection text is ignored, so callers must pass the path
        // first. With paths [a, b], args {"b"} gives id 2; an unknown path gives an empty cursor.
        int id = mPaths.indexOf(args[0]);
        if (id >= 0) cursor.addRow(new Object[]{id + 1});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            path = new File(Environment.getExternalStoragePublicDirectory(values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath();
        }
        mPaths.add(path);
        // The id is the size after adding, so the first insert yields id 1.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mPaths.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // An id that was never inserted gives an index outside the list and throws
        // IndexOutOfBoundsException.
        File file = new File(mPaths.get((int) ContentUris.parseId(uri) - 1));
        // Creating the parent folders lets a file be opened for writing under a public directory
        // that does not exist yet.
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
