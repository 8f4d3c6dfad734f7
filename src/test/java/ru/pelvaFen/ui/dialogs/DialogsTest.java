/*
 * Shows dialog fragments in a bare FragmentActivity and checks their text and state: the download
 * progress dialog, the help dialog chosen by tag, the rating dialog and the delete-user dialog.
 * Each fragment is added with show followed by executePendingTransactions, so its view exists
 * before requireView is called. The class-wide TestBackend answers requests; one test stops it to
 * make requests fail and restarts it in finally, so later tests can still reach it.
 */
package ru.pelvaFen.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import ru.pelvaFen.R;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.SettingsPref;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @ClassRule
    public static final TestBackend backend = new TestBackend();

    private static String text(ProgressDialogFragment dialog, int id) {
        // requireView throws if the fragment's view has not been created, which is why every show
        // is followed by executePendingTransactions.
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void progressShowsPercentInKilobytesUpToOneMegabyteThenMegabytes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setCalculatedResolution("1080x2400");
        dialog.show(activity.getSupportFragmentManager(), "");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("1080x2400", text(dialog, R.id.resolution));
        // Before the first update the dialog shows the calculated resolution and keeps
        // text_preparing visible.
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.text_preparing).getVisibility());

        dialog.setResolution("720x1280");
        // Of 1048576 bytes, 262144 is a quarter, giving "25%". Both values are at most one
        // megabyte, so they are shown in kilobytes: 256 KB / 1024 KB.
        dialog.update(1048576, 262144);
        assertEquals("720x1280", text(dialog, R.id.resolution));
        assertEquals("25%", text(dialog, R.id.tvProgress));
        assertEquals("256 KB / 1024 KB", text(dialog, R.id.size));
        dialog.update(3145728, 1572864);
        // Total 3145728 is above one megabyte, so both sizes switch to megabytes with two
        // decimals: 1.5 and 3. String.format uses the default locale for the decimal sign, as the
        // dialog's text does here.
        assertEquals(String.format("%.2f MB / %.2f MB", 1.5f, 3f), text(dialog, R.id.size));
        dialog.update(0, 0);
        // A zero total shows 100% instead of dividing by zero.
        assertEquals("100%", text(dialog, R.id.tvProgress));
    }

    @Test
    public void helpShowsTheStringNamedByItsTagOrTheBatteryHint() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HelpDialogFragment help = new HelpDialogFragment();
        help.show(activity.getSupportFragmentManager(), "general_error");
        activity.getSupportFragmentManager().executePendingTransactions();
        // The tag passed to show names the string resource that becomes the text.
        assertEquals(activity.getString(R.string.general_error), ((TextView) help.requireView().findViewById(R.id.text)).getText().toString());

        HelpDialogFragment notWork = new HelpDialogFragment();
        notWork.show(activity.getSupportFragmentManager(), "not_work");
        activity.getSupportFragmentManager().executePendingTransactions();
        // The tag "not_work" shows the not_work view and hides help.
        assertEquals(View.VISIBLE, notWork.requireView().findViewById(R.id.not_work).getVisibility());
        assertEquals(View.GONE, notWork.requireView().findViewById(R.id.help).getVisibility());
    }

    /** The user picks that many stars. */
    private static void pick(RatingBar bar, int stars) {
        bar.setRating(stars);
        // setRating alone does not reach the dialog here, so the listener is called by hand with
        // fromUser true.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void rateReplyWithoutBodyOrFailedRequestLetsTheUserVoteAgain() throws IOException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImgObj image = new ImgObj();
        // unknown to the server, which answers 404
        image.setSid("no-such-image");
        // The previous vote of 2 is what the bar must return to when a vote does not go through.
        image.setVote(2);
        RateDialogFragment dialog = RateDialogFragment.getInstance(image, RateDialogFragment.TYPE_EDIT);
        dialog.show(activity.getSupportFragmentManager(), "");
        activity.getSupportFragmentManager().executePendingTransactions();
        RatingBar bar = dialog.requireView().findViewById(R.id.rating);
        TextView title = dialog.requireView().findViewById(R.id.title);

        pick(bar, 4);
        // The bar is disabled while the request is pending and enabled again once it settles.
        assertFalse(bar.isEnabled());
        assertTrue(TestBackend.waitFor(bar::isEnabled));
        assertEquals(2, bar.getRating(), 0);
        assertEquals(activity.getString(R.string.change_rate), title.getText().toString());

        // Stopping the shared backend makes the next vote fail. The finally block restarts it even
        // if an assertion throws.
        backend.stop();
        try {
            pick(bar, 5);
            assertTrue(TestBackend.waitFor(bar::isEnabled));
            assertEquals(2, bar.getRating(), 0);
            assertEquals(activity.getString(R.string.change_rate), title.getText().toString());
        } finally {
            backend.start();
        }
    }

    @Test
    public void deletedUserFinishesTheHostAlsoWhenTheDialogWasClosedBeforeTheReply() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set to false first, so the final check proves the delete reset the first-start flag.
        SettingsPref.setFirstStart(activity, false);
        FragmentManager fm = activity.getSupportFragmentManager();
        deleteUserDialogFragment dialog = new deleteUserDialogFragment();
        dialog.show(fm, "dialog");
        fm.executePendingTransactions();
        dialog.requireView().findViewById(R.id.btn_delete).performClick();
        // Dismissing right after the click, before any reply, checks that the reply still reaches
        // the host and finishes it with result code 1111.
        dialog.dismiss();
        fm.executePendingTransactions();

        assertTrue(TestBackend.waitFor(activity::isFinishing));
        assertEquals(1111, shadowOf(activity).getResultCode());
        assertTrue(SettingsPref.isFirstStart(activity));
    }
}
