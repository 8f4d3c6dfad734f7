/*
 * Robolectric tests for the image viewer page, opened through ViewerTestSupport at a given
 * position with the TestBackend serving images. They cover downloading with a progress dialog from
 * the main domain or a reserve mirror, cancelling a download, liking and unliking with the grid
 * update broadcast, and sharing plus the preview format toggle. downloaded gives the file a page's
 * sid maps to in the download folder.
 */
package ru.pelvaFen.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.ViewerTestSupport;
import ru.pelvaFen.db.LikeHelper;
import ru.pelvaFen.db.LoadedImgHelper;
import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.net.responses.Rezerv;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.dialogs.ProgressDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class PreviewImageFragmentTest {

    @ClassRule
    public static final TestBackend backend = new TestBackend();

    private final ViewerTestSupport support = new ViewerTestSupport();

    private static DocumentFile downloaded(PreviewImageFragment page) {
        return PathHelper.getDownloadedFolder().getFile(page.mImgObj.getSid() + ".jpg");
    }

    @Test
    public void downloadWithProgressKeepsTheFileFromTheMainDomainOrAMirror() {
        // The loop runs once without a mirror and once with one in the same test. The download
        // counter accumulates, so it is expected to be 1, then 2.
        for (boolean mirror : new boolean[]{false, true}) {
            PreviewImageActivity viewer = support.open(mirror ? 5 : 4);
            // the server's reserve mirror, a host the run points at the backend stand-in
            FonApplication.mReserv = mirror ? new Gson().fromJson("{down:['https://mirror2.wallpaper-app.example/']}", Rezerv.class) : null;
            PreviewImageFragment page = viewer.getCurrentFragment();
            viewer.findViewById(R.id.download).performClick();
            viewer.getSupportFragmentManager().executePendingTransactions();
            // The progress dialog must be attached while the download runs.
            assertNotNull(viewer.getSupportFragmentManager().findFragmentByTag(""));
            // The download button hides once the file has been saved.
            assertTrue(TestBackend.waitFor(() -> viewer.findViewById(R.id.download).getVisibility() == View.GONE));
            assertTrue(downloaded(page).length() > 0);
            assertTrue(LoadedImgHelper.isDownloaded(page.mImgObj));
            assertEquals(mirror ? 2 : 1, SettingsPref.getCountDown(viewer));
        }
    }

    @Test
    public void cancelledDownloadLeavesNoFile() {
        PreviewImageActivity viewer = support.open(6);
        PreviewImageFragment page = viewer.getCurrentFragment();
        viewer.findViewById(R.id.download).performClick();
        viewer.getSupportFragmentManager().executePendingTransactions();
        ProgressDialogFragment dialog = (ProgressDialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("");
        // Cancels from the dialog. The never-true wait that follows only gives the cancelled work
        // time to finish.
        dialog.requireView().findViewById(R.id.cancel).performClick();
        TestBackend.waitFor(() -> false);

        assertFalse(downloaded(page).exists());
        assertFalse(LoadedImgHelper.isDownloaded(page.mImgObj));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.download).getVisibility());
        // Cancelling shows the cancel string as a toast and leaves neither a file nor a download
        // record.
        assertEquals(viewer.getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeAndUnlikeUpdateTheDatabaseAndTheGrids() {
        PreviewImageActivity viewer = support.open(2);
        String sid = viewer.getCurrentFragment().mImgObj.getSid();
        viewer.findViewById(R.id.add_favorite).performClick();
        assertTrue(LikeHelper.isLiked(sid));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.delete_favorite).getVisibility());
        // The newest broadcast must be the grid update, carrying 2, the position the viewer was
        // opened at.
        Intent update = shadowOf(viewer.getApplication()).getBroadcastIntents().get(shadowOf(viewer.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(AbstractGridFragment.ACTION_UPDATED_ITEM, update.getAction());
        assertEquals(2, update.getIntExtra(AbstractGridFragment.EXTRA_POSITION, -1));

        viewer.findViewById(R.id.delete_favorite).performClick();
        assertFalse(LikeHelper.isLiked(sid));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.add_favorite).getVisibility());
    }

    @Test
    public void shareSendsTheShownPictureAndFormatToggleSwitchesThePreviews() {
        PreviewImageActivity viewer = support.open(1);
        PreviewImageFragment page = viewer.getCurrentFragment();
        assertTrue(TestBackend.waitFor(() -> page.mImageView.getVisibility() == View.VISIBLE));
        // The share option starts a chooser whose wrapped intent sends the picture as a content
        // Uri. Its text ends with the "/Wall/" path and the sid.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/Wall/" + page.mImgObj.getSid()));

        // The vertical-format option flips the stored preview type between 0 and 1 on each
        // selection.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_format_vertical));
        assertEquals(1, SettingsPref.getSetFormatPreviewType(viewer));
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_format_vertical));
        assertEquals(0, SettingsPref.getSetFormatPreviewType(viewer));
    }
}
