/*
 * Checks GlideImageLoader against real PNG files written to a temporary folder. A single load must
 * put the image on the ImageView at its file size and colour and report success. A second load on
 * the same view must replace the first, so that only the second callback fires. Callbacks record
 * "success" or "error" in an AtomicReference, which the tests poll with TestBackend.waitFor while
 * the main looper runs.
 */
package ru.pelvaFen.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import ru.pelvaFen.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadWithoutCacheGoesThroughGeneratedApiAndShowsTheImage() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // the loader's requests start from the application context's manager
        assertTrue(Glide.with(context.getApplicationContext()) instanceof GlideRequests);

        File file = picture("picture.png", Color.RED);
        ImageView imageView = new ImageView(context);
        AtomicReference<String> outcome = new AtomicReference<>();
        GlideImageLoader.loadWithoutCache(context, file, imageView, callback(outcome));

        // The reference stays null until a callback fires; waitFor gives up after 200 rounds and
        // returns the last check.
        assertTrue(TestBackend.waitFor(() -> outcome.get() != null));
        assertEquals("success", outcome.get());
        // The cast assumes the view holds a BitmapDrawable. A 40x30 result equals the source, so
        // the image was not resized; (20, 15) is its centre.
        Bitmap shown = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(20, 15));
    }

    @Test
    public void aSecondLoadOnTheSameViewCancelsTheFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageView imageView = new ImageView(context);
        AtomicReference<String> first = new AtomicReference<>();
        AtomicReference<String> second = new AtomicReference<>();
        GlideImageLoader.loadWithCache(context, picture("old.png", Color.RED), imageView, callback(first));
        GlideImageLoader.loadWithCache(context, picture("new.png", Color.BLUE), imageView, callback(second));

        assertTrue(TestBackend.waitFor(() -> second.get() != null));
        Thread.sleep(300); // time for the first to finish, were it not cancelled
        // Running the main looper delivers any callback the first request would have posted after
        // the pause.
        ShadowLooper.idleMainLooper();
        assertEquals("success", second.get());
        // Null means the first request reached neither onSuccess nor onError.
        assertNull(first.get());
        assertEquals(Color.BLUE, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getPixel(20, 15));
    }

    /**
     * Writes a 40x30 PNG of one colour. TemporaryFolder.newFile fails when the name already
     * exists, so each call in a test uses its own name.
     */
    private File picture(String name, int color) throws IOException {
        File file = folder.newFile(name);
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        source.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(source.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }

    /**
     * Each call overwrites the outcome, so the reference holds whichever callback ran last.
     */
    private static GlideImageLoader.LoadCallback callback(AtomicReference<String> outcome) {
        return new GlideImageLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                outcome.set("success");
            }

            @Override
            public void onError() {
                outcome.set("error");
            }
        };
    }
}
