/*
 * Drives the wallpaper editor under Robolectric the way the preview page opens it, then checks
 * which wallpapers end up set and at what size. Each test writes an image into a temporary folder
 * and launches the editor from a plain host activity, using the intent that SetWallActivity.open
 * starts. It then clicks views by id and reads the result back through the wallpaper helpers of
 * WallpaperHelperTest. Stored settings and the build's manufacturer are changed before the editor
 * opens, so its first layout already sees them.
 */
package ru.pelvaFen.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelvaFen.helpers.WallpaperHelperTest.awaitWallpaper;
import static ru.pelvaFen.helpers.WallpaperHelperTest.image;
import static ru.pelvaFen.helpers.WallpaperHelperTest.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ru.pelvaFen.R;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.helpers.SettingsPref;

@RunWith(RobolectricTestRunner.class)
public class SetWallActivityTest {

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so image files never
     * carry over between tests.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the editor as the preview page does and lets its first layout run. */
    private SetWallActivity open(Uri uri, boolean fromDownload) {
        // open needs a started activity to call startActivity on. Robolectric records the intent
        // instead of launching it, and the next line reads that intent back to build the editor by
        // hand.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SetWallActivity.open(page, uri, 0, fromDownload);
        Intent intent = shadowOf(page).getNextStartedActivity();
        SetWallActivity editor = Robolectric.buildActivity(SetWallActivity.class, intent).setup().visible().get();
        // Idling the main looper runs work the editor posted during setup, such as layout
        // callbacks, before any click is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void imageSetInFixedModeReachesTheHomeScreenAtScreenSize() throws Exception {
        // 1600 by 1000 is wider than tall, so the image qualifies for either mode. Without a
        // stored type the editor stays in fixed mode.
        SetWallActivity editor = open(image(folder.newFile("a.png"), 1600, 1000), false);
        editor.findViewById(R.id.action_bar_title).performClick();
        editor.findViewById(R.id.screen_home).performClick();

        // The editor finishes right after the screen is chosen, while the bitmap itself is read
        // later through awaitWallpaper.
        assertTrue(editor.isFinishing());
        Bitmap home = awaitWallpaper(WallpaperManager.FLAG_SYSTEM);
        // In fixed mode the home bitmap matches the real display size exactly in both dimensions.
        assertEquals(SettingsPref.getRealSizeDisplay("w", 0), home.getWidth());
        assertEquals(SettingsPref.getRealSizeDisplay("h", 0), home.getHeight());
        // Choosing only the home screen leaves the lock wallpaper unset.
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void storedScrollModeSetsTheFramedStripOnBothScreens() throws Exception {
        // Storing 1 under set_wall_type before opening makes the editor start in scroll mode, as
        // the visible scroll_type view confirms.
        new DataStoreEditor(app).putInt("set_wall_type", 1);
        SetWallActivity editor = open(image(folder.newFile("a.png"), 480, 300), false);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.scroll_type).getVisibility());
        // The frame appears only after later work completes, so the test polls for it rather than
        // asserting once.
        assertTrue(TestBackend.waitFor(() -> editor.findViewById(R.id.frame).getVisibility() == View.VISIBLE));
        editor.findViewById(R.id.action_bar_title).performClick();
        editor.findViewById(R.id.screen_both).performClick();

        // The frame is two screens wide at the screen's aspect ratio.
        assertEquals(2 * SettingsPref.getRealSizeDisplay("w", 0), awaitWallpaper(WallpaperManager.FLAG_LOCK).getWidth(), 4);
        // The previous check allows 4 px of rounding on the doubled width. This one requires lock
        // and home to return the same bitmap object.
        assertSame(wallpaper(WallpaperManager.FLAG_LOCK), wallpaper(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void portraitImageIsNotOfferedScrollMode() throws Exception {
        // 800 by 1000 is taller than wide, so tapping set_wall_notfix only shows the
        // not_scroll_wall toast and scroll_type stays gone.
        SetWallActivity editor = open(image(folder.newFile("a.png"), 800, 1000), false);
        editor.findViewById(R.id.set_wall_notfix).performClick();

        assertEquals(app.getString(R.string.not_scroll_wall), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.findViewById(R.id.scroll_type).getVisibility());
    }

    @Test
    public void fileOpenedFromDownloadIsDeletedUnlessTheUserKeepsIt() throws Exception {
        File file = folder.newFile("a.png");
        // Passing true marks the file as opened from a download.
        SetWallActivity editor = open(image(file, 1600, 1000), true);
        // screen_both is clicked without the title first, and the test simulates no action that
        // would keep the file.
        editor.findViewById(R.id.screen_both).performClick();

        awaitWallpaper(WallpaperManager.FLAG_LOCK);
        // The file disappears some time after the wallpaper is written, so its absence is polled
        // for.
        assertTrue(TestBackend.waitFor(() -> !file.exists()));
    }

    @Test
    public void onXiaomiOtherAppsAreOfferedInsteadOfLockAndDouble() throws Exception {
        // Both the build manufacturer and the stored flag are set, so the editor treats the device
        // as that maker's and hides screen_lock and screen_double.
        ShadowBuild.setManufacturer("Xiaomi");
        SettingsPref.setXiaomi(app);
        Uri uri = image(folder.newFile("a.png"), 1600, 1000);
        SetWallActivity editor = open(uri, false);
        assertEquals(View.GONE, editor.findViewById(R.id.screen_lock).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.screen_double).getVisibility());
        editor.findViewById(R.id.screen_other).performClick();

        // screen_other starts a chooser wrapping ACTION_ATTACH_DATA on the image uri, so another
        // app applies the image while the editor stays open.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, target.getAction());
        assertEquals(uri, target.getData());
        assertFalse(editor.isFinishing());
    }
}
