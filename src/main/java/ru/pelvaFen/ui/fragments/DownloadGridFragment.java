/*
 * Shows the images stored in the local ActiveAndroid table as downloaded, keeping only rows whose
 * "<sid>.jpg" file is still present in the downloaded folder. Rows are read in a background
 * AsyncTask; the adapter, LoadedBox state and scroll bar are then updated on the main thread.
 * Every refresh path (swipe, ACTION_DOWNLOADED_SYNC broadcast) goes through refreshDone, which
 * clears the adapter and reloads from page 0. loadNext and trackUp are empty, so the whole list is
 * always loaded in one pass.
 */
package ru.pelvaFen.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;

import java.util.Collections;
import java.util.List;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.db.LoadedImgHelper;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.sd.IFile;
import ru.pelvaFen.ui.adapters.DownloadedAdapter;
import ru.pelvaFen.ui.helpers.QualityImage;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.utils.PermissionUtils;

public class DownloadGridFragment extends AbstractGridFragment
{
    public static final String ACTION_DOWNLOADED_SYNC = "action_downloaded_sync_finish";
    public static final String TAG = "DownloadGridFragment";

    private DownloadedAdapter mAdapter;

    /**
     * Stores each parameter in the arguments bundle under a key equal to its name, for later
     * reading through getArguments.
     */
    public static Fragment getInstance(int type, String tip, int top, String sch, int spn, String rzr, String color)
    {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("tip", tip);
        args.putInt("top", top);
        args.putString("sch", sch);
        args.putInt("spn", spn);
        args.putString("rzr", rzr);
        args.putString("color", color);

        Fragment fragment = new DownloadGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Permissions are checked and the sync receiver registered before super builds the view
        // and starts the first load. Registration is paired with the unregister in onDestroyView.
        PermissionUtils.checkPermissions(getActivity());
        IntentFilter filter = new IntentFilter(ACTION_DOWNLOADED_SYNC);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            getActivity().registerReceiver(mSyncReceiver, filter, Context.RECEIVER_EXPORTED);
        }else
        {
            getActivity().registerReceiver(mSyncReceiver, filter);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onResume()
    {
        super.onResume();

        // Each resume hides the bar and redraws the adapter. A later load with more than 50 items
        // may show the bar again.
        mMaterialScrollBar.setScrollBarHidden(true);
        mMaterialScrollBar.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override public void loadNext(int position)
    {

    }

    @Override protected void setupAdapterWithViewPager()
    {
        DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(getActivity());
        // The smaller screen side is used, for example 1080 on a 1080×2340 display.
        int minSize = Math.min(metrics.heightPixels, metrics.widthPixels);
        QualityImage.getImageQuality(getContext(), minSize);

        mAdapter = new DownloadedAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override public void loadData(int pos)
    {
        // Only a first-page request puts LoadedBox into its loading state.
        if (pos == 0) mLoadedBox.load();

        loadDataFromLocalDb(pos);
    }

    public void loadDataFromLocalDb(int pos)
    {
        new AsyncTask<Void, Void, List<ImgObj>>()
        {
            @Override protected List<ImgObj> doInBackground(Void... params)
            {
                LoadedImgHelper.startCheckingDownloaded(getContext());

                String userId = FonApplication.getInstance().getIdentificator();
                // With a logged-in user, rows are filtered by its email; without one, all downloaded rows
                // are returned.
                if (FonApplication.getInstance().getCurrentUser() != null)
                {
                    userId = FonApplication.getInstance().getCurrentUser().getEmail();
                }

                if (pos == 0)
                {
                    if(FonApplication.getInstance().getCurrentUser()== null)
                    {
                        new Select().from(ImgObj.class).where("is_downloaded = 1").count();
                    }
                    else
                    {
                        new Select().from(ImgObj.class).where("is_downloaded = 1").where("user = ?", userId).count();
                    }
                }

                List<ImgObj> imagesList;

                if(FonApplication.getInstance().getCurrentUser()== null)
                {
                    imagesList = new Select().from(ImgObj.class).where("is_downloaded = 1").execute();
                }
                else
                {
                    imagesList = new Select().from(ImgObj.class).where("is_downloaded = 1").where("user = ?", userId).execute();
                }

                // Reversed, so the last row returned by the query is shown first.
                Collections.reverse(imagesList);

                // Drop entries whose file is no longer in the downloaded folder
                IFile downloadedFolder = PathHelper.getDownloadedFolder();
                // After a removal, i is decremented so the element that shifted into index i is
                // checked next. For example, removing index 3 moves the old index 4 to 3, which is
                // then examined.
                for (int i = 0; i < imagesList.size(); i++)
                {
                    DocumentFile file = downloadedFolder.getFile(imagesList.get(i).getSid() + ".jpg");
                    if (file == null || !file.exists())
                    {
                        imagesList.remove(i); i--;
                    }
                }

                return imagesList;
            }

            @Override protected void onPostExecute(List<ImgObj> list)
            {
                super.onPostExecute(list);

                mAdapter.initData(list, mRecyclerView.getScrollState());

                // An empty first page shows the empty box and hides the bar. A non-empty list
                // shows the data. The bar becomes visible only when the setting allows it and
                // there are more than 50 items.
                if (pos == 0 && list.isEmpty())
                {
                    mMaterialScrollBar.setScrollBarHidden(true);
                    mMaterialScrollBar.setVisibility(View.GONE);
                    mLoadedBox.empty();
                }
                else if (list.size() > 0)
                {
                    mLoadedBox.result();
                    if (needShowBar)
                    {
                        if (list.size() <= 50)
                        {
                            mMaterialScrollBar.setScrollBarHidden(true);
                            mMaterialScrollBar.setVisibility(View.GONE);
                        }
                        else
                        {
                            mMaterialScrollBar.setScrollBarHidden(false);
                            mMaterialScrollBar.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Refresh is re-enabled after every load here, without the first-item and toolbar
                // check used in the base class.
                mSwipeRefreshLayout.setEnabled(true);
            }
        }.execute();
    }

    @Override    public void onDestroyView()
    {
        super.onDestroyView();
        try
        {
            getActivity().unregisterReceiver(mSyncReceiver);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the base class, this neither disables the layout nor waits; it goes straight to
     * refreshDone, which stops the spinner and reloads.
     */
    @Override public void onRefresh()
    {
        refreshDone();
    }

    @Override    public void refreshDone()
    {
        // The base call re-applies the refresh gate and stops the spinner. The adapter is then
        // cleared and reloaded from page 0.
        super.refreshDone();
        mAdapter.clear();
        loadData(0);
    }

    private int sync = 0;

    BroadcastReceiver mSyncReceiver = new BroadcastReceiver()
    {
        @Override public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equalsIgnoreCase(DownloadGridFragment.ACTION_DOWNLOADED_SYNC))
            {
                refreshDone();
                // Counts the sync broadcasts handled by this instance.
                sync++;
            }
        }
    };

    @Override
    public void deleteImage()
    {
        // When the adapter has no items left, the empty box is shown and the bar removed, matching
        // the empty-first-page case in the loader.
        if(mAdapter.getItemCount() == 0)
        {
            mLoadedBox.empty();
            mMaterialScrollBar.setScrollBarHidden(true);
            mMaterialScrollBar.setVisibility(View.GONE);
        }
    }

    @Override protected void trackUp()
    {

    }
}
