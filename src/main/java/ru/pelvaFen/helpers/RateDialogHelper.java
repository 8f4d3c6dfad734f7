package ru.pelvaFen.helpers;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import ru.pelvaFen.R;
import ru.pelvaFen.ui.activities.FeedbackActivity;
import ru.pelvaFen.ui.utils.IntentUtils;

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
                .setPositiveButton(R.string.yes, (dialog, which) ->
                        IntentUtils.openAppInMarket(activity, activity.getPackageName(), false))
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
}
