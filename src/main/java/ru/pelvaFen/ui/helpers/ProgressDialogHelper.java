package ru.pelvaFen.ui.helpers;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows one indeterminate progress dialog at a time.
 */
@SuppressWarnings("deprecation")
public class ProgressDialogHelper {

    private ProgressDialog mDialog;

    /**
     * A dialog still shown by this helper is closed first.
     */
    public void show(Activity activity, String message, boolean cancelable) {
        dismiss();
        mDialog = new ProgressDialog(activity);
        mDialog.setMessage(message);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
