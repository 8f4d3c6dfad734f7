package ru.pelvaFen.sd;

/**
 * A folder of the app, on a plain path or behind a storage-access-framework tree uri.
 */
public interface IFile {
}
