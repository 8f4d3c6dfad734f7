/*
 * Robolectric tests of the push notification controllers against the TestBackend shared by the
 * class. PushHelper schedules PushJob and picks the next tip. ForegroundService is then driven by
 * hand from the intent Robolectric recorded. Controllers are run directly, and the shadow
 * NotificationManager is checked for what was posted. Each check for a second post cancels all
 * notifications first and then runs the same controller again, so an empty manager shows the
 * once-only rules at work. Waits go through TestBackend.waitFor, or through settle when the
 * expected outcome is that nothing arrives.
 */
package ru.pelvaFen.wallpapers.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import ru.pelvaFen.R;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.wallpapers.evernote.push.PushJob;

@RunWith(RobolectricTestRunner.class)
public class PushControllersTest {

    @ClassRule
    public static final TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();
    private final PushHelper helper = new PushHelper(app);
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** One run of the checks as PushJob makes it: the next tip, through ForegroundService. */
    private ForegroundService runNextTip() {
        // Robolectric does not run a started service by itself, so the recorded start intent is
        // used to build the service and deliver one start command.
        helper.nextPushTip();
        ForegroundService.startService(app);
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();
    }

    private static void run(Runnable controller) {
        Thread thread = new Thread(controller);
        thread.start();
        // The controller runs on its own thread and the test waits for that thread to end; the
        // assertion fails if waitFor gives up first.
        assertTrue(TestBackend.waitFor(() -> !thread.isAlive()));
    }

    /** Lets a reply that may come arrive. */
    private static void settle() {
        // About 25 rounds of 50 ms of main-looper time plus a 20 ms sleep let late callbacks post
        // before the test asserts that nothing came.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void newBestImagePostsOnceWithItsPictureAndTheTapOpensTheViewerOnIt() {
        ConfigHelper.setAppRequest("fon");
        helper.start(app, null, true);
        // Starting the helper leaves exactly one PushJob request under its tag.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(PushJob.TAG).size());
        runNextTip();
        // in place of the service's own
        assertTrue(TestBackend.waitFor(() -> "channel_best_wall".equals(notifications.getNotification(ControllerBest.NOTIFICATION_ID).getChannelId())));
        Notification notification = notifications.getNotification(ControllerBest.NOTIFICATION_ID);
        assertEquals(app.getString(R.string.title_best_picture_of_day), notification.extras.getString(Notification.EXTRA_TITLE));
        // from the picture host
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent of the tap is the one that is delivered; MainActivity is expected
        // to start the viewer for a result from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap[tap.length - 1]).setup().get();
        Intent viewerIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        String sid = PreviewImageActivity.mItems.get(0).get(0).getSid();
        // Opening the viewer records its image as the last best id, which is why the second
        // ControllerBest run below posts nothing.
        assertTrue(helper.isLastID(app, sid, "best"));
        PreviewImageActivity viewer = Robolectric.buildActivity(PreviewImageActivity.class, viewerIntent).setup().get();
        assertTrue(TestBackend.waitFor(() -> ((TextView) viewer.findViewById(R.id.info_down)).length() > 0));

        manager.cancelAll();
        run(() -> new ControllerBest(app).execute());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void disabledTipGoesForegroundStopsAndPostsNothing() {
        helper.enabled(app, false, "best");
        // With the best tip disabled, the service still posts its own foreground notification and
        // then stops itself.
        ShadowService service = shadowOf(runNextTip());
        assertNotNull(service.getLastForegroundNotification());
        assertTrue(service.isStoppedBySelf());
        settle();
        // only the service's own
        assertEquals(1, notifications.size());
        // The service's notification uses id 2 and a channel named after the tip.
        assertEquals("ForegroundServicebest", notifications.getNotification(2).getChannelId());
    }

    @Test
    public void weekFallbackWhileTheServerFailsComesOncePerDayAndWeek() {
        // after the app's sections reply has set its own
        assertTrue(TestBackend.waitFor(() -> !ConfigHelper.getAppRequest().isEmpty()));
        // An app request value the controller cannot use, so the best-of-week fallback is what
        // gets posted.
        ConfigHelper.setAppRequest("unknown");
        run(() -> new ControllerBestWeek(app).execute());
        assertNotNull(notifications.getNotification(ControllerBestWeek.NOTIFICATION_ID));
        manager.cancelAll();
        // Same day, same week: nothing is posted.
        run(() -> new ControllerBestWeek(app).execute());
        DataStoreEditor store = new DataStoreEditor(app);
        // Only the stored day is moved back. The last post time is still recent, so the weekly
        // limit still blocks the post.
        store.putString("push_date_bestWeek", "2000-01-01");
        run(() -> new ControllerBestWeek(app).execute());
        assertTrue(notifications.getAllNotifications().isEmpty());
        // Moving the last post time 8 days back clears the weekly limit as well, so the next run
        // posts again.
        store.putLong("push_time_bestWeek", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        run(() -> new ControllerBestWeek(app).execute());
        assertNotNull(notifications.getNotification(ControllerBestWeek.NOTIFICATION_ID));
    }

    @Test
    public void newAppIsSuggestedOnceAndUpdateNewerThanInstalledPostsOnce() {
        // Both controllers reply asynchronously, so the test waits until both notifications have
        // been posted.
        new ControllerNewApp(app).execute();
        new ControllerUpdateApp(app).execute();
        assertTrue(TestBackend.waitFor(() -> notifications.size() == 2));
        Intent[] market = shadowOf(notifications.getNotification(ControllerNewApp.NOTIFICATION_ID).contentIntent).getSavedIntents();
        // The new-app suggestion opens the store page of the other app, while the update
        // notification opens this app's own page.
        assertEquals("market://details?id=ru.pelvaFen.live", market[market.length - 1].getDataString());
        market = shadowOf(notifications.getNotification(ControllerUpdateApp.NOTIFICATION_ID).contentIntent).getSavedIntents();
        assertEquals("market://details?id=ru.pelvaFen", market[market.length - 1].getDataString());

        manager.cancelAll();
        new ControllerNewApp(app).execute();
        new ControllerUpdateApp(app).execute();
        settle();
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void newAppWithoutAnIconIsSuggestedWithoutOne() {
        // The backend's app data is shared by every test of the class, so the removed icon is put
        // back in finally.
        JsonObject live = backend.server().getApps().get(1).getAsJsonObject();
        JsonElement icon = live.remove("icon");
        try {
            new ControllerNewApp(app).execute();
            assertTrue(TestBackend.waitFor(() -> notifications.getNotification(ControllerNewApp.NOTIFICATION_ID) != null));
            // A suggestion whose reply has no icon still posts, without a large icon.
            assertNull(notifications.getNotification(ControllerNewApp.NOTIFICATION_ID).getLargeIcon());
        } finally {
            live.add("icon", icon);
        }
    }

    @Test
    public void returningUserIsInvitedOncePerDay() throws IOException {
        // the server knows the user from the app's requests
        HttpHelper.getInstance().getHttpService().getSections(RequestHelper.getSectionData("en", "en")).execute();
        new ControllerOldUsers(app).execute();
        assertTrue(TestBackend.waitFor(() -> notifications.getNotification(ControllerOldUsers.NOTIFICATION_ID) != null));
        manager.cancelAll();
        // Second run on the same day: settle gives it time, and no invitation appears.
        new ControllerOldUsers(app).execute();
        settle();
        assertNull(notifications.getNotification(ControllerOldUsers.NOTIFICATION_ID));
    }
}
