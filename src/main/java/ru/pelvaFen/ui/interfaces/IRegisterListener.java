/*
 * Callback told that registration succeeded; it carries no data.
 */
package ru.pelvaFen.ui.interfaces;

public interface IRegisterListener {
    void onRegisterSuccess();
}
