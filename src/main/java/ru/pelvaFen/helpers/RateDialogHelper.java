package ru.pelvaFen.helpers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import ru.pelvaFen.R;
import ru.pelvaFen.ui.activities.FeedbackActivity;

/**
 * Follow-up dialogs of the like/dislike prompt.
 */
public class RateDialogHelper {

    /**
     * Asks to rate the app; yes opens its store page.
     */
    public static void showCommentDialog(FragmentActivity activity) {
        new AlertDialog.Builder(activity, R.style.DialogDarkStyle)
                .setMessage(R.string.rate_app_question)
                .setPositiveButton(R.string.yes, (dialog, which) -> openAppInMarket(activity))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Asks the user to tell what is wrong; yes opens the feedback form.
     */
    public static void showLeaveMessageDialog(FragmentActivity activity) {
        new AlertDialog.Builder(activity, R.style.DialogDarkStyle)
                .setMessage(R.string.leave_message_question)
                .setPositiveButton(R.string.yes, (dialog, which) ->
                        activity.startActivity(new Intent(activity, FeedbackActivity.class)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The store app when installed, otherwise the store web page.
     */
    private static void openAppInMarket(FragmentActivity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
