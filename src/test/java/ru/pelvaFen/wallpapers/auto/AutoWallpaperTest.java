/*
 * Robolectric tests for the automatic wallpaper change and the live wallpaper, with
 * ShadowWallpaperEngine in place of the real engine and MediaStoreStandIn installed before each
 * test. favourite saves a liked ImgObj and can write a solid-colour JPEG for it. Tests set raw
 * preference keys through DataStoreEditor or use the settings screen, then drive
 * ForegroundService, the live engine, WallpaperHelper or LiveWallController. They check the
 * resulting wallpaper pixels, the chosen file names, the interval and tolerance texts, and the
 * alarm, WorkManager or service each service type schedules.
 */
package ru.pelvaFen.wallpapers.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import ru.pelvaFen.MediaStoreStandIn;
import ru.pelvaFen.R;
import ru.pelvaFen.ShadowWallpaperEngine;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.helpers.WallpaperHelper;
import ru.pelvaFen.helpers.WallpaperHelperTest;
import ru.pelvaFen.ui.activities.SettingsAutoWallpaperActivity;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.wallpapers.auto.live.LiveAutoWallpaperService;
import ru.pelvaFen.wallpapers.auto.live.LiveWallController;

/** The auto change set up on its screen and run when due, the live wallpaper, and their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
public class AutoWallpaperTest {

    @ClassRule
    public static final TestBackend BACKEND = new TestBackend();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes preference keys directly, such as the order and the last shown id, which the
     * wallpaper code reads.
     */
    private final DataStoreEditor prefs = new DataStoreEditor(app);

    @Before
    public void setUp() {
        MediaStoreStandIn.install();
    }

    /** A favourite whose file in the download folder is a picture of that colour (none for 0). */
    public static ImgObj favourite(String sid, int color) throws IOException {
        ImgObj img = new ImgObj();
        img.setSid(sid);
        img.setIs_liked(true);
        img.save();
        if (color != 0) {
            // The 400 by 600 bitmap is filled with the colour and saved as JPEG at quality 95
            // under the sid in the download folder. A colour of 0 writes no file.
            Bitmap picture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            File file = new File(PathHelper.getDownloadedFolder().getFile(sid + ".jpg").getUri().getPath());
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        return img;
    }

    @Test
    public void turnedOnTheDueChangeSetsTheNextFavourite() throws Exception {
        ImgObj first = favourite("aaa111", Color.RED);
        favourite("bbb222", Color.BLUE);
        // Order 1 with the first favourite's id stored as last makes "bbb222", the blue one, the
        // expected next wallpaper.
        prefs.putInt("order_wallpapers", 1);
        prefs.putLong("auto_change_last_time_fav", first.getId());
        SettingsAutoWallpaperActivity screen = Robolectric.buildActivity(SettingsAutoWallpaperActivity.class).setup().get();
        ((CompoundButton) screen.findViewById(R.id.ch_auto_wallpaper)).setChecked(true);

        // The service the switch started is built and given a start command. The main looper then
        // runs 15 minutes ahead, the interval the screen shows by default.
        Robolectric.buildService(ForegroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);

        int pixel = WallpaperHelperTest.awaitWallpaper(WallpaperManager.FLAG_SYSTEM).getPixel(10, 10);
        // A strongly blue, barely red pixel shows that the second favourite was set.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    @Test
    public void liveEngineDrawsTheSourceImageDownloadedWhenMissing() throws Exception {
        // Colour 0 leaves no file, so the engine has to download the image before it can draw it.
        // frame is the bitmap the shadow engine draws into.
        favourite("0whyf3", 0);
        AutoWallpaperHelper.enabled(app, true);
        ShadowWallpaperEngine.frame = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        WallpaperService.Engine engine = Robolectric.buildService(LiveAutoWallpaperService.class).create().get().onCreateEngine();

        engine.onCreate(null);

        assertTrue(TestBackend.waitFor(() -> ShadowWallpaperEngine.posted > 0));
        assertTrue(PathHelper.getDownloadedFolder().getFile("0whyf3.jpg").exists());
        // A non-black centre pixel shows that the image was drawn.
        assertNotEquals(Color.BLACK, ShadowWallpaperEngine.frame.getPixel(100, 150));
        engine.onDestroy();
    }

    @Test
    public void scrollTypeTakesTwoScreenWidthsFromTheMiddleOfTheImage() throws Exception {
        int width = SettingsPref.getRealSizeDisplay("w", 0);
        int height = SettingsPref.getRealSizeDisplay("h", 0);
        // at the screen's height the picture is a screen's width and height wide
        Bitmap picture = Bitmap.createBitmap(1000 * (width + height) / height, 1000, Bitmap.Config.ARGB_8888);
        File file = folder.newFile("wide.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Type 1 is the scrolling mode this test checks.
        SettingsPref.setSetWallType(app, 1);

        assertEquals(2 * width, WallpaperHelper.getWallpaperBitmap(app, DocumentFile.fromFile(file), 0).getWidth());
        WallpaperHelper.setWallpaper(app, DocumentFile.fromFile(file), 0);
        assertEquals(2 * width, WallpaperHelperTest.awaitWallpaper(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void intervalBarEndsAtSevenDaysAndTheToleranceFollowsTheService() {
        SettingsAutoWallpaperActivity screen = Robolectric.buildActivity(SettingsAutoWallpaperActivity.class).setup().get();
        TextView tolerance = screen.findViewById(R.id.pm_min);
        assertEquals("15", ((TextView) screen.findViewById(R.id.txt_interval_count)).getText().toString());

        SeekBar bar = screen.findViewById(R.id.interval);
        bar.setProgress(bar.getMax());
        // The bar's maximum is seven days in seconds, 604800.
        assertEquals(7 * 86400, WallTaskService.getIntervalChange(app));
        // The tolerance text stays empty until the WorkManager option is checked. It then shows 20
        // minutes at the maximum and 10 minutes at progress 9.
        assertEquals("", tolerance.getText().toString());
        ((CompoundButton) screen.findViewById(R.id.ch_WorkManager)).setChecked(true);
        assertEquals("± 20 minutes", tolerance.getText().toString());
        bar.setProgress(9);
        assertEquals("± 10 minutes", tolerance.getText().toString());
    }

    @Test
    public void syncModeChangedBackToTheFirstIsStored() {
        SettingsAutoWallpaperActivity screen = Robolectric.buildActivity(SettingsAutoWallpaperActivity.class).setup().get();
        Spinner sync = screen.findViewById(R.id.spinner_sync_fav);
        // Choosing mode 1 and then 0 again must store 0, not skip the change back to the first
        // entry.
        sync.getOnItemSelectedListener().onItemSelected(sync, null, 1, 0);
        sync.getOnItemSelectedListener().onItemSelected(sync, null, 0, 0);
        assertEquals(0, SettingsHelper.getSyncFavMode(app));
    }

    /** The name of the file the controller picks next. */
    private String pick() {
        // A one-element array lets the anonymous subclass pass out the chosen file name. use
        // returns null, so no wallpaper is set.
        String[] name = new String[1];
        new LiveWallController(app) {
            @Override
            protected Bitmap use(DocumentFile file, int crop) {
                name[0] = file.getName();
                return null;
            }
        }.start(false);
        return name[0];
    }

    @Test
    public void randomOrderAvoidsTheLastSequentialWrapsAndAFolderIsASource() throws Exception {
        favourite("aaa111", Color.RED);
        ImgObj last = favourite("bbb222", Color.BLUE);
        AutoWallpaperHelper.enabled(app, true);
        // With the default order and "aaa111" stored as last, the only other favourite, "bbb222",
        // must be picked.
        prefs.putString("last_auto_id", "aaa111");
        assertEquals("bbb222.jpg", pick());

        // Sequential order after the last favourite wraps around to the first.
        prefs.putInt("order_wallpapers", 1);
        prefs.putLong("auto_change_last_time_fav", last.getId());
        assertEquals("aaa111.jpg", pick());

        // Source 2 reads from a folder, here one holding a single empty file.
        folder.newFile("sea.jpg");
        AutoWallpaperHelper.setSource(app, 2);
        AutoWallpaperHelper.setSourceDir(app, folder.getRoot().getPath());
        assertEquals("sea.jpg", pick());
    }

    @Test
    public void eachServiceTypeSchedulesItsRunnerAndARestartCancelsTheLast() throws Exception {
        AutoWallpaperHelper.enabled(app, true);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        new AutoWallpaperHelper().setTypeOfService(app, 1);
        WallTaskService.startTaskService(app, true);
        // Service type 1 sets a repeating alarm every 15 minutes, 900000 ms.
        assertEquals(15 * 60_000, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());

        new AutoWallpaperHelper().setTypeOfService(app, 2);
        WallTaskService.startTaskService(app, true);
        // Type 2 replaces the alarm with the unique work "auto_wallpaper".
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        WorkManager work = WorkManager.getInstance(app);
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork("auto_wallpaper").get().get(0).getState());

        AutoWallpaperHelper.setUnlockChangeWall(app, true);
        WallTaskService.startTaskService(app, true);
        // Turning on changing the wallpaper at unlock starts ForegroundServiceLook and cancels the
        // queued work.
        assertEquals(ForegroundServiceLook.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfosForUniqueWork("auto_wallpaper").get().get(0).getState());
    }
}
