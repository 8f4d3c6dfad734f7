/*
 * Callback told that logging in succeeded; it carries no data.
 */
package ru.pelvaFen.ui.interfaces;

public interface ILoginListener {
    void onLoginSuccess();
}
