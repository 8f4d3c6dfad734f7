/*
 * Checks that MainActivity turns a local error broadcast into a snackbar showing the broadcast's
 * message. It also checks that onError with a null message falls back to the generic error string.
 */
package ru.pelvaFen.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ru.pelvaFen.R;

@RunWith(RobolectricTestRunner.class)
public class ErrorBaseActivityTest {

    @Test
    public void errorBroadcastShowsItsMessageOrTheGenericError() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ErrorBaseActivity.ACTION_ERROR)
                .putExtra(ErrorBaseActivity.ERROR_MSG, "No connection to the server"));
        // LocalBroadcastManager delivers through the main looper, so the receiver runs only once
        // the looper is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.snackbar.isShownOrQueued());
        assertEquals("No connection to the server", ((TextView) activity.snackbar.getView()
                .findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // The first snackbar is dismissed and the dismissal is run before onError, so the text
        // read next is the one set by the null call.
        activity.snackbar.dismiss();
        ShadowLooper.idleMainLooper();
        // A null message shows the R.string.error text.
        activity.onError(null);
        assertEquals(activity.getString(R.string.error), ((TextView) activity.snackbar.getView()
                .findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }
}
