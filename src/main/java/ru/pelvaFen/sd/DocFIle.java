package ru.pelvaFen.sd;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * IFile backed by a DocumentFile.
 */
public class DocFIle implements IFile {

    private final DocumentFile mCurrentDir;

    public DocFIle(DocumentFile currentDir) {
        mCurrentDir = currentDir;
    }

    public DocumentFile getCurrentDir() {
        return mCurrentDir;
    }

    @Override
    public DocumentFile getFile(String name) {
        if ("file".equals(mCurrentDir.getUri().getScheme())) {
            File dir = new File(mCurrentDir.getUri().getPath());
            dir.mkdirs();
            return DocumentFile.fromFile(new File(dir, name));
        }
        return mCurrentDir.findFile(name);
    }
}
