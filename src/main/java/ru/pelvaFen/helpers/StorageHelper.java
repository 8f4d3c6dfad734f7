/*
 * Copies image files from one file or content uri to another, and whole folders of them, with the
 * Java stream and file APIs; measures free space and folder sizes, and deletes file trees.
 * copyFile and copyFilesToDir use a DocumentFile's uri to choose between a plain FileOutputStream
 * and the content resolver; copyStream does the byte loop for copyFile. The File-based methods
 * walk folders recursively.
 */
package ru.pelvaFen.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.activeandroid.Cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import ru.pelvaFen.sd.DocFile;
import ru.pelvaFen.sd.IFile;

/**
 * Copies of the app's image files.
 */
public class StorageHelper {

    /** Copies src's bytes into dst; false if either cannot be opened or a write fails. */
    public static boolean copyFile(DocumentFile src, DocumentFile dst) {
        ContentResolver resolver = Cache.getContext().getContentResolver();
        Uri to = dst.getUri();
        // A "file" uri is written with FileOutputStream; any other scheme goes through the content
        // resolver.
        try (InputStream in = resolver.openInputStream(src.getUri());
             OutputStream out = "file".equals(to.getScheme()) ? new FileOutputStream(to.getPath()) : resolver.openOutputStream(to)) {
            // The resolver may give null streams, which try-with-resources skips when closing;
            // that case counts as failure.
            if (in == null || out == null) return false;
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies what is left of in into out, then closes both. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // The parameters are wrapped again, so both streams are closed even when read or write
        // throws.
        try (InputStream from = in; OutputStream to = out) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = from.read(buffer)) != -1) {
                to.write(buffer, 0, read);
            }
        }
    }

    /** Copies each file into the folder under its own name. */
    public static void copyFilesToDir(DocumentFile[] files, IFile dir) {
        for (DocumentFile file : files) {
            // getFile gives the existing file or null. Only a DocFile folder can create a missing
            // one; otherwise the file is skipped and nothing is reported.
            DocumentFile dst = dir.getFile(file.getName());
            if (dst == null && dir instanceof DocFile) {
                dst = ((DocFile) dir).getCurrentDir().createFile("image/jpeg", file.getName());
            }
            if (dst != null) copyFile(file, dst);
        }
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getFreeMemoryExternal(Context context) {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    public static long getFreeMemoryInternal(Context context) {
        return context.getFilesDir().getUsableSpace();
    }

    /** Bytes of all files under dir. */
    public static long dirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // For a plain file, listFiles is null, so its own length is counted. Example: a.jpg of 100
        // bytes and sub/b.jpg of 50 give 150.
        if (files == null) return dir.length();
        for (File file : files) size += file.isDirectory() ? dirSize(file) : file.length();
        return size;
    }

    public static void copyFolder(File from, File to) throws IOException {
        if (from.isDirectory()) {
            // An existing target folder is reused; a folder that cannot be made stops the copy
            // with an IOException.
            if (!to.exists() && !to.mkdirs()) throw new IOException("Cannot create " + to);
            String[] names = from.list();
            if (names != null) for (String name : names) copyFolder(new File(from, name), new File(to, name));
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void delete(File file) {
        File[] files = file.listFiles();
        // Children go first because File.delete does not remove a directory that still has
        // entries.
        if (files != null) for (File child : files) delete(child);
        file.delete();
    }
}
