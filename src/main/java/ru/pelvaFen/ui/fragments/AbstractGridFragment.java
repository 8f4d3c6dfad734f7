/*
 * Base grid screen: it inflates a recycler view inside a swipe-refresh layout, wraps it in
 * LoadedBox data, empty and error states, and attaches a MaterialScrollBar. Subclasses supply the
 * adapter (setupAdapterWithViewPager), page loading (loadData, loadNext) and trackUp. The first
 * page is requested from onCreateView, either at once or after a delay. Later pages go through
 * loadImages, which queues a page on mHandlerReq. That handler loads the page and, three seconds
 * later, hands the following page to loadNext on a background task. Pull-to-refresh is enabled
 * only while the first item is fully visible and the activity toolbar is fully shown.
 */
package ru.pelvaFen.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.turingtechnologies.materialscrollbar.CustomIndicator;
import com.turingtechnologies.materialscrollbar.MaterialScrollBar;

import ru.pelvaFen.R;
import ru.pelvaFen.helpers.LoadedBox;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.adapters.WeakRecyclerAdapter;
import ru.pelvaFen.ui.interfaces.LoadImagesListener;
import ru.pelvaFen.ui.layoutmanager.PreCachingLayoutManager;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.ui.widgets.FixedRecyclerView;
import ru.pelvaFen.ui.widgets.FixedSwipeRefreshLayout;

public abstract class AbstractGridFragment extends Fragment implements LoadImagesListener, SwipeRefreshLayout.OnRefreshListener, LoadedBox.IErrorListener
{
	public static final String TAG = "AbstractGridFragment";

	FixedRecyclerView mRecyclerView;
	public FixedSwipeRefreshLayout mSwipeRefreshLayout;
	LinearLayout mWarningBox;
	public boolean needShowBar;
	LoadedBox mLoadedBox;
	PreCachingLayoutManager layoutManager;

	public static final String ACTION_UPDATED_ITEM = "ru.pelvaFen.ACTION.UPDATED_ITEM";
	public static final String EXTRA_POSITION = "ru.pelvaFen.EXTRA.position";
	/**
	 * Redraws a single grid cell when an ACTION_UPDATED_ITEM broadcast arrives. It is registered
	 * at the end of onCreateView and unregistered in onDestroyView.
	 */
	BroadcastReceiver mUpdatedItemReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equalsIgnoreCase(ACTION_UPDATED_ITEM))
			{
				int position = intent.getIntExtra(EXTRA_POSITION, -1);
				// A missing extra yields the -1 default, so broadcasts without a valid position
				// are ignored.
				if (position >= 0)
				{
					mRecyclerView.getAdapter().notifyItemChanged(position);
				}
			}
		}
	};

	@Override    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_image_grid, container, false);

		mRecyclerView = view.findViewById(R.id.recycler_view);
		mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
		mWarningBox = view.findViewById(R.id.box_error);

		needShowBar = SettingsHelper.isShowScrollBar(getActivity());

		View emptyBox = View.inflate(getActivity(), R.layout.empty, null);
		View errorBox = View.inflate(getActivity(), R.layout.error, null);

		mLoadedBox = new LoadedBox.Builder(getActivity(), view.findViewById(R.id.loaded_box))
				.setDataBox(R.id.recycler_view)
				.setEmptyBox(emptyBox)
				.setErrorBox(errorBox)
				.setErrorListener(this)
				.build();

		// setupAdapterWithViewPager runs here, before the layout manager and the scroll bar exist,
		// so subclass adapters can use mRecyclerView but not mMaterialScrollBar.
		mRecyclerView.setHasFixedSize(true);

		setupAdapterWithViewPager();

		layoutManager = new PreCachingLayoutManager(getActivity(), getResources().getInteger(R.integer.count_column));
		// The extra layout space equals the real display height, so about one more screen of rows
		// is laid out ahead of the visible area.
		layoutManager.setExtraLayoutSpace(DisplayUtils.getRealDisplaySize(getActivity()).y);

		mRecyclerView.setLayoutManager(layoutManager);
		// The touch listener only re-evaluates the refresh gate and returns false, so the recycler
		// still handles the scroll itself. mMaterialScrollBar is read at touch time, after it has
		// been assigned below.
		mRecyclerView.setOnTouchListener((v, event) ->
		{
			mSwipeRefreshLayout.setEnabled(
					layoutManager.findFirstCompletelyVisibleItemPosition() == 0
							&& ((MainActivity) getActivity()).isToolbarFullVisible());


			if (!((MainActivity) getActivity()).isToolbarFullVisible())
			{
				mMaterialScrollBar.update();
			}
			return false;
		});

		mSwipeRefreshLayout.setOnRefreshListener(this);

		mMaterialScrollBar = new MaterialScrollBar(getActivity(), mRecyclerView, true, getContext().getResources().getInteger(R.integer.count_column));

		mCustomIndicator = new CustomIndicator(getActivity());
		mMaterialScrollBar.addIndicator(mCustomIndicator);
		mMaterialScrollBar.setIOnScrollListener((pos)->
				mSwipeRefreshLayout.setEnabled(
						layoutManager.findFirstCompletelyVisibleItemPosition() == 0
								&& ((MainActivity) getActivity()).isToolbarFullVisible()));
		// State true blocks refresh. When state turns false, the subclass's trackUp runs.
		mMaterialScrollBar.setOnTrackListener(state ->
		{
			mSwipeRefreshLayout.setEnabled(
					layoutManager.findFirstCompletelyVisibleItemPosition() == 0
							&& ((MainActivity) getActivity()).isToolbarFullVisible() &&
							!state);

			if (!state)
			{
				trackUp();
			}
		});

		mMaterialScrollBar.setHandleColourRes(R.color.bar_indicatorDark);
		mMaterialScrollBar.setTextColourRes(R.color.white);
		mMaterialScrollBar.setHandleOffColourRes(R.color.bar_indicatorDark);
		mMaterialScrollBar.setBarColourRes(R.color.bg_color_scroll);

		// With the setting off, the bar is removed from layout. With it on, it stays shown
		// permanently instead of auto-hiding.
		if (!needShowBar)
		{
			mMaterialScrollBar.setVisibility(View.GONE);
			mMaterialScrollBar.setScrollBarHidden(true);
		}
		else
		{
			mMaterialScrollBar.setScrollBarHidden(false);
			mMaterialScrollBar.setAutoHide(false);
		}

		if (this instanceof ImageGridFragment)
		{
			ImageGridFragment imageGridFragment = (ImageGridFragment) this;

			// Only ImageGridFragment fields decide the first load. For top other than 3, it loads
			// now when top equals the current tab, top is 0, or isBestWallpaper is set; otherwise
			// it loads after 1500 ms for top 2 and 2500 ms for the rest. For top 3, it loads after
			// 3500 ms only when isRandStart is set, and otherwise nothing is loaded here.
			if (imageGridFragment.top != 3)
			{
				if ((MainActivity.mCurrentTab == imageGridFragment.top || imageGridFragment.top == 0) || ImageGridFragment.isBestWallpaper)
				{
					loadData(0);
				}
				else
				{
					// Tabs other than the current one start loading with a delay
					mRecyclerView.postDelayed(() -> loadData(0), (imageGridFragment.top == 2 ? 1500L : 2500L));
				}
			}
			else
			{
				if (imageGridFragment.isRandStart)
					mRecyclerView.postDelayed(() -> loadData(0), 3500);
			}
		}
		else
		{
			loadData(0);
		}

		// The registerReceiver overload with flags exists from API 26. Older versions use the
		// two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			getActivity().registerReceiver(mUpdatedItemReceiver, new IntentFilter(ACTION_UPDATED_ITEM), Context.RECEIVER_EXPORTED);
		}
		else
		{
			getActivity().registerReceiver(mUpdatedItemReceiver, new IntentFilter(ACTION_UPDATED_ITEM));
		}

		return view;
	}

	@Override    public void onResume()
	{
		super.onResume();
	}

	@Override    public void loadImages(int pos)
	{
		// Schedules the page containing pos once; the following page is loaded afterwards
		int loadTag = pos / WeakRecyclerAdapter.size;

		Message msg = mHandlerReq.obtainMessage();

		// mPending keys are page indexes already queued. A page found there is not queued again,
		// so a page is requested at most once per fragment instance. For example, if
		// WeakRecyclerAdapter.size were 20, positions 40 to 59 would all map to page 2 and
		// schedule only one request.
		if (mPending.get(loadTag) == null)
		{
			// Positions at or beyond the adapter's item count are not queued.
			if (pos < mRecyclerView.getAdapter().getItemCount())
			{
				mPending.put(loadTag, loadTag);
				msg.what = 1;
				msg.obj = loadTag;
				// Each newly needed page is requested 1 s later.
				mHandlerReq.sendMessageDelayed(msg, 1000);
			}
		}
	}

	public abstract void loadData(final int pos);

	public abstract void loadNext(final int position);

	SparseArray<Integer> mPending = new SparseArray<>();
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. Messages carry a page index in obj.
	 */
	Handler mHandlerReq = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Integer toLoad = (Integer) msg.obj;
			// loadData receives a page index here, not an item position; 0 denotes the first page.
			loadData(toLoad);

			Message msgClear = mLoadNextHandler.obtainMessage();

			msg.what = 2;
			// The page after the one just loaded, for example 3 after page 2, goes to
			// mLoadNextHandler after 3000 ms.
			msgClear.obj = toLoad + 1;
			mLoadNextHandler.sendMessageDelayed(msgClear, 3000);
		}
	};

	Handler mLoadNextHandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Integer toLoad = (Integer) msg.obj;
			loadNextAsync(toLoad);
		}
	};

	/**
	 * loadNext runs inside doInBackground, off the main thread, so implementations must not touch
	 * views directly.
	 */
	private void loadNextAsync(final int pos)
	{
		new AsyncTask<Void, Void, Void>()
		{
			@Override protected Void doInBackground(Void... params)
			{
				loadNext(pos);
				return null;
			}
		}.execute();
	}

	protected abstract void setupAdapterWithViewPager();

	@Override public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override    public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		// The scroll bar's state is restored and saved alongside the fragment. Both calls rely on
		// mMaterialScrollBar having been created in onCreateView.
		mMaterialScrollBar.onViewStateRestored(savedInstanceState);
	}

	@Override    public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mMaterialScrollBar.saveInstanceState(outState);
	}

	@Override    public void onDestroyView()
	{
		super.onDestroyView();

		// unregisterReceiver throws if the receiver is not registered; any exception here is
		// swallowed.
		try
		{
			getActivity().unregisterReceiver(mUpdatedItemReceiver);
		}
		catch (Exception e)
		{
		}
	}

	@Override    public void onRefresh()
	{
		// The base class only disables pull-to-refresh. Subclasses call refreshDone when their
		// reload finishes, which re-applies the gate and stops the spinner.
		mSwipeRefreshLayout.setEnabled(false);
	}


	public void refreshDone()
	{
		// The guards let this run after the view or activity is gone, for example from a late
		// background callback.
		if (mSwipeRefreshLayout != null && layoutManager != null && getActivity() != null)
		{
			mSwipeRefreshLayout.setEnabled(
					layoutManager.findFirstCompletelyVisibleItemPosition() == 0
							&& ((MainActivity) getActivity()).isToolbarFullVisible());
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}


	@Override    public void error(View errorBox, String message)
	{
		if(isAdded())
		{
			// The retry button reloads page 0, and is only wired while the fragment is added to an
			// activity.
			errorBox.findViewById(R.id.btn_try_again).setOnClickListener(v -> loadData(0));
		}
	}

	MaterialScrollBar mMaterialScrollBar;
	CustomIndicator mCustomIndicator;

	protected abstract void trackUp();
}
