package ru.pelvaFen.sd;

import androidx.documentfile.provider.DocumentFile;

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
}
