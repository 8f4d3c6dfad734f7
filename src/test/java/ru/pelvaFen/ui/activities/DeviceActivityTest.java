package ru.pelvaFen.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import ru.pelvaFen.R;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.helpers.SettingsPref;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    /**
     * The class rule starts the server once for all tests in the class and stops it afterwards.
     */
    @ClassRule
    public static final TestBackend backend = new TestBackend();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void resolutionListComesFromServerSortedAndPickingOneStoresIt() {
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        activity.findViewById(R.id.tvResolution).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_device_resolution);
        // The adapter is set only once the server's reply arrives, which waitFor lets in by
        // running the main looper.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter() != null));

        // For example, "720x1280" (8 characters) comes before "1080x1920" (9), and among the
        // 8-character strings "720x1280" precedes "720x1600" and "800x1280".
        DeviceActivity.ResolutionAdapter adapter = (DeviceActivity.ResolutionAdapter) list.getAdapter();
        // shorter strings first, equal lengths alphabetically
        assertEquals(Arrays.asList("320x480", "480x800", "540x960", "720x1280", "720x1600", "800x1280",
                "1080x1920", "1080x2160", "1080x2220", "1080x2340", "1080x2400", "1170x2532",
                "1200x1920", "1284x2778", "1440x2560", "1440x3040", "1440x3200", "1600x2560"),
                adapter.resolutions);

        // Builds and binds the row at index 4, "720x1600" in the sorted list, then clicks it as a
        // user would.
        DeviceActivity.ResolutionHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 4);
        row.itemView.performClick();
        assertEquals("720x1600", ((android.widget.TextView) activity.findViewById(R.id.tvSize)).getText().toString());
        // "720x1600" is split at the x into width 720 and height 1600.
        assertEquals(720, SettingsPref.getScreenWidth(app));
        assertEquals(1600, SettingsPref.getScreenHeight(app));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skipAndNextOpenMainScreenOnlySkipWithAllSizesMessage() {
        DeviceActivity skipped = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        skipped.findViewById(R.id.btnSkip).performClick();
        // getNextStartedActivity removes the intent it returns, so the call after the next button
        // sees only that button's intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(app.getString(R.string.displays_all_sizes_of_wallpaper),
                intent.getStringExtra(DeviceActivity.EXTRA_SNACKBAR));
        assertTrue(skipped.isFinishing());

        DeviceActivity next = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        next.findViewById(R.id.btnNext).performClick();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Unlike skip, next opens the main screen without the all-sizes message.
        assertFalse(intent.hasExtra(DeviceActivity.EXTRA_SNACKBAR));
        assertTrue(next.isFinishing());
    }
}
