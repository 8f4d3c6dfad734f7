/*
 * Wraps one folder DocumentFile and answers each IFile call by checking its uri scheme. A file uri
 * is handled through java.io.File paths, and any other through the DocumentFile provider's
 * lookups. FHelper.parse builds it from a path or a tree uri string.
 */
package ru.pelvaFen.sd;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * IFile backed by a DocumentFile.
 */
public class DocFile implements IFile {

    private final DocumentFile mCurrentDir;

    public DocFile(DocumentFile currentDir) {
        mCurrentDir = currentDir;
    }

    public DocumentFile getCurrentDir() {
        return mCurrentDir;
    }

    @Override
    public DocumentFile getFile(String name) {
        if ("file".equals(mCurrentDir.getUri().getScheme())) {
            File dir = new File(mCurrentDir.getUri().getPath());
            // The folder is created first if it is missing, so a caller can write the new file
            // straight away.
            dir.mkdirs();
            return DocumentFile.fromFile(new File(dir, name));
        }
        return mCurrentDir.findFile(name);
    }

    @Override
    public boolean isUri() {
        return !"file".equals(mCurrentDir.getUri().getScheme());
    }

    @Override
    public DocumentFile[] listFilesWithFilter() {
        if (!mCurrentDir.isDirectory()) return null;
        List<DocumentFile> images = new ArrayList<>();
        for (DocumentFile file : mCurrentDir.listFiles()) {
            String name = file.getName();
            // Keeps only files whose names do not start with a dot and that end in .jpg, .jpeg or
            // .png in any case. For example, "a.JPEG" passes, while ".b.png" and "c.gif" do not.
            if (file.isFile() && name != null && name.matches("(?i)[^.].*\\.(jpe?g|png)")) images.add(file);
        }
        return images.toArray(new DocumentFile[0]);
    }

    /** A tree uri shown as a path: "primary:Pictures/Fon" reads "/storage/emulated/0/Pictures/Fon". */
    public String getFormattedFullPath() {
        if (!isUri()) return mCurrentDir.getUri().getPath();
        // For example, a last segment "primary%3APictures%2FFon" decodes to
        // "primary:Pictures/Fon"; a volume id such as "1234-5678" gives "/storage/1234-5678/...".
        String id = Uri.decode(mCurrentDir.getUri().getLastPathSegment());
        int colon = id.indexOf(':');
        String volume = colon < 0 ? id : id.substring(0, colon);
        // With no colon, colon is -1 and substring(0) keeps the whole id, so "primary" alone gives
        // "/storage/emulated/0/primary".
        return ("primary".equals(volume) ? "/storage/emulated/0" : "/storage/" + volume) + "/" + id.substring(colon + 1);
    }
}
