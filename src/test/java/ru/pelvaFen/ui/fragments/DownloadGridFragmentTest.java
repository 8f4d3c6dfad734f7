/*
 * Robolectric tests for the downloads grid, opened from the main screen's menu. They reuse the
 * row, open and shown helpers of the favourites grid test and share one TestBackend class rule.
 * Each test saves ImgObj rows and writes files into the downloaded folder, opens the grid of type
 * 2, and waits until its adapter lists something. It then checks which sids are shown.
 */
package ru.pelvaFen.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelvaFen.ui.fragments.FavoriteListGridFragmentTest.open;
import static ru.pelvaFen.ui.fragments.FavoriteListGridFragmentTest.row;
import static ru.pelvaFen.ui.fragments.FavoriteListGridFragmentTest.shown;

import android.content.Intent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.net.entities.User;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.adapters.DownloadedAdapter;

@RunWith(RobolectricTestRunner.class)
public class DownloadGridFragmentTest {

    @ClassRule
    public static final TestBackend backend = new TestBackend();

    /**
     * Writes a one-byte file named after the sid with ".jpg", at the file path behind the folder's
     * document Uri. The tests only need the file to exist, not to hold a real picture.
     */
    private static void file(String sid) throws Exception {
        File file = new File(PathHelper.getDownloadedFolder().getFile(sid + ".jpg").getUri().getPath());
        Files.write(file.toPath(), new byte[]{1});
    }

    @Test
    public void downloadsWhoseFilesAreInTheFolderShowAndATapOpensTheViewerOnThem() throws Exception {
        row("kept", false, true, 1);
        file("kept");
        // This row is marked downloaded but gets no file, so the expected list leaves it out.
        row("gone", false, true, 2);
        // a favourite's file in the same folder is no download
        row("liked", true, false, 3);
        file("liked");
        DownloadGridFragment grid = open(2, DownloadGridFragment.class);
        assertTrue(TestBackend.waitFor(() -> !shown(grid).isEmpty()));
        assertEquals(List.of("kept"), shown(grid));

        ((DownloadedAdapter) grid.mRecyclerView.getAdapter()).onItemSelected(0, null);
        Intent viewer = shadowOf(grid.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(PreviewImageActivity.TYPE_DOWNLOAD, viewer.getIntExtra(PreviewImageActivity.EXTRA_TYPE, -1));
        assertEquals("kept", PreviewImageActivity.mItemsArray.get(0).getSid());
    }

    @Test
    public void aFileNoRowKnowsBecomesADownloadAndALoggedInUserSeesOnlyTheirs() throws Exception {
        User.save(FonApplication.getInstance(), "", "token", "anna@example.org");
        row("install", false, true, 1);
        file("install");
        // "earlier" has a file but no saved row. "install" has both a row and a file, yet the test
        // expects only "earlier" to show for the logged-in user.
        file("earlier");
        DownloadGridFragment grid = open(2, DownloadGridFragment.class);
        assertTrue(TestBackend.waitFor(() -> !shown(grid).isEmpty()));
        // the new row is the user's
        assertEquals(List.of("earlier"), shown(grid));
    }
}
