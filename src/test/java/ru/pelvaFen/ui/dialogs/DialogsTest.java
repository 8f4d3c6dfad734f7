package ru.pelvaFen.ui.dialogs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.pelvaFen.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private static String text(ProgressDialogFragment dialog, int id) {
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
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.text_preparing).getVisibility());

        dialog.setResolution("720x1280");
        dialog.update(1048576, 262144);
        assertEquals("720x1280", text(dialog, R.id.resolution));
        assertEquals("25%", text(dialog, R.id.tvProgress));
        assertEquals("256 KB / 1024 KB", text(dialog, R.id.size));
        dialog.update(3145728, 1572864);
        assertEquals(String.format("%.2f MB / %.2f MB", 1.5f, 3f), text(dialog, R.id.size));
        dialog.update(0, 0);
        assertEquals("100%", text(dialog, R.id.tvProgress));
    }

    @Test
    public void helpShowsTheStringNamedByItsTagOrTheBatteryHint() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HelpDialogFragment help = new HelpDialogFragment();
        help.show(activity.getSupportFragmentManager(), "general_error");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(activity.getString(R.string.general_error), ((TextView) help.requireView().findViewById(R.id.text)).getText().toString());

        HelpDialogFragment notWork = new HelpDialogFragment();
        notWork.show(activity.getSupportFragmentManager(), "not_work");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, notWork.requireView().findViewById(R.id.not_work).getVisibility());
        assertEquals(View.GONE, notWork.requireView().findViewById(R.id.help).getVisibility());
    }
}
