/*
 * Shows the images the user has liked, read from the local ActiveAndroid table, in a grid. Every
 * load goes loadData → loadFromDb: the adapter is cleared, a background task counts the liked rows
 * and fetches them newest first, and onPostExecute hands them to the adapter and switches between
 * the empty and result states. The grid reloads from the first position in three cases: on return
 * from the preview activity, on an ACTION_FAVORITE_SYNC broadcast, or when refreshDone is called.
 * Pull-to-refresh only starts FavoriteJob. mSyncReceiver is registered in onCreateView and must be
 * unregistered in onDestroyView.
 */
package ru.pelvaFen.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Collections;
import java.util.List;

import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.adapters.FavoriteAdapter;
import ru.pelvaFen.ui.helpers.QualityImage;
import ru.pelvaFen.ui.interfaces.IItemListener;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.wallpapers.evernote.favorite.FavoriteJob;

public class FavoriteListGridFragment extends AbstractGridFragment implements
        IItemListener {

    public static final String TAG = "FavoriteListGridFragment";
    /**
     * Request code for the preview activity, checked again in onActivityResult.
     */
    public static final int REQUEST_UPDATE = 101;
    /**
     * Broadcast action that mSyncReceiver listens for; receiving it reloads the grid.
     */
    public static final String ACTION_FAVORITE_SYNC = "action_fav_sync_finish";
    /**
     * Number of liked rows. It is written on the background thread only when a load starts at
     * position 0, and read in onPostExecute, so later loads reuse the last count.
     */
    private int mMax;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the preview under this code reloads from position 0, whatever resultCode
        // is, so deletions or unlikes made there show up.
        if (requestCode == REQUEST_UPDATE) {
            loadData(0);
        }
    }

    public static Fragment getInstance(int type, String tip, int top, String sch, int spn, String rzr, String color) {
        // Packs the seven values into the argument Bundle, each under a key spelled like its
        // parameter.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("tip", tip);
        bundle.putInt("top", top);
        bundle.putString("sch", sch);
        bundle.putInt("spn", spn);
        bundle.putString("rzr", rzr);
        bundle.putString("color", color);
        Fragment fragment = new FavoriteListGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void trackUp() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        IntentFilter filter = new IntentFilter(ACTION_FAVORITE_SYNC);
        // From Android 13 (TIRAMISU) registerReceiver takes an export flag; older versions use the
        // overload without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(mSyncReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            requireContext().registerReceiver(mSyncReceiver, filter);
        }

        // The sync receiver is registered before the view is built and is unregistered in
        // onDestroyView; the base registers the updated-item receiver.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll bar starts hidden on each resume; onPostExecute can show it again after a
        // load.
        mMaterialScrollBar.setScrollBarHidden(true);
        mMaterialScrollBar.setVisibility(View.GONE);
        // Rebinds every row so changes made while the fragment was paused are drawn.
        mAdapter.notifyDataSetChanged();
    }

    FavoriteAdapter mAdapter;

    @Override
    protected void setupAdapterWithViewPager() {
        // Uses the shorter display side, e.g. 1080 for a 1080×2340 screen, when calling
        // QualityImage before the adapter is built.
        int minSide = Math.min(DisplayUtils.getDisplayMetrics(getActivity()).heightPixels, DisplayUtils.getDisplayMetrics(getActivity()).widthPixels);
        QualityImage.getImageQuality(getContext(), minSide);
        mAdapter = new FavoriteAdapter(getActivity(), this, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void loadData(int skip) {
        if (skip == 0) {
            // Only a fresh load (skip 0) puts the box into its loading state.
            mLoadedBox.load();
        }
        loadFromDb(skip);
    }

    /**
     * Has no effect here, since loadFromDb already reads every liked row in one query.
     */
    @Override
    public void loadNext(int page) {

    }

    /**
     * The adapter is cleared on the main thread before the query starts; the background query
     * leaves it alone. Every call reads all liked rows. pos only decides whether mMax is recounted
     * and is passed on to the adapter.
     */
    private void loadFromDb(final int pos) {
        mAdapter.clear();
        new AsyncTask<Void, Void, List<ImgObj>>() {
            @Override
            protected List<ImgObj> doInBackground(Void... params) {
                if (pos == 0) {
                    // Recounting only at position 0 keeps mMax fixed during later calls.
                    mMax = new Select()
                            .from(ImgObj.class)
                            .where("is_liked = 1")
                            .count();
                }
                List<ImgObj> items = new Select()
                        .from(ImgObj.class)
                        .where("is_liked = 1")
                        .orderBy("updated_date")
                        .execute();
                // The query sorts by updated_date ascending, and reversing puts the newest first:
                // dates 1, 5, 3 come back as 1, 3, 5 and end up as 5, 3, 1.
                Collections.reverse(items);
                return items;
            }

            @Override
            protected void onPostExecute(List<ImgObj> items) {
                super.onPostExecute(items);
                mAdapter.initData(items, pos, mMax, mRecyclerView.getScrollState());
                // An empty result shows the empty state only on a position-0 load; an empty result
                // at a later position leaves the box as it was.
                if (pos == 0 && items.size() == 0) {
                    mMaterialScrollBar.setScrollBarHidden(true);
                    mMaterialScrollBar.setVisibility(View.GONE);
                    mLoadedBox.empty();
                } else if (items.size() > 0) {
                    mLoadedBox.result();
                    if (needShowBar) {
                        // The bar appears only when needShowBar is set and there are more than 50
                        // items: 51 shows it, 50 hides it.
                        if (items.size() > 50) {
                            mMaterialScrollBar.setScrollBarHidden(false);
                            mMaterialScrollBar.setVisibility(View.VISIBLE);
                        } else {
                            mMaterialScrollBar.setScrollBarHidden(true);
                            mMaterialScrollBar.setVisibility(View.GONE);
                        }
                    }
                }
                // Swipe refresh is turned back on after every load, empty or not.
                mSwipeRefreshLayout.setEnabled(true);
            }
        }.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The catch records any failure to Crashlytics instead of crashing. That covers
            // getActivity() being null and the IllegalArgumentException thrown when the receiver
            // is not registered.
            getActivity().unregisterReceiver(mSyncReceiver);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // The list itself is not reloaded here; that happens only when ACTION_FAVORITE_SYNC
        // reaches mSyncReceiver.
        FavoriteJob.start();
    }

    @Override
    public void refreshDone(){
        super.refreshDone();
        // Clears the adapter before loadData(0) queries again, so rows are never appended twice.
        mAdapter.clear();
        loadData(0);
    }

    @Override
    public void onItemSelected(int pos, View view) {
        // The item list goes to the preview through a static field rather than the Intent; only
        // the position and count are sent as extras.
        PreviewImageActivity.mItemsArray = mAdapter.getItems();
        Intent intent = new Intent(getContext(), PreviewImageActivity.class);
        intent.putExtra(PreviewImageActivity.EXTRA_TYPE, PreviewImageActivity.TYPE_FAVORITE);
        intent.putExtra(PreviewImageActivity.EXTRA_POSITION, pos);
        intent.putExtra(PreviewImageActivity.EXTRA_MAX, mAdapter.getItemCount());
        // Returning from the preview under REQUEST_UPDATE triggers the reload in onActivityResult.
        startActivityForResult(intent, REQUEST_UPDATE);
    }

    @Override
    public void deleteImage() {
        // Only switches to the empty state when the adapter has no items left; otherwise it does
        // nothing.
        if (mAdapter.getItemCount() == 0) {
            mLoadedBox.empty();
            mMaterialScrollBar.setScrollBarHidden(true);
            mMaterialScrollBar.setVisibility(View.GONE);
        }
    }

    BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case before triggering the same reload as
            // refreshDone.
            if (intent.getAction().equalsIgnoreCase(ACTION_FAVORITE_SYNC)) {
                refreshDone();
            }
        }
    };
}
