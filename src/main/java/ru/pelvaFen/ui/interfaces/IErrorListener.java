/*
 * Callback told that something failed, with the error as text.
 */
package ru.pelvaFen.ui.interfaces;

public interface IErrorListener {
    void onError(String error);
}
