package ru.pelvaFen.sd;

import androidx.documentfile.provider.DocumentFile;

/**
 * A folder of the app, on a plain path or behind a storage-access-framework tree uri.
 */
public interface IFile {

    /**
     * The folder's file of that name: on a plain path whether it exists or not, behind a tree uri
     * only when it exists (else null).
     */
    DocumentFile getFile(String name);

    /** Whether the folder is behind a tree uri rather than a plain path. */
    boolean isUri();

    /** The folder's image files; null when it cannot be listed. */
    DocumentFile[] listFilesWithFilter();
}
