/*
 * Walks from the main screen to the image viewer. It builds MainActivity, puts an
 * ImageGridFragment into its root view and waits for the grid to list 200 items. It then selects
 * one and starts PreviewImageActivity with the intent the main screen sent. The public fields keep
 * the main screen, grid and intent so that tests can send the viewer's result back.
 */
package ru.pelvaFen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.fragments.ImageGridFragment;

/** The viewer as the user opens it: the newest wallpapers' grid, a tap on one image. */
public final class ViewerTestSupport {

    public MainActivity main;
    public ImageGridFragment grid;
    public Intent viewerIntent;

    public PreviewImageActivity open(int position) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = (ImageGridFragment) ImageGridFragment.getInstance(0, "", 0, null, 0, "", null);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.root_view, grid).commitNow();
        RecyclerView list = grid.requireView().findViewById(R.id.recycler_view);
        // waitFor runs the main looper between checks, so the grid's replies arrive while it
        // polls.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 200));
        grid.onItemSelected(position, null);
        // The viewer is started for a result; its intent is kept so a test can pass it to
        // receiveResult later.
        viewerIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        PreviewImageActivity viewer = Robolectric.buildActivity(PreviewImageActivity.class, viewerIntent).setup().visible().get();
        // the info panel is filled from the server
        assertTrue(TestBackend.waitFor(() -> ((TextView) viewer.findViewById(R.id.info_down)).length() > 0));
        return viewer;
    }
}
