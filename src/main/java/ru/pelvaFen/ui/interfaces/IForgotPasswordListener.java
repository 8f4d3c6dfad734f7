/*
 * Callback told that a forgot-password request succeeded; carries no data.
 */
package ru.pelvaFen.ui.interfaces;

public interface IForgotPasswordListener {
    void onForgotPasswordSuccess();
}
