/*
 * Drives the whole app as one scripted session inside a single test, with a local WallpaperServer
 * running for the life of the class and answering the app's requests. Control moves by following
 * intents: the app starts an activity, next polls the shadow application's queue of started
 * activities, and launch builds and shows it, so each step finds its screen through those two.
 * Timing rests on idle, which advances the main looper while real time passes so that replies from
 * other threads can land, and on waitFor, which polls a condition. The steps share state that
 * builds up: the account logged in by account, the favourite liked in viewer, and the queue of
 * started activities, which is drained between steps so that a stale intent is never launched, so
 * their order must stay as it is.
 */
package ru.pelvaFen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.WallpaperServer;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.entities.User;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.fragments.AbstractGridFragment;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.activities.SetWallActivity;
import ru.pelvaFen.ui.fragments.ImageGridFragment;
import ru.pelvaFen.wallpapers.auto.WallTaskService;
import ru.pelvaFen.wallpapers.auto.live.LiveAutoWallpaperService;
import ru.pelvaFen.wallpapers.evernote.push.PushJob;
import ru.pelvaFen.wallpapers.push.ControllerBest;
import ru.pelvaFen.wallpapers.push.ForegroundService;
import ru.pelvaFen.wallpapers.push.PushHelper;
import ru.pelvaFen.wallpapers.evernote.favorite.FavoriteJob;

/**
 * The app's start under Robolectric, its Android host here: starts the backend stand-in on the
 * port of R.string.base_url, launches the launcher activity as Android would and follows the
 * activities it starts, walking the screens as a user does. Each screen that comes up is written
 * to target/screens/ as a PNG. Run with {@code mvn -Pstart test}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowWallpaperEngine.class)
public class AppStart {

    /**
     * Static so that the class-level start and stop can reach it; account also reads the captcha
     * and mails it recorded and flips its rate property.
     */
    private static WallpaperServer server;
    /**
     * Relative to the working directory, so the PNGs land under the build's target folder when run
     * from the module root.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Numbers the saved images in the order they were taken; save increments it before use, so the
     * first file is 01-… and the names sort in walk order.
     */
    private int shot;

    @BeforeClass
    public static void startServer() throws Exception {
        // Serves the files under stubs/backend/data; started once for every test in the class.
        server = WallpaperServer.start(8089, new File("stubs/backend/data"));
        SCREENS.mkdirs();
        // Sends the app's Log output to the console, interleaved with the AppStart lines.
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device's media provider, through which the viewer and the auto change keep their files
        MediaStoreStandIn.install();
        // First start: the splash hands over to the device screen.
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Captured before the splash moves on, while the first-start splash is still its own
        // screen.
        screen(splash, "splash-first-start");
        // next waits for the activity the splash started; launch then brings it up to the resumed,
        // visible state.
        Activity device = launch(next(app));
        screen(device, "device");

        // The user opens the resolution list, which comes from the server, and picks a size.
        device.findViewById(R.id.tvResolution).performClick();
        // waitFor yields a boolean, so the ternary turns a timeout into a null list; the
        // instanceof check below then skips the pick.
        View list = waitFor(() -> latestDialog() != null && latestDialog()
                .findViewById(R.id.rv_dialog_device_resolution).getVisibility() == View.VISIBLE)
                ? latestDialog().findViewById(R.id.rv_dialog_device_resolution) : null;
        screen(latestDialog().getWindow().getDecorView(), "device-resolutions");
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            // The dialog's list is not given a real size here, so it is measured and laid out at
            // 500 by 800 px to make it create its row views before one is clicked.
            rv.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 500, 800);
            // The last row that fits in those 800 px, which is not necessarily the last item of
            // the adapter.
            rv.getChildAt(rv.getChildCount() - 1).performClick();
        }
        screen(device, "device-resolution-picked");
        device.findViewById(R.id.btnNext).performClick();
        Activity main = launch(next(app));
        // Gives the main screen time to load its first page from the server.
        idle(3000);
        screen(main, "main");

        // The user opens the side menu, sorts it by count, and picks a section.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        idle(1000);
        screen(main, "menu");
        main.findViewById(R.id.btn_sort_count).performClick();
        idle(500);
        screen(main, "menu-by-count");
        RecyclerView menu = main.findViewById(R.id.menu_container).findViewById(R.id.recycler_view);
        // Index 6 counts only the rows currently laid out, after the sort by count above, not
        // adapter positions.
        menu.getChildAt(6).performClick();
        idle(3000);
        screen(main, "section");

        // The user pulls the grid down to refresh it.
        ImageGridFragment grid = null;
        // Picks the grid of the current tab; if more than one matches, the last one wins, and if
        // none matches grid stays null and pull fails.
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab instanceof ImageGridFragment && ((ImageGridFragment) tab).top == MainActivity.mCurrentTab) {
                grid = (ImageGridFragment) tab;
            }
        }
        pull(grid);
        idle(3000);
        // Shows whether the swipe layout still reports refreshing once the reply has had time to
        // arrive.
        System.out.println("AppStart: refreshed, refreshing: " + grid.mSwipeRefreshLayout.isRefreshing());
        screen(main, "section-refreshed");
        viewer(main, grid);
        // the activities started there were followed there
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The order matters: favouritesAndDownloads sends auth data from the login done in
        // account, and both later steps use the favourite liked in viewer.
        account(app, main);
        favouritesAndDownloads(app, main);
        notifications(app, main);

        // the user logs out from the menu
        drawer.openDrawer(GravityCompat.START);
        idle(500);
        screen(main, "logged-in-menu");
        // Logout is checked by printing the stored token and by drawing the menu again.
        main.findViewById(R.id.box_logout).performClick();
        drawer.openDrawer(GravityCompat.START);
        idle(500);
        System.out.println("AppStart: logged out, stored token: \"" + User.getAuth(main) + "\"");
        screen(main, "logged-out-menu");

        // A later start: the splash image, then the main screen.
        splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        screen(splash, "splash");
        // Lets the splash run long enough to start the main activity that next then picks up.
        idle(1200);
        main = launch(next(app));
        idle(2000);
        screen(main, "main-later-start");
        setWallpapers(app, main);
        settings(app, main);
        autoWallpaper(app, main);
        System.out.println("AppStart: screens in " + SCREENS.getAbsolutePath());
    }

    /**
     * A new user registers, logs in with a wrong password, leaves a field empty, restores the
     * password through the captcha, logs in with the mailed one, then sends feedback.
     */
    private void account(Application app, Activity main) throws Exception {
        // Each account step types into the login form that is already open in main, then idles so
        // that the server's reply can arrive.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        idle(500);
        main.findViewById(R.id.box_login).performClick();
        idle(500);
        screen(main, "login");
        // clickText clicks the first view whose text contains the string.
        clickText(main, R.string.register);
        type(main, R.id.et_email, "anna@example.org");
        type(main, R.id.et_pass, "secret1");
        type(main, R.id.et_pass_repeat, "secret1");
        screen(main, "register");
        main.findViewById(R.id.btn_register).performClick();
        idle(1500);
        screen(main, "registered");

        type(main, R.id.et_email, "anna@example.org");
        type(main, R.id.et_pass, "wrong1");
        main.findViewById(R.id.btn_login).performClick();
        idle(1500);
        // Only the toast is printed; a wrong password leaves the user on the same form.
        System.out.println("AppStart: wrong password, toast: " + ShadowToast.getTextOfLatestToast());
        // Clears the email so that the next login attempt hits the empty-field case.
        type(main, R.id.et_email, "");
        main.findViewById(R.id.btn_login).performClick();
        idle(300);
        screen(main, "login-empty-email");

        clickText(main, R.string.forgot_password);
        idle(1500);
        type(main, R.id.et_email, "anna@example.org");
        // The captcha is deliberately wrong here so the failure screen is captured before the
        // right one is typed.
        type(main, R.id.et_captcha, "1");
        main.findViewById(R.id.btn_forgot_password).performClick();
        idle(1500);
        screen(main, "forgot-password-wrong-captcha");
        // the user reads the new picture
        type(main, R.id.et_captcha, String.valueOf(server.getAccounts().getLastCaptcha()));
        screen(main, "forgot-password-captcha");
        main.findViewById(R.id.btn_forgot_password).performClick();
        idle(1500);
        screen(main, "password-sent");
        // Takes the first mail the server recorded and its password field, which is used for the
        // next login.
        String password = server.getAccounts().getMails().get(0).get("password");
        System.out.println("AppStart: mail to anna@example.org, new password " + password);

        // the server now asks for ratings; the login reloads the menu, which refreshes from the
        // server once a minute has passed since its last refresh
        server.getConfig().addProperty("rate", 1);
        // Waits until 61 s after the stored last menu refresh. For example, a refresh at time T
        // with the clock now at T+20000 gives idle(41000); if the minute has already passed the
        // value is negative and idle returns at once.
        idle(new DataStoreEditor(app).getLong("menu_last_updated", 0) + 61_000 - System.currentTimeMillis());
        type(main, R.id.et_email, "anna@example.org");
        type(main, R.id.et_pass, password);
        main.findViewById(R.id.btn_login).performClick();
        // The rate prompt is found by its fragment tag, which shows that the login reloaded the
        // menu from the server.
        waitFor(() -> ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("like_dislike_dialog") != null);
        server.getConfig().addProperty("rate", 0);
        screen(main, "logged-in");
        screen(latestDialog().getWindow().getDecorView(), "rate-prompt");
        // Dislike followed by the positive button leads to the feedback activity, which next picks
        // up.
        latestDialog().findViewById(R.id.dislike).performClick();
        idle(500);
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Activity feedback = launch(next(app));
        screen(feedback, "feedback-prefilled");
        // Sent empty on purpose; only the toast that it causes is printed.
        feedback.findViewById(R.id.btn_send).performClick();
        System.out.println("AppStart: empty feedback, toast: " + ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_msg, "More space wallpapers, please");
        screen(feedback, "feedback-typed");
        feedback.findViewById(R.id.btn_send).performClick();
        idle(1500);
        // isFinishing shows whether a successful send closed the screen; getMessages shows what
        // the server received.
        System.out.println("AppStart: feedback sent, toast: " + ShadowToast.getTextOfLatestToast()
                + ", closed: " + feedback.isFinishing() + ", server got: " + server.getMessages());
    }

    /**
     * The user turns on the best pictures of the day and week (what the settings' switches do) and
     * allows notifications; each scheduled check then runs once, as PushJob hands it to the
     * service, against the backend stand-in. A tap on the best picture of the day opens the viewer.
     */
    private void notifications(Application app, Activity main) throws Exception {
        // PushHelper reads and writes its state through DataStoreEditor, so this instance sees the
        // same flags the app's checks read.
        PushHelper push = new PushHelper(main);
        // Only these two tips are switched on explicitly; the others keep whatever is stored, and
        // isEnabled treats a missing value as on.
        for (String tip : new String[]{"best", "bestWeek"}) {
            push.enabled(main, true, tip);
            push.setChangedByUser(main, true, tip);
        }
        // With update true any scheduled check job is replaced; passing main as the activity lets
        // it ask for the notification permission on Android 13 and up, and the request is what the
        // next line prints.
        push.start(main, main, true);
        System.out.println("AppStart: asked for " + shadowOf(main).getLastRequestedPermission().requestedPermissions[0]
                + ", checks scheduled: " + JobManager.instance().getAllJobRequestsForTag(PushJob.TAG));
        // The permission request is not answered here, so the grant is made directly, before any
        // check posts.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // the ids the checks post under, in PushJob's order: best, bestWeek, bestMonth, Update, newApp, OldUser
        for (int id : new int[]{2, 3, 4, 7, 5, 6}) {
            push.nextPushTip();
            // startService only records the intent here; the next line takes that intent, creates
            // the service and calls onStartCommand with start id 1 so that the check actually
            // runs.
            ForegroundService.startService(app);
            Robolectric.buildService(ForegroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // posted skips the service's own notification, so this waits for the check's result;
            // on a timeout the next line gets null.
            waitFor(() -> posted(manager, id) != null);
            Notification notification = posted(manager, id);
            // The last saved intent is the one the tap brings to the front, whether it is a deep
            // link or an activity.
            Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
            Intent opens = tap[tap.length - 1];
            System.out.println("AppStart: check " + push.getPushTip(app) + " posted #" + id + " on "
                    + notification.getChannelId() + ": " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + (notification.extras.get(Notification.EXTRA_PICTURE) != null ? " (with its picture)" : "")
                    + ", tap opens " + (opens.getData() != null ? opens.getData() : opens.getComponent().getShortClassName()));
            // Rebuilds the builder from the posted notification and inflates its expanded layout
            // into a parent, so screen can measure and draw it like any view.
            RemoteViews views = Notification.Builder.recoverBuilder(app, notification).createBigContentView();
            screen(views.apply(app, new FrameLayout(app)), "notification-" + push.getPushTip(app));
            // Only the check whose id equals ControllerBest.NOTIFICATION_ID has its tap followed
            // into the viewer.
            if (id == ControllerBest.NOTIFICATION_ID) {
                while (shadowOf(app).getNextStartedActivity() != null) ;
                // The tapped intent opens an activity that in turn starts the viewer, which next
                // then picks up.
                launch(opens);
                Activity viewer = launch(next(app));
                idle(2000);
                screen(viewer, "notification-best-viewer");
            }
        }
    }

    /** The notification the app posted under id, not its service's own. */
    private static Notification posted(NotificationManager manager, int id) {
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            // A notification on a channel whose name starts with ForegroundService belongs to the
            // service itself and can carry the same id, so it is skipped; the first match is
            // returned, or null when there is none.
            if (posted.getId() == id && !posted.getNotification().getChannelId().startsWith("ForegroundService")) {
                return posted.getNotification();
            }
        }
        return null;
    }

    /**
     * The user finds the image liked and downloaded in the viewer (before the login, which made it
     * the account's) in Favourites and in Downloaded, and pulls Favourites to sync them with the
     * server, which has a favourite liked on another device.
     */
    private void favouritesAndDownloads(Application app, Activity main) throws Exception {
        // menuRow returns the resumed grid, so the pull below acts on the Favourites page.
        AbstractGridFragment favourites = menuRow(main, R.string.section_favorite);
        screen(main, "favourites");
        // another device of the same account likes a wallpaper
        Map<String, String> params = new HashMap<>(Map.of("tip", "fav_sync", "like", "0whyf3"));
        // Adds the logged-in account's auth, so the like counts for the same user on what looks
        // like a second device.
        RequestHelper.putAuthData(params);
        // execute runs the call synchronously on the test thread, so the server holds the like
        // before the pull asks for the sync.
        HttpHelper.getInstance().getHttpService().favoriteSync(params).execute();
        pull(favourites);
        // Android's job scheduler runs the sync the pull scheduled (Robolectric keeps it pending)
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(FavoriteJob.TAG)) {
            // For each request scheduled under FavoriteJob's tag, a JobProxy.Common is built to
            // look up the pending request and run it at once on this thread; a null means there is
            // nothing pending to run.
            JobProxy.Common job = new JobProxy.Common(app, new JobCat("AppStart"), request.getJobId());
            JobRequest pending = job.getPendingRequest(true, true);
            if (pending != null) System.out.println("AppStart: favourites sync " + job.executeJobRequest(pending, null));
        }
        idle(2000);
        RecyclerView list = favourites.requireView().findViewById(R.id.recycler_view);
        // The count includes the image liked in viewer plus the one liked through the sync above.
        System.out.println("AppStart: favourites after the sync: " + list.getAdapter().getItemCount());
        screen(main, "favourites-synced");
        // a tap opens the viewer on the favourites
        list.getChildAt(1).performClick();
        Activity favourite = launch(next(app));
        idle(2000);
        System.out.println("AppStart: a favourite in the viewer, still open: " + !favourite.isFinishing());
        screen(favourite, "favourite-in-viewer");
        // Finished so that it does not stay over main while the Downloaded grid is opened.
        favourite.finish();
        menuRow(main, R.string.section_downloaded);
        screen(main, "downloads");
    }

    /** Opens the side menu and picks the row with that text: the grid it shows. */
    private static AbstractGridFragment menuRow(Activity main, int text) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        idle(500);
        RecyclerView menu = main.findViewById(R.id.menu_container).findViewById(R.id.recycler_view);
        java.util.ArrayList<View> views = new java.util.ArrayList<>();
        // findViewsWithText matches text that contains the label, ignoring case; the loop stops at
        // the first row that yields a view, and that row is the one clicked.
        for (int i = 0; i < menu.getChildCount() && views.isEmpty(); i++) {
            menu.getChildAt(i).findViewsWithText(views, main.getString(text), View.FIND_VIEWS_WITH_TEXT);
            if (!views.isEmpty()) menu.getChildAt(i).performClick();
        }
        idle(2500);
        // Returns the first resumed AbstractGridFragment, or throws an AssertionError when none is
        // resumed after the wait.
        for (Fragment page : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (page instanceof AbstractGridFragment && page.isResumed()) return (AbstractGridFragment) page;
        }
        throw new AssertionError("no grid");
    }

    /**
     * The user pulls the grid down. The layout calls its listener when its spinner animation
     * ends; Robolectric draws no frames to end it, so the start does.
     */
    private static void pull(AbstractGridFragment grid) {
        View swipe = grid.requireView().findViewById(R.id.swipe_refresh);
        long time = android.os.SystemClock.uptimeMillis();
        // A downward drag starting at y 50: moves at y 60, 100 and so on up to 900, which is 22
        // moves, with event times offset by y ms, then the release at +1000 ms.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 50, 0));
        for (int y = 60; y <= 900; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 300, 900, 0));
        System.out.println("AppStart: pulled to refresh, refreshing: " + grid.mSwipeRefreshLayout.isRefreshing());
        grid.onRefresh();
    }

    /**
     * Sets the text directly, then idles so that anything posted by the text change has run.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle(300);
    }

    private static void clickText(Activity activity, int text) {
        java.util.ArrayList<View> views = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view on the screen contains the text.
        views.get(0).performClick();
        idle(500);
    }

    /**
     * The user taps a grid image: the viewer opens on it. Then the next page, the info panel, the
     * action buttons, rating, the QR code, favourite, download with its progress, share and the
     * format toggle.
     */
    private void viewer(Activity main, ImageGridFragment grid) throws Exception {
        RecyclerView cells = grid.requireView().findViewById(R.id.recycler_view);
        cells.getChildAt(1).performClick();
        // The grid opens the viewer for a result, so its intent sits in main's queue of started
        // activities, not in the application's.
        PreviewImageActivity viewer = (PreviewImageActivity) launch(shadowOf(main).getNextStartedActivityForResult().intent);
        // A non-empty info_down text is taken as the sign that the image's details have loaded.
        waitFor(() -> ((TextView) viewer.findViewById(R.id.info_down)).length() > 0);
        idle(1500);
        screen(viewer, "viewer");
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
        idle(2000);
        screen(viewer, "viewer-next-page");
        viewer.findViewById(R.id.btn_info).performClick();
        idle(1000);
        screen(viewer, "viewer-info-panel");
        viewer.closePanel();
        ((FloatingActionsMenu) viewer.findViewById(R.id.btn_actions)).expand();
        idle(500);
        screen(viewer, "viewer-actions");

        viewer.findViewById(R.id.ic_rating).performClick();
        idle(300);
        // setRating moves the stars for the screenshot and reports fromUser as false; the listener
        // is then called directly with true, as a touch would report it.
        RatingBar bar = latestDialog().findViewById(R.id.rating);
        bar.setRating(4);
        screen(latestDialog().getWindow().getDecorView(), "rate-picture");
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true);
        // The dialog closing marks the rating as handled; the viewer's info_rating text then shows
        // the result.
        waitFor(() -> !latestDialog().isShowing());
        System.out.println("AppStart: rated 4, the picture's rating is now " + ((TextView) viewer.findViewById(R.id.info_rating)).getText());

        viewer.findViewById(R.id.qrcod).performClick();
        idle(300);
        // Waits for the QR dialog's title to become visible before drawing it.
        waitFor(() -> latestDialog().findViewById(R.id.title).getVisibility() == View.VISIBLE);
        screen(latestDialog().getWindow().getDecorView(), "qr-code");
        latestDialog().dismiss();

        viewer.findViewById(R.id.download).performClick();
        // Runs the queued fragment transaction so that the progress dialog, added under the tag
        // "", can be found straight away.
        viewer.getSupportFragmentManager().executePendingTransactions();
        Dialog progress = ((DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        screen(progress.getWindow().getDecorView(), "download-progress");
        // The download button is hidden once the file has been saved; that state is used as the
        // end of the download.
        waitFor(() -> viewer.findViewById(R.id.download).getVisibility() == View.GONE);
        idle(500);
        screen(viewer, "viewer-downloaded");
        viewer.findViewById(R.id.add_favorite).performClick();
        idle(300);
        System.out.println("AppStart: favourite: " + ru.pelvaFen.db.LikeHelper.isLiked(viewer.getCurrentFragment().mImgObj.getSid()));

        // Menu actions are passed to the fragment with RoboMenuItem rather than through the
        // toolbar.
        viewer.getCurrentFragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent share = shadowOf(viewer).getNextStartedActivity();
        // The share is a chooser, so the actual share intent travels inside EXTRA_INTENT.
        System.out.println("AppStart: share: " + ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getExtras());
        viewer.getCurrentFragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_format_vertical));
        idle(2000);
        screen(viewer, "viewer-horizontal");
        // Selecting the format toggle a second time switches it back before the set-wallpaper
        // step.
        viewer.getCurrentFragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_format_vertical));
        viewer.findViewById(R.id.ic_set_wallpaper).performClick();
        Intent editor = next(viewer.getApplication());
        System.out.println("AppStart: set wallpaper opens " + editor);
        Activity setWall = launch(editor);
        idle(2000);
        screen(setWall, "set-wallpaper-editor");
        // The viewer is finished so that later steps work on main.
        viewer.finish();
    }

    /**
     * The user sets an image file as wallpaper through the editor: fixed mode on the home screen,
     * scroll mode (the frame dragged right) on both screens, and the sepia double effect.
     */
    private void setWallpapers(Application app, Activity main) throws Exception {
        File file = new File(main.getCacheDir(), "bands.jpg");
        // 1600 by 1000 px is wider than the portrait screen, which gives scroll mode room to move.
        // Six bands of 1600/6 ≈ 266.7 px each, so band 2 spans about 533 to 800, and a white
        // circle in the centre make the crop and the offset visible in the saved wallpapers.
        Bitmap picture = Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        int[] bands = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
        for (int i = 0; i < bands.length; i++) {
            paint.setColor(bands[i]);
            canvas.drawRect(i * 1600 / 6f, 0, (i + 1) * 1600 / 6f, 1000, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(800, 500, 200, paint);
        try (FileOutputStream os = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        Uri uri = Uri.fromFile(file);
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);

        // The editor is opened three times from scratch, so each mode starts from the same state.
        SetWallActivity.open(main, uri, 0, false);
        Activity editor = launch(next(app));
        screen(editor, "set-wall-fixed");
        // The title opens the choice of target screens; picking a target performs the set.
        editor.findViewById(R.id.action_bar_title).performClick();
        screen(editor, "set-wall-targets");
        editor.findViewById(R.id.screen_home).performClick();
        printWallpapers(wallpapers, "fixed-home");

        SetWallActivity.open(main, uri, 0, false);
        editor = launch(next(app));
        editor.findViewById(R.id.set_wall_notfix).performClick();
        View frame = editor.findViewById(R.id.frame);
        // Waits until the crop frame has a width, or a drag would have nothing to act on.
        waitFor(() -> frame.getVisibility() == View.VISIBLE && frame.getWidth() > 0);
        long time = android.os.SystemClock.uptimeMillis();
        // Drags the frame 150 px to the right, from x 10 to 160, within 200 ms.
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 160, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 160, 10, 0));
        idle(300);
        screen(editor, "set-wall-scroll");
        editor.findViewById(R.id.action_bar_title).performClick();
        editor.findViewById(R.id.screen_both).performClick();
        printWallpapers(wallpapers, "scroll-both");

        SetWallActivity.open(main, uri, 0, false);
        editor = launch(next(app));
        editor.findViewById(R.id.action_bar_title).performClick();
        // The double choice brings up the effects; sepia then sets both screens.
        editor.findViewById(R.id.screen_double).performClick();
        screen(editor, "set-wall-effects");
        editor.findViewById(R.id.screen_double_sepia).performClick();
        printWallpapers(wallpapers, "double-sepia");
    }

    /** Waits for the set, then prints and draws what WallpaperManager holds for each screen. */
    private void printWallpapers(WallpaperManager wallpapers, String name) throws Exception {
        idle(2500);
        // Returns null for a screen that has not been given a bitmap, which size prints as none
        // and which is not saved.
        Bitmap home = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap lock = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK);
        System.out.println("AppStart: wallpaper " + name + ": home " + size(home) + ", lock " + size(lock)
                + "; toast: " + ShadowToast.getTextOfLatestToast());
        if (home != null) save(home, "wallpaper-" + name + "-home");
        if (lock != null) save(lock, "wallpaper-" + name + "-lock");
    }

    private static String size(Bitmap bitmap) {
        return bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static Intent next(Application app) {
        Intent intent = null;
        // Polls up to 50 times with idle(100) in between, about 5 s in all, then fails with an
        // AssertionError.
        for (int i = 0; i < 50 && intent == null; i++) {
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) idle(100);
        }
        if (intent == null) throw new AssertionError("no activity was started");
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component, since the activity class is loaded by the component's class
        // name.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume before it is made visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle(300);
        return activity;
    }

    /**
     * From the main menu: the settings, a server resolution for later requests, the remove-ads
     * switch (the store stand-in sells nothing), then back with the result.
     */
    private void settings(Application app, Activity main) throws Exception {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The queue is drained first, so next returns the settings intent and not something older.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent open = next(app);
        Activity settings = launch(open);
        screen(settings, "settings");
        android.widget.Spinner resolution = settings.findViewById(R.id.spinner_resolution);
        // Selects the last resolution in the spinner; the print shows the w value that request
        // parameters now carry.
        resolution.setSelection(resolution.getCount() - 1);
        idle(300);
        System.out.println("AppStart: resolution " + resolution.getSelectedItem() + ", image requests ask w="
                + RequestHelper.getSearchData("", 0, null, 0, "new", null, 0, "0", "0", "0").get("w"));
        androidx.appcompat.widget.SwitchCompat removeAds = settings.findViewById(R.id.switchRemoveAds);
        // Turning the switch on starts the purchase flow; the print shows whether the switch
        // stayed on afterwards.
        removeAds.setChecked(true);
        idle(300);
        System.out.println("AppStart: remove ads after the purchase flow: " + removeAds.isChecked());
        settings.onBackPressed();
        // The result is not passed back to main by itself, so the settings' result code and intent
        // are delivered to main against the intent that opened it.
        shadowOf(main).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle(500);
        screen(main, "after-settings");
    }

    /**
     * The auto wallpaper from the main menu, with the two favourites: the user chooses the order
     * "in order" and the double wallpaper with sepia, and turns auto change on (the app's own
     * service is scheduled); when it is due the next favourite becomes the wallpaper. Then the
     * live wallpaper's engine draws the next image of the source (downloading it if missing), and
     * the next due change wraps to the first favourite.
     */
    private void autoWallpaper(Application app, Activity main) throws Exception {
        // Lists the favourites with their ids, which lastShown later maps back to.
        for (ImgObj favourite : ImgObj.getFavoritesImages()) {
            System.out.println("AppStart: favourite #" + favourite.getId() + " " + favourite.getSid());
        }
        while (shadowOf(app).getNextStartedActivity() != null) ;
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_auto_wallpaper));
        Activity settings = launch(next(app));
        screen(settings, "auto-wallpaper-settings");
        ((android.widget.Spinner) settings.findViewById(R.id.spinner_order_change_wallpapers)).setSelection(1);
        ((androidx.appcompat.widget.SwitchCompat) settings.findViewById(R.id.ch_auto_wallpaper)).setChecked(true);
        idle(300);
        // Turning auto change on brings up a battery dialog, which is drawn and then dismissed.
        screen(latestDialog().getWindow().getDecorView(), "auto-wallpaper-battery");
        latestDialog().dismiss();
        ((androidx.appcompat.widget.SwitchCompat) settings.findViewById(R.id.ch_double_wallpaper)).setChecked(true);
        ((android.widget.Spinner) settings.findViewById(R.id.spinner_wallpaper_double)).setSelection(2);
        // Gives the settings time to schedule the app's service after the last change.
        idle(3500);
        screen(settings, "auto-wallpaper-on");
        Intent service = null;
        // Keeps the last service that was started; if none was started, service stays null and the
        // print below fails.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) service = started;
        // The interval is in seconds: it is printed with s and passed to the looper as seconds in
        // autoChange.
        long interval = WallTaskService.getIntervalChange(app);
        System.out.println("AppStart: auto change on, order " + new DataStoreEditor(app).getInt("order_wallpapers", 0)
                + ", scheduled: " + service.getComponent().getShortClassName() + " every " + interval + " s");
        // The scheduled service is created and given a start command by hand, so the change is set
        // up before the clock is moved on.
        Robolectric.buildService(ru.pelvaFen.wallpapers.auto.ForegroundService.class, service).create().startCommand(0, 1);
        autoChange(interval, "first");

        // the live wallpaper without the double effect; the next change at least 10 s later
        ((androidx.appcompat.widget.SwitchCompat) settings.findViewById(R.id.ch_double_wallpaper)).setChecked(false);
        sleep(10_000);
        // The bitmap the engine draws into is set before the engine is created; afterwards it is
        // saved, and posted counts the frames that were drawn.
        ShadowWallpaperEngine.frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        android.service.wallpaper.WallpaperService.Engine engine =
                Robolectric.buildService(LiveAutoWallpaperService.class).create().get().onCreateEngine();
        // Created with a null surface holder; drawing waits for posted to become positive.
        engine.onCreate(null);
        waitFor(() -> ShadowWallpaperEngine.posted > 0);
        System.out.println("AppStart: live wallpaper drew " + lastShown(app) + " (frames: " + ShadowWallpaperEngine.posted + ")");
        save(ShadowWallpaperEngine.frame, "live-wallpaper");
        // Destroyed before the next due change, so only the auto change service sets the following
        // wallpaper.
        engine.onDestroy();
        autoChange(interval, "second");
    }

    /** Lets the interval pass, then prints and draws the wallpaper the due change set. */
    private void autoChange(long interval, String name) throws Exception {
        WallpaperManager wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        // Keeps a reference to the current home bitmap so the wait below can see when it is
        // replaced.
        Bitmap before = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Moves the looper clock on by the whole interval, so the delayed change is due without
        // waiting in real time.
        ShadowLooper.idleMainLooper(interval, java.util.concurrent.TimeUnit.SECONDS);
        // Compares by reference, so it waits until a different bitmap object is stored, even one
        // with the same pixels.
        waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != before);
        System.out.println("AppStart: " + name + " due change set " + lastShown(RuntimeEnvironment.getApplication()));
        printWallpapers(wallpapers, "auto-" + name);
    }

    /** The favourite the auto change showed last (its order's record). */
    private static String lastShown(Application app) {
        // A missing value reads as -1, which matches no favourite, so the result is none.
        long id = new DataStoreEditor(app).getLong("auto_change_last_time_fav", -1);
        for (ImgObj favourite : ImgObj.getFavoritesImages()) {
            if (favourite.getId() == id) return "favourite #" + id + " " + favourite.getSid();
        }
        return "none";
    }

    /** Runs the main looper for the given time, letting network replies arrive meanwhile. */
    private static void idle(long millis) {
        // Runs in real time: each pass advances the looper 50 ms and sleeps 20 ms, so idle(1000)
        // makes at most about 50 passes, which is up to about 2500 ms of looper time. Zero or
        // negative time returns at once.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            sleep(20);
        }
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Up to 100 tries with idle(100) between them, about 10 s; on a timeout it returns false
        // without failing, and most callers ignore that result.
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) return true;
            idle(100);
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so the thread stays
            // marked as interrupted.
            Thread.currentThread().interrupt();
        }
    }

    private void screen(Activity activity, String name) throws Exception {
        screen(activity.getWindow().getDecorView().getRootView(), name);
    }

    private void screen(View root, String name) throws Exception {
        // Views that were never laid out, such as dialogs and inflated notification layouts, have
        // zero size, and a zero-sized bitmap cannot be created; they are measured 720 px wide and
        // as tall as their content, up to 1280.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    private void save(Bitmap bitmap, String name) throws Exception {
        // Two-digit prefix from the counter, so the first shot is named 01-name.png; past 99 the
        // prefix becomes three digits.
        File out = new File(SCREENS, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("AppStart: " + out.getName());
    }
}
