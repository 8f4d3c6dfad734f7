/*
 * Robolectric tests for the favourites grid, plus package-level helpers that the downloads grid
 * test also imports. row saves an ImgObj for this install, open picks a menu section in a freshly
 * built MainActivity and returns the grid fragment it shows, and shown reads the sids that grid's
 * adapter holds. The tests cover ordering and tapping, a pull-to-refresh sync against the backend,
 * and two overlapping reloads. All of them depend on the TestBackend class rule for the server and
 * for waiting.
 */
package ru.pelvaFen.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.entities.Section;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.adapters.FavoriteAdapter;
import ru.pelvaFen.wallpapers.evernote.favorite.FavoriteJob;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListGridFragmentTest {

    @ClassRule
    public static final TestBackend backend = new TestBackend();

    /**
     * Saves an ImgObj owned by the application's identificator, with the given liked and
     * downloaded flags and updated date. The date is the sort key the first test checks. The saved
     * entity is returned so a caller can change it and save it again.
     */
    static ImgObj row(String sid, boolean liked, boolean downloaded, long date) {
        ImgObj img = new ImgObj();
        img.setSid(sid);
        img.setIs_liked(liked);
        img.setDownloaded(downloaded);
        img.setUser(FonApplication.getInstance().getIdentificator());
        img.setUpdatedDate(date);
        img.save();
        return img;
    }

    /** The menu's row of that type (1 favourites, 2 downloads) chosen in the main screen. */
    static <T extends Fragment> T open(int type, Class<T> grid) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Section section = new Section();
        section.setType(type);
        section.setRzr("own list");
        main.sectionSelect(section);
        // The condition is never true, so this call only waits, giving the section switch time to
        // attach its fragment before the fragments are searched.
        TestBackend.waitFor(() -> false);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (grid.isInstance(fragment)) return grid.cast(fragment);
        }
        // No attached fragment is of the requested class, so the failure names that class.
        throw new AssertionError("no " + grid.getSimpleName());
    }

    static List<String> shown(AbstractGridFragment grid) {
        List<String> sids = new ArrayList<>();
        // Both grids are read through this cast to FavoriteAdapter, so the order of the returned
        // list is the adapter's order.
        for (ImgObj img : ((FavoriteAdapter) grid.mRecyclerView.getAdapter()).getItems()) sids.add(img.getSid());
        return sids;
    }

    @Test
    public void likedImagesShowNewestFirstAndATapOpensTheViewerOnThem() {
        row("a", true, false, 1);
        row("b", true, false, 3);
        row("c", true, false, 2);
        // "d" is only downloaded, not liked, so the expected count is 3. Dates 3, 2, 1 give the
        // order b, c, a.
        row("d", false, true, 4);
        FavoriteListGridFragment grid = open(1, FavoriteListGridFragment.class);
        assertTrue(TestBackend.waitFor(() -> grid.mAdapter.getItemCount() == 3));
        assertEquals(List.of("b", "c", "a"), shown(grid));

        // Position 1 is "c" in the newest-first order. The viewer must get that position and the
        // very same list object, which assertSame checks.
        grid.onItemSelected(1, null);
        Intent viewer = shadowOf(grid.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(PreviewImageActivity.TYPE_FAVORITE, viewer.getIntExtra(PreviewImageActivity.EXTRA_TYPE, -1));
        assertEquals(1, viewer.getIntExtra(PreviewImageActivity.EXTRA_POSITION, -1));
        assertSame(grid.mAdapter.getItems(), PreviewImageActivity.mItemsArray);
        // the updated-item receiver is registered once (by the base)
        assertEquals(1, shadowOf(grid.requireActivity().getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver == grid.mUpdatedItemReceiver).count());
    }

    @Test
    public void pullToRefreshSendsTheLikesAndShowsTheServersFavourites() throws Exception {
        // liked on another device of this install, already on the server
        Map<String, String> other = new HashMap<>(Map.of("tip", "fav_sync", "like", "0whyf3"));
        // Adds the auth fields to the request map. The favourite-sync call is then sent straight
        // to the backend, so the server holds "0whyf3" before the grid opens.
        RequestHelper.putAuthData(other);
        HttpHelper.getInstance().getHttpService().favoriteSync(other).execute();
        ImgObj liked = row("0iq58f", true, false, System.currentTimeMillis());
        // Marks the local like as not yet sent, so the refresh has to upload it.
        liked.setLike_sync_status(ImgObj.LIKE_NOT_SENT);
        liked.save();
        FavoriteListGridFragment grid = open(1, FavoriteListGridFragment.class);
        assertTrue(TestBackend.waitFor(() -> grid.mAdapter.getItemCount() == 1));

        grid.onRefresh();
        // Android's job scheduler runs the sync; Robolectric only keeps it pending
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(FavoriteJob.TAG)) {
            // Runs each pending FavoriteJob request directly, with the context and job id, in
            // place of the scheduler.
            JobProxy.Common job = new JobProxy.Common(grid.requireContext(), new JobCat("test"), request.getJobId());
            job.executeJobRequest(job.getPendingRequest(true, true), null);
        }
        // Two rows are expected: the local like plus the one fetched from the server.
        assertTrue(TestBackend.waitFor(() -> grid.mAdapter.getItemCount() == 2));
        assertTrue(shown(grid).containsAll(List.of("0iq58f", "0whyf3")));
    }

    @Test
    public void aSecondReloadLeavesTheShownListAloneWhileItReadsTheRows() {
        row("a", true, false, 1);
        FavoriteListGridFragment grid = open(1, FavoriteListGridFragment.class);
        assertTrue(TestBackend.waitFor(() -> grid.mAdapter.getItemCount() == 1));
        List<Runnable> reads = new ArrayList<>();
        // AsyncTask work is collected into reads instead of being run, so the test decides when
        // each database read runs and in what order.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        // e.g. the sync's broadcast right after a return from the viewer
        grid.loadData(0);
        grid.loadData(0);
        // The first read runs, and idling the main looper delivers its result. The shown count
        // stays at the single row.
        reads.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.mAdapter.getItemCount());
        // the second read runs off the main thread, where the grid is not told of changes
        reads.get(1).run();
        assertEquals(1, grid.mAdapter.getItemCount());
    }
}
