/*
 * Shows the app's side menu as a list of sections: a few fixed entries built on the device (PRO,
 * premium, favorite, downloaded), followed by sections stored in the local ActiveAndroid table.
 * load() reads the stored rows on a background thread and rebuilds the adapter. When no rows
 * exist, or updateMenu() finds them older than one minute or in another language, updateSections()
 * fetches them from the server, replaces the table, stores config and ad settings, and calls
 * load() again. Sort buttons, pull-to-refresh, badge broadcasts and EventBus events start reloads
 * or redraws. The sort choice and the adapter's selected row survive recreation through the
 * saved-state Bundle.
 */
package ru.pelvaFen.ui.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.helpers.AdsController;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.helpers.RateAppHelper;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.entities.Section;
import ru.pelvaFen.net.entities.User;
import ru.pelvaFen.net.responses.SectionRes;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.adapters.SectionAdapter;
import ru.pelvaFen.ui.events.CheckNewVersionMessageEvent;
import ru.pelvaFen.ui.events.RefreshMenu;
import ru.pelvaFen.ui.events.UpdateMenu;
import ru.pelvaFen.ui.interfaces.SectionListener;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.ui.utils.DrawableUtils;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.ui.utils.ResourceUtils;
import ru.pelvaFen.utils.Pref;

/**
 * Also acts as the adapter's SectionListener, passing each chosen section on to the host activity
 * captured in onAttach.
 */
public class MenuFragment extends Fragment implements SectionListener {
    public static final String TAG = "MenuFragment";
    public static final String ACTION_UPDATED_FAVORITE_BADGE = "ru.pelvaFen.ACTION.UPDATED_FAVORITE_BADGE";
    public static final String ACTION_UPDATED_DOWNLOADING_BADGE = "ru.pelvaFen.ACTION.UPDATED_DOWNLOADING_BADGE";
    public static final String STATE_ACTIVE_SORT_BTN = "state_active_sort_btn";
    public static final String STATE_POSITION_MENU = "state_position_menu";
    public RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    SectionAdapter mAdapter;
    private SectionListener mSectionListener;
    /**
     * Holds the view id of the active sort button. sortMenu() and updateSortBtns() compare it with
     * the two R.id values, so any other id leaves the order unchanged in sortMenu() but still
     * highlights the count button.
     */
    int currentSort = R.id.btn_sort_alphabet;
    /**
     * Adapter index selected at start. The default of 4 leaves room for a leading PRO or premium
     * entry ahead of favorite, downloaded and the stored rows. onCreateView can lower it to 3, and
     * a server reply can set it to 2 or 3.
     */
    int positionMenu = 4;

    Button mBtnSortAlphabet;
    ProgressBar mProgressBar;
    LinearLayout mBoxLogin;
    LinearLayout mBoxLogout;
    DataStoreEditor dataStoreEditor;
    Pref pref;
    Button mBtnSortCount;
    RelativeLayout mRlProgressBar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Toolbar mToolbar;
    LinearLayout mRootView;
    /**
     * Redraws only the row whose badge changed, matching the action without regard to case. It is
     * registered in onCreateView and unregistered in onDestroyView, so it only works while the
     * view exists.
     */
    BroadcastReceiver mUpdatedFavoriteBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(ACTION_UPDATED_FAVORITE_BADGE)) {
                refreshFavorite();
            } else {
                if (intent.getAction().equalsIgnoreCase(ACTION_UPDATED_DOWNLOADING_BADGE)) {
                    refreshDownloaded();
                }
            }
        }
    };

    /**
     * Set by a server reply that includes these entries and never set back to null in this class.
     * A later reply in the same fragment instance therefore still sees them when it picks
     * positionMenu.
     */
    Section newSection = null;
    Section premiumSection = null;

    public MenuFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Sections reach the host only if it implements SectionListener. Otherwise the
            // ClassCastException is swallowed, mSectionListener stays null, and sectionSelect()
            // does nothing.
            mSectionListener = (SectionListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu, container, false);
        mToolbar = v.findViewById(R.id.toolbar);
        mRootView = v.findViewById(R.id.root);
        mRecyclerView = v.findViewById(R.id.recycler_view);
        mBoxLogin = v.findViewById(R.id.box_login);
        mBoxLogout = v.findViewById(R.id.box_logout);
        mBtnSortCount = v.findViewById(R.id.btn_sort_count);
        mBtnSortAlphabet = v.findViewById(R.id.btn_sort_alphabet);
        mProgressBar = v.findViewById(R.id.progress);
        mRlProgressBar = v.findViewById(R.id.rlProgress);
        mSwipeRefreshLayout = v.findViewById(R.id.swipe_refresh);
        // Backs the keys menu_last_lang, menu_last_updated, app_time_running, current_version and
        // noads, which are written in updateSections() and read in updateMenu().
        dataStoreEditor = new DataStoreEditor(requireActivity());

        // Без пунктов PRO/подписки или при активной подписке позиция по умолчанию — 3
        if ((!ConfigHelper.isShowSubscribe() && !ConfigHelper.isShowPRO())
                || FonApplication.SUBSCRIBED_STATUS == 1)
            positionMenu = 3;

        // The restored position is whatever the adapter had selected when onSaveInstanceState ran.
        // If the key is missing, it falls back to 3.
        if (savedInstanceState != null) {
            currentSort = savedInstanceState.getInt(STATE_ACTIVE_SORT_BTN, currentSort);
            if (positionMenu != 0)
                positionMenu = savedInstanceState.getInt(STATE_POSITION_MENU, 3);
        }
        // With the settings menu off, the sort buttons and the scrollbar are hidden. setup() also
        // turns off pull-to-refresh in this case.
        if (!ConfigHelper.isEnableSettingsMenu()) {
            v.findViewById(R.id.btn_sort_alphabet).setVisibility(View.GONE);
            v.findViewById(R.id.btn_sort_count).setVisibility(View.GONE);
            mRecyclerView.setScrollBarSize(0);
        }

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter starts with positionMenu as its selection. Its click callback passes the
        // clicked view to MainActivity.selectMenuItem. If the host is not a MainActivity, the cast
        // exception is caught and printed.
        mAdapter = new SectionAdapter(getActivity(),
                this.getActivity(),
                this,
                positionMenu,
                mLinearLayoutManager,
                view -> {
                    try {
                        ((MainActivity) getActivity()).selectMenuItem(view);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mBtnSortCount.setOnClickListener(mSortListener);
        mBtnSortAlphabet.setOnClickListener(mSortListener);
        // Order matters: the buttons are tinted, the still-empty adapter is sorted, and load()
        // starts. The list is filled later in onPostExecute, which sorts again.
        updateSortBtns();
        sortMenu();
        load();

        IntentFilter filter = new IntentFilter(ACTION_UPDATED_FAVORITE_BADGE);
        filter.addAction(ACTION_UPDATED_DOWNLOADING_BADGE);
        // From API 26 the overload that takes a flags argument is used, with RECEIVER_EXPORTED.
        // Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(mUpdatedFavoriteBadgeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(mUpdatedFavoriteBadgeReceiver, filter);
        }

        setup();
        // On API 35 and above, the toolbar is padded by the status bar height on top and 10 dp
        // below. The root is padded by the stored navigation bar height. For example, a density of
        // 2.0 gives a bottom toolbar padding of 20 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            float dp = getActivity().getResources().getDisplayMetrics().density;
            mToolbar.setPadding(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, (int) (10 * dp));
            mRootView.setPadding(0, 0, 0, SettingsPref.getHeightNavigationBar(getContext()));
        }
        return v;
    }

    private void setup() {
        // The touch listener lets a pull start a refresh only while the first row is fully
        // visible, so a pull further down the list just scrolls. Returning false leaves the touch
        // to the RecyclerView.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshMenu);
        if (ConfigHelper.isEnableSettingsMenu()) {
            mRecyclerView.setOnTouchListener((view, motionEvent) -> {
                mSwipeRefreshLayout.setEnabled(mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                return false;
            });
        } else mSwipeRefreshLayout.setEnabled(false);
    }

    /**
     * This reloads from the database. A network fetch follows only if load() finds no rows or
     * updateMenu() judges them stale.
     */
    private void refreshMenu() {
        showProgress();
        load();
    }

    /**
     * The swipe spinner is stopped and swiping is disabled while the overlay is shown, so a second
     * refresh cannot start. hideProgress() turns swiping back on only when the settings menu is
     * enabled.
     */
    private void showProgress() {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
        mRlProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mRlProgressBar.setVisibility(View.GONE);
        if (ConfigHelper.isEnableSettingsMenu()) mSwipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLoginPanel();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_ACTIVE_SORT_BTN, currentSort);
        // Saves the adapter's current selection rather than positionMenu, so the row the user
        // picked is restored.
        outState.putInt(STATE_POSITION_MENU, mAdapter.getSelectedPosition());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Failures, such as the receiver not being registered, are caught and printed so
            // teardown carries on.
            getActivity().unregisterReceiver(mUpdatedFavoriteBadgeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAndLoadNewMenuData() {
        try {
            // Removes every row whose count is zero or more. The following refreshMenu() then
            // reloads, and if nothing is left, load() fetches fresh sections. A failed delete is
            // ignored and the reload still runs.
            new Delete().from(Section.class).where("count > -1").execute();
        } catch (SQLiteException ignore) {
        }
        refreshMenu();
    }

    @SuppressLint("StaticFieldLeak")
    private void load() {
        // The query runs on a background thread and returns all stored Section rows. onPostExecute
        // then rebuilds the list on the main thread.
        new AsyncTask<Void, Void, List<Section>>() {
            @Override
            protected List<Section> doInBackground(Void... voids) {
                return new Select()
                        .from(Section.class)
                        .execute();
            }

            @Override
            protected void onPostExecute(List<Section> sections) {
                super.onPostExecute(sections);
                // If the fragment was detached before the query finished, nothing is done, because
                // the steps below need an activity for resources and strings.
                if (getActivity() != null) {
                    int size = sections.size();
                    for (int i = 0; i < size; i++) {
                        // Stored rows get their icons from theme attributes at load time. Type 4
                        // gets the best icon and type 3 gets the new icon.
                        if (sections.get(i).getType() == 4) {
                            sections.get(i).setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_best));
                        }
                        if (sections.get(i).getType() == 3) {
                            if (!ConfigHelper.isEnableSettingsMenu())
                                sections.get(i).setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_new));
                            else
                                sections.get(i).setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_new));
                        }
                    }
                    // The adapter is rebuilt in a fixed order: an optional PRO entry (type 6), an
                    // optional premium entry (type 5), favorite (type 1), downloaded (type 2),
                    // then the stored rows. For example, with subscriptions shown and
                    // SUBSCRIBED_STATUS 0, premium sits at 0, favorite at 1 and downloaded at 2.
                    // refreshFavorite() and refreshDownloaded() depend on this layout.
                    mAdapter.clear();
                    Section pro = new Section();
                    pro.setCount(0);
                    pro.setIcon(R.drawable.ic_action_premium_white);
                    pro.setType(6);
                    pro.setRzr(getString(R.string.menu_pro));
                    // PRO is shown only in a non-PRO build with subscriptions hidden, the settings
                    // menu enabled and PRO shown. Because it needs subscriptions hidden, it never
                    // appears together with the premium entry.
                    if (!getContext().getResources().getBoolean(R.bool.is_pro_version) &&
                            !ConfigHelper.isShowSubscribe() &&
                            ConfigHelper.isEnableSettingsMenu() &&
                            ConfigHelper.isShowPRO()) {
                        mAdapter.addData(pro);
                    }

                    Section premium = new Section();
                    premium.setCount(0);
                    premium.setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_premium));
                    premium.setType(5);
                    premium.setRzr(getString(R.string.section_premium));
                    //здесь расположен Подписк а АДС.
                    if (ConfigHelper.isShowSubscribe() && FonApplication.SUBSCRIBED_STATUS != 1) {
                        // Premium appears only when subscriptions are shown and the user is not
                        // subscribed, meaning any SUBSCRIBED_STATUS other than 1.
                        mAdapter.addData(premium);
                    }
                    //здесь расположен Избранное-Загруженное.
                    Section favorite = new Section();
                    favorite.setCount(0);
                    favorite.setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_favorite));
                    favorite.setType(1);
                    favorite.setRzr(getString(R.string.section_favorite));
                    mAdapter.addData(favorite);

                    Section downloaded = new Section();
                    downloaded.setCount(1);
                    downloaded.setIcon(ResourceUtils.getDrawableByAttrId(getContext(), R.attr.menu_icon_downloaded));
                    downloaded.setType(2);
                    downloaded.setRzr(getString(R.string.section_downloaded));
                    mAdapter.addData(downloaded);

                    // With no stored rows, updateSections() shows the overlay and fetches.
                    // Otherwise the overlay is hidden, updateMenu() may start a background fetch
                    // that shows it again, and the rows are added and sorted.
                    if (sections.isEmpty())
                        updateSections(FonApplication.Lang);
                    else {
                        hideProgress();
                        updateMenu();
                        mAdapter.addData(sections);
                        sortMenu();
                    }
                    // A full redraw is needed because the list was cleared and refilled rather
                    // than changed item by item.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    public void updateAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    @SuppressLint("StaticFieldLeak")
    private void load(final Section section) {
        new AsyncTask<Void, Void, List<Section>>() {
            @Override
            protected List<Section> doInBackground(Void... voids) {
                return new Select()
                        .from(Section.class)
                        .execute();
            }

            @Override
            protected void onPostExecute(List<Section> sections) {
                super.onPostExecute(sections);
                if (getActivity() != null) {
                    int size = sections.size();
                    for (int i = 0; i < size; i++) {
                        if (sections.get(i).getType() == 4) {
                            sections.get(i).setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_premium));
                        }
                        if (sections.get(i).getType() == 3) {
                            if (!ConfigHelper.isEnableSettingsMenu())
                                sections.get(i).setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_new));
                            else
                                sections.get(i).setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_new));
                        }
                    }
                    mAdapter.clear();

                    Section premium = new Section();
                    premium.setCount(0);
                    premium.setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_premium));
                    premium.setType(5);
                    premium.setRzr(getString(R.string.section_premium));
                    mAdapter.addData(premium);

                    Section favorite = new Section();
                    favorite.setCount(0);
                    favorite.setIcon(ResourceUtils.getDrawableByAttrId(getActivity(), R.attr.menu_icon_favorite));
                    favorite.setType(1);
                    favorite.setRzr(getString(R.string.section_favorite));
                    mAdapter.addData(favorite);

                    Section downloaded = new Section();
                    downloaded.setCount(1);
                    downloaded.setIcon(ResourceUtils.getDrawableByAttrId(getContext(), R.attr.menu_icon_downloaded));
                    downloaded.setType(2);
                    downloaded.setRzr(getString(R.string.section_downloaded));
                    mAdapter.addData(downloaded);

                    // When no rows are stored, the fetch runs asynchronously, and the selection
                    // below still happens at once against the fixed entries only.
                    if (sections.isEmpty()) {
                        updateSections(FonApplication.Lang);
                    } else {
                        updateMenu();
                        mAdapter.addData(sections);
                        sortMenu();
                    }
                    sectionSelect(section);
                    mAdapter.onItemClick(positionMenu, mRecyclerView.getChildAt(positionMenu));
                }
            }
        }.execute();
    }


    /**
     * Without a connection it only hides the progress overlay. The language is stored before the
     * request so updateMenu() can detect a language change.
     */
    private void updateSections(String lang) {
        if (!NetworkUtils.isInternetConnection(getActivity())) {
            hideProgress();
            return;
        }
        showProgress();
        dataStoreEditor.putString("menu_last_lang", lang);
        // The request carries the current language and the default language. Retrofit delivers the
        // callback on the Android main thread, so views can be touched directly.
        HttpHelper.getInstance().getHttpService()
                .getSections(RequestHelper.getSectionData(lang, FonApplication.mLangDef))
                .enqueue(new Callback<SectionRes>() {
                    @Override
                    public void onResponse(Call<SectionRes> call, Response<SectionRes> response) {
                        SectionRes data = response.body();
                        if (data != null) {
                            // Each config setter runs inside one try block, so a failing reply
                            // field skips the remaining setters but not the steps that follow.
                            try {
                                ConfigHelper.setNewAppRequest(data.getNewApp());
                                ConfigHelper.setAppRequest(data.getApp());
                                ConfigHelper.setPro(data.getPro());
                                ConfigHelper.setAds(data.getAds());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Everything after this needs the fragment's context. If the fragment
                            // is detached, only the config values above are kept.
                            if (isAdded()) {
                                try {
                                    SettingsPref.saveDeveloperLink(getContext(), data.getDeveloper());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Only a non-empty sort list replaces the stored data. A missing
                                // or empty list leaves the stored sections as they were.
                                if (data.getSort() != null && data.getSort().length > 0) {
                                    // All rows are deleted before the best and new entries and the
                                    // reply's sections are saved, so no old row survives.
                                    new Delete().from(Section.class).execute();
                                    // The best entry is saved with rzr "nice", type 4 and the
                                    // reply's nice count. The new entry is saved only when its
                                    // count is zero or more, so a negative count leaves it out.
                                    if (ConfigHelper.isShowPremiumItemMenu()) {
                                        premiumSection = new Section();
                                        premiumSection.setRzr("nice");
                                        premiumSection.setTitle(getString(R.string.section_best));
                                        premiumSection.setCount(data.nice);
                                        premiumSection.setType(4);
                                        premiumSection.save();
                                    }
                                    if (data.getNewCountItem() >= 0) {
                                        newSection = new Section();
                                        newSection.setRzr("new");
                                        newSection.setTitle(getString(R.string.menu_new));
                                        newSection.setCount(data.getNewCountItem());
                                        newSection.setType(3);
                                        newSection.save();
                                    }
                                    // Picks the initial selection. Position 2 is used when there
                                    // is no best entry and the PRO entry cannot show. Otherwise
                                    // position 3 is used when the new entry exists with the
                                    // settings menu off, or the best entry is missing with it on.
                                    // If neither applies, positionMenu is unchanged. For example:
                                    // settings on, PRO shown, non-PRO build, non-null PRO config
                                    // and no best entry gives 3.
                                    if (premiumSection == null &&
                                            (!ConfigHelper.isEnableSettingsMenu() ||
                                                    !ConfigHelper.isShowPRO() ||
                                                    getContext().getResources().getBoolean(R.bool.is_pro_version) ||
                                                    ConfigHelper.getPro() == null)
                                    ) {
                                        positionMenu = 2;
                                        mAdapter.setSelectedPosition(positionMenu);
                                    } else if ((!ConfigHelper.isEnableSettingsMenu() && newSection != null) ||
                                            (ConfigHelper.isEnableSettingsMenu() && premiumSection == null)
                                    ) {
                                        positionMenu = 3;
                                        mAdapter.setSelectedPosition(positionMenu);
                                    }
                                    // The domain is stored first, so the fetch that follows can
                                    // use it.
                                    FonApplication.getInstance().mDomain.saveDomain(getActivity(), data.domain);
                                    FonApplication.getInstance().mDomain.fetch(getActivity());
                                    AdsController.handleAdsSettings(getActivity(), data.getAdMob(), data.getAdShow(),
                                            data.getAdStop());
                                    // The stored default of -1 means no start time was ever saved,
                                    // so the server's time is written only once and kept on later
                                    // replies.
                                    if (dataStoreEditor.getLong("app_time_running", -1) == -1) {
                                        dataStoreEditor.putLong("app_time_running", data.getUtime());
                                        FonApplication.TIME_APP_RUNNING = data.getUtime();
                                    }

                                    // The reply's sections are saved in one transaction.
                                    // endTransaction runs in finally, so it is always called, and
                                    // setTransactionSuccessful is reached only if every save
                                    // succeeds. The best and new rows saved above are outside this
                                    // transaction.
                                    try {
                                        ActiveAndroid.beginTransaction();
                                        for (Section section : data.getSort()) {
                                            section.save();
                                        }
                                        ActiveAndroid.setTransactionSuccessful();
                                    } finally {
                                        ActiveAndroid.endTransaction();
                                    }

                                    // This timestamp feeds the one-minute freshness check in
                                    // updateMenu().
                                    dataStoreEditor.putLong("menu_last_updated", System.currentTimeMillis());
                                    dataStoreEditor.putInt("current_version", data.getVersion());
                                    dataStoreEditor.putInt("noads", data.getNoads());
                                    // A rate value of 1 flags the app to ask for a rating and
                                    // marks it as not yet rated.
                                    if (data.getRate() == 1) {
                                        FonApplication.mNeedRate = true;
                                        RateAppHelper.setWasNotRate(getContext());
                                    }
                                    EventBus.getDefault().post(new CheckNewVersionMessageEvent());
                                    FonApplication.mReserv = data.getRezerv();
                                    // After the reply's ad settings have been applied, a
                                    // MainActivity host refreshes its ads.
                                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity()).showOrHideAdsIfNeed();
                                    }
                                    // load() rereads the new table and rebuilds the list. The
                                    // timestamp and language were just stored, so the updateMenu()
                                    // called inside that load() will not fetch again for a minute,
                                    // which prevents a loop.
                                    load();
                                    hideProgress();
                                }
                            }
                        } else {
                            // An error reply has no body: the request failed.
                            hideProgress();
                        }

                    }

                    @Override
                    public void onFailure(Call<SectionRes> call, Throwable t) {
                        hideProgress();
                    }
                });

    }

    /**
     * Контроллер нажатого пункта в меню
     *
     * @param section New item section
     */
    @Override
    public void sectionSelect(Section section) {
        // If no listener was captured in onAttach, the selection is dropped.
        if (mSectionListener != null) {
            mSectionListener.sectionSelect(section);
        }
    }

    /**
     * Обработка нажатий кнопок сортировки
     */
    View.OnClickListener mSortListener = view -> {
        // The clicked button's view id becomes the sort mode, then the tints and the order are
        // updated.
        currentSort = view.getId();
        updateSortBtns();
        sortMenu();
    };

    /**
     * Сортировка пунктов меню
     */
    private void sortMenu() {
        // The adapter sorts its own data. The list then jumps to the top so the reordered start is
        // visible.
        if (currentSort == R.id.btn_sort_alphabet) {
            mAdapter.sortByAZ();
        } else if (currentSort == R.id.btn_sort_count) {
            mAdapter.sortByCount();
        }
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Обновление состояния кнопок сортировки
     */
    private void updateSortBtns() {
        // Any id other than the alphabet button highlights the count button.
        if (currentSort == R.id.btn_sort_alphabet) {
            activeBtnSortAlphabet();
        } else {
            activeBtnSortCount();
        }
    }

    private void activeBtnSortCount() {
        // The active button gets the accent tint and the other one white, so exactly one button
        // looks selected.
        DrawableUtils.setTint(getActivity(), R.color.accentDarkTheme, mBtnSortCount);
        DrawableUtils.setTint(getActivity(), R.color.white, mBtnSortAlphabet);
    }

    private void activeBtnSortAlphabet() {
        DrawableUtils.setTint(getActivity(), R.color.accentDarkTheme, mBtnSortAlphabet);
        DrawableUtils.setTint(getActivity(), R.color.white, mBtnSortCount);
    }

    private void updateMenu() {
        // The stored sections are stale after 60,000 ms, or when the language differs from the one
        // last requested. For example, a last update 90,000 ms ago triggers a fetch. A missing
        // timestamp defaults to 0, so the rows always count as stale, and a missing language
        // defaults to "en".
        long lastUpdate = dataStoreEditor.getLong("menu_last_updated", 0);
        long timeout = 60000L;
        boolean updateByTime = System.currentTimeMillis() - lastUpdate > timeout;
        String defaultLang = "en";
        String currentLang = dataStoreEditor.getString("menu_last_lang", defaultLang);
        if (updateByTime || !FonApplication.Lang.equalsIgnoreCase(currentLang)) {
            updateSections(FonApplication.Lang);
        }
    }

    /**
     * Whether load() put a PRO or premium entry ahead of favorite and downloaded, by the same
     * rules.
     */
    private boolean hasLeadingEntry() {
        boolean pro = !getContext().getResources().getBoolean(R.bool.is_pro_version) &&
                !ConfigHelper.isShowSubscribe() &&
                ConfigHelper.isEnableSettingsMenu() &&
                ConfigHelper.isShowPRO();
        return pro || (ConfigHelper.isShowSubscribe() && FonApplication.SUBSCRIBED_STATUS != 1);
    }

    /**
     * Sends the badge change as a single-item update, so only the favorite row is redrawn.
     */
    public void refreshFavorite() {
        // Favorite is at index 1 after a leading entry, otherwise at index 0.
        if (hasLeadingEntry())
            mRecyclerView.getAdapter().notifyItemChanged(1);
        else mRecyclerView.getAdapter().notifyItemChanged(0);
    }

    /**
     * Downloaded comes right after favorite, so its index is 2 with a leading PRO or premium entry
     * and 1 without one.
     */
    public void refreshDownloaded() {
        if (hasLeadingEntry())
            mRecyclerView.getAdapter().notifyItemChanged(2);
        else mRecyclerView.getAdapter().notifyItemChanged(1);
    }

    @Override
    public void onStart() {
        // Registered in onStart and unregistered in onStop, so UpdateMenu and RefreshMenu events
        // are handled only while the fragment is started.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateMenu message) {
        // Passes the new-version flag to the adapter, then redraws every row so the flag shows.
        mAdapter.setNewVersion(message.isNewVersion());
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshMenu message) {
        // A RefreshMenu event drops the stored sections and reloads them, which goes through the
        // network when no rows are left.
        clearAndLoadNewMenuData();
    }

    public void updateLoginPanel() {
        // An empty auth value is treated as signed out and shows the login box. When signed in,
        // the logout box is shown and the menu is rebuilt with load() on each resume.
        if (User.getAuth(getContext()).equals("")) {
            mBoxLogin.setVisibility(View.VISIBLE);
            mBoxLogout.setVisibility(View.GONE);
        } else {
            mBoxLogin.setVisibility(View.GONE);
            mBoxLogout.setVisibility(View.VISIBLE);
            load();
        }
    }
}
