/*
 * Robolectric tests for the side menu that lists sections from the TestBackend server. rows binds
 * a fresh view holder for each adapter position and reads one text view, so titles and counts can
 * be compared without depending on layout. The tests cover listing a section and loading its
 * images, sorting only the server sections, and hiding the progress view after a failed or offline
 * request.
 */
package ru.pelvaFen.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import ru.pelvaFen.R;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.adapters.WeakRecyclerAdapter;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    @ClassRule
    public static final TestBackend backend = new TestBackend();

    private static MenuFragment menu(MainActivity activity) {
        // The menu is the fragment placed in menu_container by MainActivity's setup.
        return (MenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_container);
    }

    /** The text the menu's rows show in the view with that id. */
    private static List<String> rows(MenuFragment menu, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < menu.mAdapter.getItemCount(); i++) {
            // Creating and binding a holder per position reads every row, including rows the
            // RecyclerView has not laid out.
            RecyclerView.ViewHolder row = menu.mAdapter.createViewHolder(menu.mRecyclerView, menu.mAdapter.getItemViewType(i));
            menu.mAdapter.bindViewHolder(row, i);
            texts.add(((TextView) row.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> titles(MenuFragment menu) {
        return rows(menu, R.id.title);
    }

    @Test
    public void menuListsServerSectionsAndSelectingOneFillsTheGridFromServer() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuFragment menu = menu(activity);
        assertTrue(TestBackend.waitFor(() -> titles(menu).contains("Space")));
        // premium entry (this build sells the subscription), favourites, downloads, best, new
        assertEquals(activity.getString(R.string.section_premium), titles(menu).get(0));
        // Positions 0 to 4 hold the fixed entries listed above, so index 4 is "new". The sort test
        // relies on the same count of five.
        assertEquals(activity.getString(R.string.menu_new), titles(menu).get(4));

        int space = titles(menu).indexOf("Space");
        menu.mAdapter.onItemClick(space, menu.mRecyclerView.getChildAt(0));
        assertEquals("Space", activity.getSupportActionBar().getTitle());
        ImageGridFragment grid = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Of the ImageGridFragments attached, the one with top equal to 0 is the grid this
            // section filled.
            if (f instanceof ImageGridFragment && ((ImageGridFragment) f).top == 0) grid = (ImageGridFragment) f;
        }
        RecyclerView list = grid.requireView().findViewById(R.id.recycler_view);
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0));

        // The same URL is fetched directly from the local backend to compare against. Each item
        // has one "sid" key, so splitting on it gives one piece more than the number of items: for
        // [{"sid":"a"},{"sid":"b"}], 3 pieces mean 2 items.
        String expected = new OkHttpClient().newCall(new Request.Builder()
                .url("http://localhost:8089/app/api.php?rzr=space&top=0&spn=0").build()).execute().body().string();
        WeakRecyclerAdapter images = (WeakRecyclerAdapter) list.getAdapter();
        assertTrue(expected.contains("\"sid\":\"" + images.getItem(0).getSid() + "\""));
        assertEquals(expected.split("\"sid\"").length - 1, images.getItemCount());
    }

    @Test
    public void sortingReordersOnlyServerSectionsAndKeepsTheSelection() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuFragment menu = menu(activity);
        assertTrue(TestBackend.waitFor(() -> titles(menu).contains("Space")));
        // The first five titles are captured before sorting, to check that sorting leaves them in
        // place.
        List<String> leading = titles(menu).subList(0, 5);
        menu.mAdapter.onItemClick(titles(menu).indexOf("Space"), menu.mRecyclerView.getChildAt(0));

        menu.requireView().findViewById(R.id.btn_sort_count).performClick();
        // Count texts from position 5 on are parsed as integers and must be non-increasing.
        List<String> counts = rows(menu, R.id.count).subList(5, menu.mAdapter.getItemCount());
        for (int i = 1; i < counts.size(); i++) {
            assertTrue(Integer.parseInt(counts.get(i - 1)) >= Integer.parseInt(counts.get(i)));
        }
        assertEquals(new ArrayList<>(leading), titles(menu).subList(0, 5));
        // The selection follows "Space" to its new position instead of staying at the old index.
        assertEquals("Space", titles(menu).get(menu.mAdapter.getSelectedPosition()));

        menu.requireView().findViewById(R.id.btn_sort_alphabet).performClick();
        List<String> names = titles(menu).subList(5, titles(menu).size());
        List<String> sorted = new ArrayList<>(names);
        // Alphabetical sorting ignores case, so it is compared against compareToIgnoreCase.
        sorted.sort(String::compareToIgnoreCase);
        assertEquals(sorted, names);
        assertEquals("Space", titles(menu).get(menu.mAdapter.getSelectedPosition()));
    }

    @Test
    public void failedOrOfflineSectionRequestHidesTheProgressAgain() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuFragment menu = menu(activity);
        assertTrue(TestBackend.waitFor(() -> titles(menu).contains("Space")));
        View progress = menu.requireView().findViewById(R.id.rlProgress);

        // The backend is stopped so the reload fails. The finally block restarts it so the rest of
        // the test and later tests still reach the server.
        backend.stop();
        try {
            menu.clearAndLoadNewMenuData();
            assertEquals(View.VISIBLE, progress.getVisibility());
            assertTrue(TestBackend.waitFor(() -> progress.getVisibility() == View.GONE));
        } finally {
            backend.start();
        }
        // A null active network makes the device look offline. The progress still appears and then
        // hides, and pull-to-refresh stays enabled.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        menu.clearAndLoadNewMenuData();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(TestBackend.waitFor(() -> progress.getVisibility() == View.GONE));
        assertTrue(menu.mSwipeRefreshLayout.isEnabled());
    }
}
