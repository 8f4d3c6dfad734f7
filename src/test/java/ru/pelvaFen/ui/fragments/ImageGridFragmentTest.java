/*
 * Robolectric tests for the paged image grid. show places an ImageGridFragment with the given
 * arguments in the main screen and commits it at once, and adapter reads its WeakRecyclerAdapter.
 * The tests cover page-by-page loading, an empty search, and the error box with retry. The error
 * case stops and restarts the shared TestBackend.
 */
package ru.pelvaFen.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import ru.pelvaFen.R;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.adapters.WeakRecyclerAdapter;

@RunWith(RobolectricTestRunner.class)
public class ImageGridFragmentTest {

    @ClassRule
    public static final TestBackend backend = new TestBackend();

    /** A grid for the arguments, alone in the main screen's pager place. */
    private static ImageGridFragment show(String tip, String sch, String rzr, String color) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment grid = ImageGridFragment.getInstance(0, tip, 0, sch, 0, rzr, color);
        // commitNow attaches the fragment synchronously, so requireView works as soon as show
        // returns.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.root_view, grid).commitNow();
        return (ImageGridFragment) grid;
    }

    private static WeakRecyclerAdapter adapter(ImageGridFragment grid) {
        return (WeakRecyclerAdapter) ((RecyclerView) grid.requireView().findViewById(R.id.recycler_view)).getAdapter();
    }

    @Test
    public void pagesLoadAsTheGridReachesThemUntilTheListEnds() {
        ImageGridFragment grid = show("", null, "", null);
        WeakRecyclerAdapter adapter = adapter(grid);
        // a full first page is followed by a page of placeholders
        assertTrue(TestBackend.waitFor(() -> adapter.getItemCount() == 200));
        assertEquals(View.VISIBLE, grid.mRecyclerView.getVisibility());

        // Asking for position 150 loads the second page and adds another page of placeholders,
        // taking the count from 200 to 300.
        grid.loadImages(150);
        assertTrue(TestBackend.waitFor(() -> adapter.getItemCount() == 300));
        // the last page (40 images) ends the list
        grid.loadImages(250);
        // The 40-image last page takes the count to 200 + 40 = 240 with no trailing placeholders,
        // so the final position holds an image.
        assertTrue(TestBackend.waitFor(() -> adapter.getItemCount() == 240));
        assertTrue(adapter.getItem(239) != null);
    }

    @Test
    public void searchWithoutMatchShowsEmptyBox() {
        ImageGridFragment grid = show("sch", "zzzz-no-such-tag", "", null);
        assertTrue(TestBackend.waitFor(() -> grid.mLoadedBox.getEmptyBox().getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, grid.mRecyclerView.getVisibility());
    }

    @Test
    public void failingServerShowsErrorBoxAndRetryLoads() throws Exception {
        // The server is stopped before the grid opens, so its first request fails.
        backend.stop();
        ImageGridFragment grid = show("", null, "space", null);
        View error = grid.requireView().findViewById(R.id.btn_try_again);
        assertTrue(TestBackend.waitFor(() -> error.isShown()));
        assertEquals(grid.getString(R.string.error_loading),
                ((TextView) grid.requireView().findViewById(R.id.error)).getText().toString());

        backend.start();
        error.performClick();
        assertTrue(TestBackend.waitFor(() -> adapter(grid).getItemCount() > 0));
        // After the retry succeeds, the error button's parent box is hidden.
        assertEquals(View.GONE, ((View) error.getParent()).getVisibility());
    }
}
