package ru.pelvaFen.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.pelvaFen.R;
import ru.pelvaFen.TestBackend;

/** The crop and scale rules of the three set flows and the screens each target sets. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHelperTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final int screenWidth = SettingsPref.getRealSizeDisplay("w", 0);
    private final int screenHeight = SettingsPref.getRealSizeDisplay("h", 0);

    /** A PNG file of the given size. */
    public static Uri image(File file, int width, int height) throws IOException {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static Bitmap wallpaper(int which) {
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(which);
    }

    /** Waits until the worker has set the given screen's wallpaper and gives it. */
    public static Bitmap awaitWallpaper(int which) {
        assertTrue(TestBackend.waitFor(() -> wallpaper(which) != null));
        return wallpaper(which);
    }

    private Uri image() throws IOException {
        return image(folder.newFile("a.png"), 1600, 1000);
    }

    /** Width of the 1600x1000 image once scaled to the screen height. */
    private int scaledWidth() {
        return 1600 * screenHeight / 1000;
    }

    @Test
    public void cropRectIsCutFromImageScaledToScreenHeightAndSetOnLockOnly() throws IOException {
        WallpaperHelper.setWallpaper(app, image(), 0,
                new RectF(0.25f, 0, 0.75f, 1), 2, true);

        assertTrue(TestBackend.waitFor(() -> app.getString(R.string.wallpaper_is_set).equals(ShadowToast.getTextOfLatestToast())));
        Bitmap lock = wallpaper(WallpaperManager.FLAG_LOCK);
        assertEquals(scaledWidth() / 2, lock.getWidth(), 1);
        assertEquals(screenHeight, lock.getHeight());
        assertNull(wallpaper(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void scrollStripInCropFlowIsMovedBackWhenItRunsPastTheImage() throws IOException {
        // The crop runs from 60% to 90% of the width; a strip twice as wide runs past the end.
        WallpaperHelper.setWallpaper(app, image(), 1,
                new RectF(0.6f, 0, 0.9f, 1), 1, true);

        assertEquals(scaledWidth() * 0.6f, awaitWallpaper(WallpaperManager.FLAG_SYSTEM).getWidth(), 2);
    }

    @Test
    public void scrollerCropsTheFrameScaledFromScreenToImageOnBothScreens() throws IOException {
        // A frame from 50 to 200 layout pixels over the image shown at the screen's width.
        WallpaperHelper.setWallpaperScroller(app, image(), 1,
                new RectF(50, 0, 200, 100), 0, true);

        Bitmap home = awaitWallpaper(WallpaperManager.FLAG_SYSTEM);
        assertEquals(150f * scaledWidth() / screenWidth, home.getWidth(), 2);
        assertEquals(screenHeight, home.getHeight());
        assertSame(home, wallpaper(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void doubleEffectPutsPlainCropOnHomeAndFilteredCopyOnLock() throws IOException {
        WallpaperHelper.setWallpaper(app, image(), 0,
                new RectF(0, 0, 0.5f, 1), 14, true);

        Bitmap lock = awaitWallpaper(WallpaperManager.FLAG_LOCK);
        Bitmap home = wallpaper(WallpaperManager.FLAG_SYSTEM);
        assertNotSame(home, lock);
        assertEquals(home.getWidth(), lock.getWidth());
        assertEquals(scaledWidth() / 2, home.getWidth(), 1);
    }

    @Test
    public void withoutCropTheCentreScreenWidthGoesToTheStoredTarget() throws IOException {
        // The settings screen's install target: 2, the lock screen.
        new DataStoreEditor(app).putInt("install_wallpaper", 2);
        WallpaperHelper.setWallpaperWithoutCrop(app, image(), 0);

        Bitmap lock = awaitWallpaper(WallpaperManager.FLAG_LOCK);
        assertEquals(screenWidth, lock.getWidth());
        assertEquals(screenHeight, lock.getHeight());
        assertNull(wallpaper(WallpaperManager.FLAG_SYSTEM));
    }
}
