package ru.pelvaFen.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.ViewerTestSupport;
import ru.pelvaFen.net.entities.ReqImages;
import ru.pelvaFen.ui.settings.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class PreviewImageActivityTest {

    @ClassRule
    public static final TestBackend backend = new TestBackend();

    /**
     * JUnit makes a new instance per test, so each test gets its own main screen, grid and intent.
     */
    private final ViewerTestSupport support = new ViewerTestSupport();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedImageOpensViewerWithItsInfoAndATagRunsItsSearchInTheGrid() {
        PreviewImageActivity viewer = support.open(3);
        // The pager starts at the position tapped in the grid.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        assertNotEquals("", text(viewer, R.id.info_author));
        ViewGroup tags = viewer.findViewById(R.id.ll_info_tags);
        TextView tag = tags.getChildAt(0).findViewById(R.id.tag_text);
        // Tapping a tag finishes the viewer with a result intent instead of opening anything
        // itself.
        tag.performClick();

        assertTrue(viewer.isFinishing());
        Intent result = shadowOf(viewer).getResultIntent();
        // receiveResult hands the viewer's result to the main screen as onActivityResult would,
        // matched by the original request intent.
        shadowOf(support.main).receiveResult(support.viewerIntent, Activity.RESULT_OK, result);
        // The main screen's static section title becomes the tag's text.
        assertEquals(tag.getText().toString(), MainActivity.mTitleSection);
    }

    @Test
    public void pagesAreKeptUnderTheirPositionsAndSearchPagesCarryTheText() {
        // A search request for "night" with a maximum of 100 positions.
        Intent intent = new Intent().putExtra(PreviewImageActivity.EXTRA_MAX, 100)
                .putExtra(PreviewImageActivity.EXTRA_REQUEST_PARAMS, new ReqImages("sch", 0, "night", 0, "", null, 0));
        PreviewImageActivity viewer = Robolectric.buildActivity(PreviewImageActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), PreviewImageActivity.class)).setup().get();
        // mItems is static and shared with earlier viewers, so it is cleared to keep old pages
        // from satisfying the wait.
        PreviewImageActivity.mItems.clear();
        viewer.loadImages(0);
        assertTrue(TestBackend.waitFor(() -> PreviewImageActivity.mItems.get(0) != null));
        TreeSet<Integer> keys = new TreeSet<>(PreviewImageActivity.mItems.get(0).keySet());
        // only the images tagged "night", from position 0
        assertEquals(0, (int) keys.first());
        // Fewer than 100 keys shows that the filter narrowed the page.
        assertTrue(keys.size() < 100);

        // the page of position 150 of the full list, from the first page's fragment at 150
        intent.putExtra(PreviewImageActivity.EXTRA_MAX, 200).putExtra(PreviewImageActivity.EXTRA_POSITION, 150)
                .putExtra(PreviewImageActivity.EXTRA_REQUEST_PARAMS, new ReqImages("", 0, null, 0, "", null, 0));
        PreviewImageActivity.mItems.clear();
        // The viewer opens at position 150, so on start it loads page 1.
        PreviewImageActivity all = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        assertTrue(TestBackend.waitFor(() -> PreviewImageActivity.mItems.get(1) != null));
        keys = new TreeSet<>(PreviewImageActivity.mItems.get(1).keySet());
        // Page 1 covers positions 100 to 199 of the 200 images, keyed by absolute position.
        assertEquals(100, (int) keys.first());
        assertEquals(199, (int) keys.last());

        // two pages asked for before either answer keep their own positions
        PreviewImageActivity.mItems.clear();
        // Both requests are issued before the looper runs, so each reply must be stored under the
        // page of its own request, not the latest.
        all.loadImages(0);
        all.loadImages(100);
        assertTrue(TestBackend.waitFor(() -> PreviewImageActivity.mItems.get(0) != null && PreviewImageActivity.mItems.get(1) != null));
        assertEquals(0, (int) new TreeSet<>(PreviewImageActivity.mItems.get(0).keySet()).first());
        assertEquals(100, (int) new TreeSet<>(PreviewImageActivity.mItems.get(1).keySet()).first());
    }

    /**
     * Sends one accelerometer reading with acceleration only along x to every registered listener.
     */
    private static void tilt(PreviewImageActivity viewer, float x) {
        shadowOf((SensorManager) viewer.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[]{x, 0, 0}).build());
    }

    @Test
    public void aShakeJumpsOnceAndTheNextJumpNeedsAnotherShake() {
        // Shake mode is saved before the viewer opens, so it is already set when the viewer
        // starts.
        SettingsHelper.saveShakeMode(RuntimeEnvironment.getApplication(), true);
        PreviewImageActivity viewer = support.open(60);
        // A seeded Random makes the jump target the same on every run.
        viewer.random = new Random(1);
        ViewPager pager = viewer.findViewById(R.id.pager);
        // i % 2 * 10 gives x readings 0, 10, 0, 10, 0, 10: six alternating values.
        for (int i = 0; i <= 5; i++) tilt(viewer, i % 2 * 10);
        // Running two seconds of the main looper lets any delayed jump take place.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int page = pager.getCurrentItem();
        // From the start at 60, with this seed the jump lands at or below 50.
        assertTrue(page <= 50);

        // a single sideways movement after it is no shake
        tilt(viewer, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void aViewerClosedBeforeLayoutLeavesNothingRunning() {
        // With no items array and the favourite type, create finishes the activity at once.
        PreviewImageActivity.mItemsArray = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewImageActivity.class)
                .putExtra(PreviewImageActivity.EXTRA_TYPE, PreviewImageActivity.TYPE_FAVORITE);
        ActivityController<PreviewImageActivity> viewer = Robolectric.buildActivity(PreviewImageActivity.class, intent).create();
        assertTrue(viewer.get().isFinishing());
        viewer.destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Duration.ZERO from getNextScheduledTaskTime means no task is left queued on the main
        // looper after destroy and two seconds of idling.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void ratingAPictureChangesItsRatingOnTheServer() {
        PreviewImageActivity viewer = support.open(0);
        viewer.findViewById(R.id.ic_rating).performClick();
        viewer.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("dialog");
        RatingBar bar = dialog.requireView().findViewById(R.id.rating);
        bar.setRating(5);
        // The listener is called directly with fromUser set to true, as a user's tap would report
        // it.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 5, true);
        // The dialog removes itself once the rating has been sent, so waitFor polls isAdded.
        assertTrue(TestBackend.waitFor(() -> !dialog.isAdded()));
        String rating = text(viewer, R.id.info_rating);

        // the server keeps the user's vote and the new rating: the viewer opened again shows them
        PreviewImageActivity again = support.open(0);
        assertEquals(rating, text(again, R.id.info_rating));
        assertEquals(R.drawable.ic_star_orange,
                shadowOf(((ImageView) again.findViewById(R.id.ic_rating)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void qrCodeComesFromTheQrHost() {
        PreviewImageActivity viewer = support.open(1);
        viewer.findViewById(R.id.qrcod).performClick();
        viewer.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("dialog");
        View title = dialog.requireView().findViewById(R.id.title);
        // The title becomes visible once the QR code has loaded.
        assertTrue(TestBackend.waitFor(() -> title.getVisibility() == View.VISIBLE));
    }

    @Test
    public void setWallpaperDownloadsThePictureAndOpensTheEditorOnIt() {
        PreviewImageActivity viewer = support.open(7);
        viewer.findViewById(R.id.ic_set_wallpaper).performClick();
        // Each getNextStartedActivity call removes one intent, so the loop polls until an intent
        // for SetWallActivity appears, discarding any others.
        assertTrue(TestBackend.waitFor(() -> {
            Intent started = shadowOf(viewer).getNextStartedActivity();
            return started != null && SetWallActivity.class.getName().equals(started.getComponent().getClassName());
        }));
    }

    @Test
    public void changedAdSettingsReachTheOpenViewersBanner() {
        PreviewImageActivity viewer = support.open(0);
        ViewGroup container = viewer.findViewById(R.id.admob_banner);
        // ads are due: a banner is asked for; the ad service gives none, so the container hides
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());

        // Status 1 stands for a subscribed user; the finally block puts back 0 so later tests see
        // ads again.
        FonApplication.SUBSCRIBED_STATUS = 1;
        try {
            // The main screen's call must reach the banner of the open viewer.
            support.main.showOrHideAdsIfNeed();
            // waitFor's result is ignored here; the assertion that follows reports any failure.
            TestBackend.waitFor(() -> container.getChildCount() == 0);
            assertEquals(0, container.getChildCount());
        } finally {
            FonApplication.SUBSCRIBED_STATUS = 0;
        }
    }
}
