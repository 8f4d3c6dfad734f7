/*
 * Builds the settings screen for automatic wallpaper changing. It reads stored preferences through
 * AutoWallpaperHelper, DataStoreEditor, SettingsPref and SettingsHelper, shows them in switches,
 * checkboxes, spinners and an interval seek bar, and writes each user change back at once.
 * onCreate binds the views, calls initInterval to fill the 53-step interval list, then calls
 * setup, which loads stored state with updateUI before most listeners are attached, so loading is
 * not echoed back as writes. Changes that affect a running schedule go through
 * restartAutoWallpapers, which posts one delayed message to a handler that stops both foreground
 * services and restarts the task service while auto change is on. setParameters and colorIsSetLock
 * enable, disable and recolour option groups from the master switch and the change-on-unlock
 * option.
 */
package ru.pelvaFen.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.activeandroid.Cache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.pelvaFen.R;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.sd.DocFile;
import ru.pelvaFen.sd.FHelper;
import ru.pelvaFen.sd.IFile;
import ru.pelvaFen.ui.adapters.SpinnerAdapter;
import ru.pelvaFen.ui.dialogs.HelpDialogFragment;
import ru.pelvaFen.ui.dirmanager.FileManagerActivity;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.ui.utils.IntentUtils;
import ru.pelvaFen.utils.DrawableHelper;
import ru.pelvaFen.wallpapers.auto.AutoWallpaperHelper;
import ru.pelvaFen.wallpapers.auto.ForegroundService;
import ru.pelvaFen.wallpapers.auto.ForegroundServiceLook;
import ru.pelvaFen.wallpapers.auto.WallTaskService;
import ru.pelvaFen.wallpapers.entities.Interval;

public class SettingsAutoWallpaperActivity extends BaseActivity {
    public static final String TAG = "SettingsAutoWallpaperActivity";
    /**
     * Request code passed by openSelectManualFolder and matched in onActivityResult.
     */
    private static final int REQUEST_DIRECTORY = 1;
    /**
     * Fallback interval count, used when no count is stored or a stored count is 0.
     */
    public static final int DEFAULT_COUNT = 15;
    /**
     * Seek bar position used when no progress is stored. Index 14 of mListInterval is Interval(15,
     * 0), the same 15 minutes as DEFAULT_COUNT, so the count default and the position default
     * agree.
     */
    public static final int DEFAULT_PROGRESS = 14;
    /**
     * Seek bar positions map by index into this list, which initInterval fills. onProgressChanged
     * checks the size before indexing.
     */
    List<Interval> mListInterval = new ArrayList<>();
    /**
     * Counts calls to the order spinner's selection listener, so the first call, which the initial
     * selection fires, is not saved.
     */
    int countSpOrder = 0;
    /**
     * Resolved colour int for option text and tints. setParameters sets it to white or
     * disabled_dark.
     */
    int optionsColor = 0;
    /**
     * Mirror of the stored service type: 0 for the 7Fon box, 1 for AlarmManager, 2 for
     * WorkManager. updateIntervalUI reads it to choose the tolerance text, so it must be current
     * before that call.
     */
    int services;
    Toolbar mToolbar;
    AppCompatSeekBar mSeekBarInterval;
    TextView mTxtIntervalCount;
    TextView mTxtIntervalValue;
    LinearLayout mLLChooseFolder;
    TextView mDirPath;
    SwitchCompat mChBxIsEnabledAuto;
    SwitchCompat mChBxIsEnabledDouble;
    AppCompatCheckBox mChBxAutoWallpaperFavorite;
    AppCompatCheckBox mChBxAutoWallpaperDownloaded;
    AppCompatCheckBox mChBxAutoWallpaperCustom;
    String mCustomFolder;
    SpinnerAdapter mChangeAdapter, mDoubleAdapter, mInstallAdapter, mSyncFavAdapter, mSettingWallAdapter;
    AppCompatSpinner mSpOrderChangeWallpaper;
    LinearLayout boxSyncFav;
    AppCompatSpinner mSpinnerSyncFav;
    AppCompatSpinner mSpInstall, spinner_wallpaper_double;
    TextView lbl_interval, lbl_order_change_wallpaper, lbl_order_double_wallpaper, lbl_ch_double_wallpaper, lbl_install, pm_min, ttGoneSFav, ttGoneSFavPRO, ttGoneDouble, ttGoneDoublePRO, lbl_WorkManager, lbl_AlarmManager, lbl_7FonManager, lbl_service, lbl_setting_wall, lbl_favorite_folder, lbl_downloaded_folder, lbl_choose_folder, lbl_change_lock, lbl_change_wall_unlock, lbl_download_fav;
    AppCompatCheckBox ch_change_wall_unlock, ch_scroll_wall, ch_change_lock;
    AutoWallpaperHelper mHelper;
    AppCompatCheckBox mChWorkManager, mChAlarmManager, mCh7FonManager;
    ImageView mWarningInterval, mWarningIntervalNo, mWarningService, mWarningServiceNo, mWarningSetting, mWarningSettingNo;
    boolean isChangeAutoWallpaperSettings;
    LinearLayout ll_double_wallpaper, svc_AlarmManager, mBoxSettingWall, lbl_change_on_dis, llGoneSFav, llGoneDouble, llInstall, llViewDouble;
    TextView mTxtAutoChangeNotWorking;
    DataStoreEditor dataStoreEditor;
    /**
     * Shown as the folder path when no source directory is stored. setup sets it to the external
     * storage root.
     */
    File mDefaultCustomFolder;
    View mBoxWarning, divider1, divider2, dividerD, dividerT;
    LinearLayout mFakeToolbar, mFakeNav;
    LinearLayout mMainLayout;
    /**
     * Handles the debounced message 301 that restartAutoWallpapers posts. It does nothing while
     * auto change is disabled. Otherwise it stops both foreground services before starting the
     * task service, so the schedule restarts after the new setting was saved. It is created during
     * activity construction, so it runs on that thread's looper.
     */
    Handler mHandlerRestartAutoWallpapers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean isLiveWallpaper = AutoWallpaperHelper.isEnabled(SettingsAutoWallpaperActivity.this);
            if (isLiveWallpaper) {
                Intent foregroundService = new Intent(SettingsAutoWallpaperActivity.this, ForegroundService.class);
                stopService(foregroundService);
                Intent foregroundServiceLook = new Intent(SettingsAutoWallpaperActivity.this, ForegroundServiceLook.class);
                stopService(foregroundServiceLook);

                WallTaskService.startTaskService(SettingsAutoWallpaperActivity.this, true);
            }
        }
    };

    /**
     * Makes the three source boxes behave like radio buttons and stores the chosen source: 0 for
     * favorites, 1 for downloaded, 2 for a custom folder.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
            // Listeners are detached first so the setChecked calls below do not re-enter this
            // method. Clicking a box that is already checked fires with isChecked false, and the
            // branch for that id checks it again, so one box stays checked.
            mChBxAutoWallpaperFavorite.setOnCheckedChangeListener(null);
            mChBxAutoWallpaperDownloaded.setOnCheckedChangeListener(null);
            mChBxAutoWallpaperCustom.setOnCheckedChangeListener(null);

            int source = 0;
            if (checkBox.getId() == R.id.ch_auto_wallpaper_favorite) {
                mChBxAutoWallpaperFavorite.setChecked(true);
                mChBxAutoWallpaperDownloaded.setChecked(false);
                mChBxAutoWallpaperCustom.setChecked(false);
                source = 0;
            } else if (checkBox.getId() == R.id.ch_auto_wallpaper_downloaded) {
                mChBxAutoWallpaperFavorite.setChecked(false);
                mChBxAutoWallpaperDownloaded.setChecked(true);
                mChBxAutoWallpaperCustom.setChecked(false);
                source = 1;
            } else if (checkBox.getId() == R.id.ch_auto_wallpaper_custom) {
                // The folder picker opens on any change of the custom box, including a click on it
                // when it is already checked. The picked folder arrives later in onActivityResult.
                openSelectManualFolder();
                mChBxAutoWallpaperFavorite.setChecked(false);
                mChBxAutoWallpaperDownloaded.setChecked(false);
                mChBxAutoWallpaperCustom.setChecked(true);
                source = 2;
            }
            mChBxAutoWallpaperFavorite.setOnCheckedChangeListener(SettingsAutoWallpaperActivity.this.mOnCheckedChangeListener);
            mChBxAutoWallpaperDownloaded.setOnCheckedChangeListener(SettingsAutoWallpaperActivity.this.mOnCheckedChangeListener);
            mChBxAutoWallpaperCustom.setOnCheckedChangeListener(SettingsAutoWallpaperActivity.this.mOnCheckedChangeListener);
            // At this point mCustomFolder still holds the previous pick, or null before any pick,
            // because the picker result has not come back yet. An empty value leaves the stored
            // directory as it is.
            AutoWallpaperHelper.setSource(SettingsAutoWallpaperActivity.this, source);
            if (!TextUtils.isEmpty(mCustomFolder)) {
                AutoWallpaperHelper.setSourceDir(SettingsAutoWallpaperActivity.this, mCustomFolder);
            }

            isChangeAutoWallpaperSettings = true;
            restartAutoWallpapers(100);
        }
    };
    /**
     * Same radio behaviour for the three service boxes: 7Fon stores type 0, WorkManager type 2 and
     * AlarmManager type 1, through the mHelper instance created in setup, and services is updated
     * to match.
     */
    private final CompoundButton.OnCheckedChangeListener mChServiceListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
            mChWorkManager.setOnCheckedChangeListener(null);
            mChAlarmManager.setOnCheckedChangeListener(null);
            mCh7FonManager.setOnCheckedChangeListener(null);
            if (checkBox.getId() == mCh7FonManager.getId()) {
                mHelper.setTypeOfService(SettingsAutoWallpaperActivity.this, 0);
                mCh7FonManager.setChecked(true);
                mChWorkManager.setChecked(false);
                mChAlarmManager.setChecked(false);
                services = 0;

            } else if (checkBox.getId() == mChWorkManager.getId()) {
                mHelper.setTypeOfService(SettingsAutoWallpaperActivity.this, 2);
                mChWorkManager.setChecked(true);
                mCh7FonManager.setChecked(false);
                mChAlarmManager.setChecked(false);
                services = 2;

            } else if (checkBox.getId() == mChAlarmManager.getId()) {
                mHelper.setTypeOfService(SettingsAutoWallpaperActivity.this, 1);
                mCh7FonManager.setChecked(false);
                mChWorkManager.setChecked(false);
                mChAlarmManager.setChecked(true);
                services = 1;
            }

            mChWorkManager.setOnCheckedChangeListener(mChServiceListener);
            mChAlarmManager.setOnCheckedChangeListener(mChServiceListener);
            mCh7FonManager.setOnCheckedChangeListener(mChServiceListener);

            // The interval label is rebuilt from the stored count and unit because the ± tolerance
            // text in updateIntervalUI depends on services, which just changed.
            dataStoreEditor = new DataStoreEditor(SettingsAutoWallpaperActivity.this);
            updateIntervalUI(new Interval(dataStoreEditor.getInt("countAutoWall", DEFAULT_COUNT), dataStoreEditor.getInt("valueAutoWall", 0)));

            restartAutoWallpapers(100);
        }
    };

    /**
     * Receives the folder picker result. Only REQUEST_DIRECTORY with RESULT_OK is handled: the
     * "selected_dir" extra becomes mCustomFolder, is displayed through updateCustomPath and is
     * stored as the source directory. A cancelled pick changes nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_DIRECTORY: {
                if (resultCode == RESULT_OK) {
                    mCustomFolder = data.getStringExtra("selected_dir");
                    updateCustomPath(mCustomFolder);
                    AutoWallpaperHelper.setSourceDir(SettingsAutoWallpaperActivity.this, mCustomFolder);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored sync mode of 2 or higher is reset to 0 before any view reads it.
        if (SettingsHelper.getSyncFavMode(Cache.getContext()) > 1) {
            SettingsHelper.saveSyncFavMode(Cache.getContext(), 0);
        }

        setContentView(R.layout.activity_settings_auto_wallpaper);

        dataStoreEditor = new DataStoreEditor(this);
        mToolbar = findViewById(R.id.toolbar);
        mFakeToolbar = findViewById(R.id.fake_bar);
        mFakeNav = findViewById(R.id.fake_nav);
        mMainLayout = findViewById(R.id.main_layout);
        mSeekBarInterval = findViewById(R.id.interval);
        mTxtIntervalCount = findViewById(R.id.txt_interval_count);
        mTxtIntervalValue = findViewById(R.id.txt_interval_value);
        mLLChooseFolder = findViewById(R.id.choose_folder);
        mDirPath = findViewById(R.id.dirPath);
        mChBxIsEnabledAuto = findViewById(R.id.ch_auto_wallpaper);
        mChBxIsEnabledDouble = findViewById(R.id.ch_double_wallpaper);
        mChBxAutoWallpaperFavorite = findViewById(R.id.ch_auto_wallpaper_favorite);
        mChBxAutoWallpaperDownloaded = findViewById(R.id.ch_auto_wallpaper_downloaded);
        mChBxAutoWallpaperCustom = findViewById(R.id.ch_auto_wallpaper_custom);
        lbl_favorite_folder = findViewById(R.id.lbl_favorite_folder);
        lbl_downloaded_folder = findViewById(R.id.lbl_downloaded_folder);
        lbl_choose_folder = findViewById(R.id.lbl_choose_folder);
        lbl_change_on_dis = findViewById(R.id.lbl_change_on_dis);
        mSpOrderChangeWallpaper = findViewById(R.id.spinner_order_change_wallpapers);
        mSpInstall = findViewById(R.id.spinner_install);
        spinner_wallpaper_double = findViewById(R.id.spinner_wallpaper_double);
        lbl_interval = findViewById(R.id.lbl_interval);
        lbl_order_change_wallpaper = findViewById(R.id.lbl_order_change_wallpaper);
        lbl_order_double_wallpaper = findViewById(R.id.lbl_order_double_wallpaper);
        lbl_ch_double_wallpaper = findViewById(R.id.lbl_ch_double_wallpaper);
        lbl_install = findViewById(R.id.lbl_install);
        svc_AlarmManager = findViewById(R.id.svc_AlarmManager);
        pm_min = findViewById(R.id.pm_min);
        ttGoneDouble = findViewById(R.id.ttGoneDouble);
        ttGoneDoublePRO = findViewById(R.id.ttGoneDoublePRO);
        ttGoneSFav = findViewById(R.id.ttGoneSFav);
        ttGoneSFavPRO = findViewById(R.id.ttGoneSFavPRO);
        llGoneSFav = findViewById(R.id.llGoneSFav);
        llGoneDouble = findViewById(R.id.llGoneDouble);
        llViewDouble = findViewById(R.id.llViewDouble);
        ll_double_wallpaper = findViewById(R.id.ll_double_wallpaper);
        llInstall = findViewById(R.id.llInstall);
        divider1 = findViewById(R.id.divider_1);
        divider2 = findViewById(R.id.divider_2);
        dividerD = findViewById(R.id.divider_d);
        dividerT = findViewById(R.id.divider_t);

        ch_change_wall_unlock = findViewById(R.id.ch_change_wall_unlock);
        lbl_change_wall_unlock = findViewById(R.id.lbl_change_wall_unlock);

        ch_scroll_wall = findViewById(R.id.ch_scroll_wall);

        ch_change_lock = findViewById(R.id.ch_change_lock);
        lbl_change_lock = findViewById(R.id.lbl_change_lock);
        mBoxSettingWall = findViewById(R.id.box_setting_wall);
        lbl_setting_wall = findViewById(R.id.lbl_setting_wall);

        lbl_download_fav = findViewById(R.id.lbl_download_fav);
        mTxtAutoChangeNotWorking = findViewById(R.id.txt_autochange_not_working);
        boxSyncFav = findViewById(R.id.box_sync_fav);
        mSpinnerSyncFav = findViewById(R.id.spinner_sync_fav);

        mChWorkManager = findViewById(R.id.ch_WorkManager);
        mChAlarmManager = findViewById(R.id.ch_AlarmManager);
        mCh7FonManager = findViewById(R.id.ch_7FonManager);
        lbl_service = findViewById(R.id.lbl_service);
        lbl_WorkManager = findViewById(R.id.lbl_WorkManager);
        lbl_AlarmManager = findViewById(R.id.lbl_AlarmManager);
        lbl_7FonManager = findViewById(R.id.lbl_7FonManager);

        mWarningSetting = findViewById(R.id.help_setting);
        mWarningSettingNo = findViewById(R.id.WarningSettingNo);
        mWarningInterval = findViewById(R.id.help_interval);
        mWarningIntervalNo = findViewById(R.id.WarningIntervalNo);
        mWarningService = findViewById(R.id.help_service);
        mWarningServiceNo = findViewById(R.id.WarningServiceNo);

        mBoxWarning = findViewById(R.id.not_work);

        // Read before setup, because setup may migrate type 1 to 2 and updateIntervalUI reads this
        // field.
        services = AutoWallpaperHelper.getTypeOfService(SettingsAutoWallpaperActivity.this);

        // On API 35 and up, the fake toolbar is padded by the status bar height less 5 dp, and the
        // fake nav bar by the navigation bar height. With density 2.75, 5 dp is 13.75 px and the
        // cast makes it 13.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            float density = getResources().getDisplayMetrics().density;
            mFakeToolbar.setPadding(0, DisplayUtils.getStatusBarHeight(this) - (int) (5 * density), 0, 0);
            mFakeNav.setPadding(0, 0, 0, SettingsPref.getHeightNavigationBar(this));
        }

        Window window = getWindow();
        window.setNavigationBarColor(getResources().getColor(R.color.primaryDarkTheme));

        // On tablets the main column is fixed at 600 dp converted to pixels, rounded by adding 0.5
        // before truncating. Density 2.0 gives 1200.5, so 1200 px.
        if (DisplayUtils.isTablet(this)) {
            final int width = (int) (600 * Cache.getContext().getResources().getDisplayMetrics().density + 0.5f);
            ViewGroup.LayoutParams lp = mMainLayout.getLayoutParams();
            lp.width = width;
            mMainLayout.setLayoutParams(lp);
        }

        // From API 29 the custom folder source and its folder row are hidden, which leaves
        // favorites and downloaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mChBxAutoWallpaperCustom.setVisibility(View.GONE);
            mLLChooseFolder.setVisibility(View.GONE);
        }

        // Starts as white. setParameters later sets the real value from the master switch.
        optionsColor = ContextCompat.getColor(SettingsAutoWallpaperActivity.this, R.color.white);

        setupToolbar(mToolbar);

        // initInterval must run before setup, which attaches the seek bar listener that indexes
        // mListInterval and sets the seek bar progress through updateUI.
        initInterval();
        setup();
    }

    /**
     * Opens the in-app folder manager. Its result comes back to onActivityResult under
     * REQUEST_DIRECTORY.
     */
    private void openSelectManualFolder() {
        final Intent intent = new Intent(this, FileManagerActivity.class);
        startActivityForResult(intent, REQUEST_DIRECTORY);
    }

    /**
     * Loads stored settings into the views and wires every listener. The order matters: updateUI
     * runs after the seek bar listener is attached but before the master switch, source, service
     * and option checkbox listeners are. Restoring those boxes therefore writes nothing back,
     * while a restored seek bar position that differs from the current one does trigger
     * onProgressChanged.
     */
    private void setup() {
        dataStoreEditor = new DataStoreEditor(SettingsAutoWallpaperActivity.this);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.title_settings_auto_wallpaper));

        // Below API 24 the install row is hidden unless SettingsPref reports a Xiaomi device. The
        // double wallpaper block further down sets this row's visibility again from the stored
        // double flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !SettingsPref.isXiaomi(this))  {
            llInstall.setVisibility(View.GONE);
        }

        mDefaultCustomFolder = new File(Environment.getExternalStorageDirectory().getPath());
        mHelper = new AutoWallpaperHelper();

        // AlarmManager is not offered on newer systems; switch to WorkManager
        if (Build.VERSION.SDK_INT > 32) {
            svc_AlarmManager.setVisibility(View.GONE);
            // Only API 33 cancels pending alarm tasks here before the stored type moves to 2.
            // updateUI then shows the WorkManager box as checked.
            if (services == 1) {
                if (Build.VERSION.SDK_INT == 33) {
                    WallTaskService.cancelAllTasksAlarm(this);
                }
                mHelper.setTypeOfService(this, 2);
                services = 2;
                updateUI();

            }

        }

        lbl_change_on_dis.setVisibility(View.GONE);

        // Tapping the folder row opens the same picker as checking the custom box.
        mLLChooseFolder.setOnClickListener(view -> {
            openSelectManualFolder();
        });

        mSettingWallAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.set_wall_list));

        mSeekBarInterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListInterval.size() > progress) {
                    Interval interval = mListInterval.get(progress);
                    updateIntervalUI(interval);
                    dataStoreEditor.putInt("progressAutoWall", progress);
                    dataStoreEditor.putInt("countAutoWall", interval.getCount());
                    dataStoreEditor.putInt("valueAutoWall", interval.getValue());
                }
                // The 3000 ms delay means that dragging through many positions schedules one
                // restart, 3 s after the last change.
                restartAutoWallpapers(3000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        updateUI();

        mChBxIsEnabledAuto.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Turning the switch on asks for exemption from battery optimization, but only when
            // the app is not yet exempt.
            if (isChecked) {
                final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                final String packageName = getPackageName();

                if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(packageName))
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.battery_optimization)
                            .setMessage(R.string.battery_settings_text)
                            .setPositiveButton(R.string.next,
                                    (dialog, which) -> {
                                        // The direct exemption request is tried first. If no
                                        // activity handles it, the app's details settings are
                                        // opened instead, and if that also fails, only a toast is
                                        // shown.
                                        try {
                                            final Intent intent = new Intent();
                                            intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                            intent.setData(Uri.parse("package:" + packageName));
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            try {
                                                final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.parse("package:" + packageName));
                                                startActivity(intent);
                                            } catch (Exception ignore) {
                                                Toast.makeText(this, R.string.dont_open_battery_settings, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.cancel, null)
                            .show();

                // Sent on every switch-on, whether or not the dialog was shown or answered, and
                // carries this app's package name.
                final Intent tasker = new Intent("ru.pelvaFen.autochange");
                tasker.putExtra("extra_package_name", getApplicationContext().getPackageName());
                sendBroadcast(tasker);

            }

            // The warning box and both PRO labels follow the switch state.
            if (isChecked) {
                mBoxWarning.setVisibility(View.VISIBLE);
                ttGoneDoublePRO.setTextColor(ContextCompat.getColor(SettingsAutoWallpaperActivity.this, R.color.accentDarkTheme));
                ttGoneSFavPRO.setTextColor(ContextCompat.getColor(SettingsAutoWallpaperActivity.this, R.color.accentDarkTheme));
            } else {
                mBoxWarning.setVisibility(View.GONE);
                ttGoneDoublePRO.setTextColor(ContextCompat.getColor(SettingsAutoWallpaperActivity.this, R.color.disabled_dark));
                ttGoneSFavPRO.setTextColor(ContextCompat.getColor(SettingsAutoWallpaperActivity.this, R.color.disabled_dark));
            }

            // The enabled flag is stored before the task service is started or cancelled below.
            AutoWallpaperHelper.enabled(SettingsAutoWallpaperActivity.this, isChecked);

            if (isChecked) {

                WallTaskService.startTaskService(this, true);
                setParameters(true);

            } else {

                // Turning the switch off cancels scheduled tasks, stops both foreground services,
                // then greys out the options.
                WallTaskService.cancelAllTasks(this);

                stopService(new Intent(this, ForegroundService.class));
                stopService(new Intent(this, ForegroundServiceLook.class));

                setParameters(false);
            }
        });

        // Attached only after updateUI has restored the source boxes.
        mChBxAutoWallpaperFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mChBxAutoWallpaperDownloaded.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mChBxAutoWallpaperCustom.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // These first adapters are replaced by coloured ones when setParameters runs just below.
        mChangeAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.order_change_wallpapers_list));
        mSyncFavAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.place_sync_fav));
        mInstallAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.install_wallpaper));
        mDoubleAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.double_wallpaper));

        mSpOrderChangeWallpaper.setAdapter(mChangeAdapter);
        mSpInstall.setAdapter(mInstallAdapter);
        spinner_wallpaper_double.setAdapter(mDoubleAdapter);

        mInstallAdapter.notifyDataSetChanged();
        mDoubleAdapter.notifyDataSetChanged();

        // Replaces the four adapters with coloured ones and reselects the stored positions, so the
        // selections that follow apply to those adapters.
        setParameters(AutoWallpaperHelper.isEnabled(this));

        mSpOrderChangeWallpaper.setSelection(dataStoreEditor.getInt("order_wallpapers", 0));
        mSpOrderChangeWallpaper.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first call comes from the initial selection, not from the user
                countSpOrder++;
                // Any later call stores the position and schedules a restart. When setParameters
                // swaps the adapter and reselects the stored position, such a call writes the same
                // value again.
                if (countSpOrder > 1) {
                    dataStoreEditor.putInt("order_wallpapers", position);
                    restartAutoWallpapers(100);
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The install spinner has no first-call guard. Its initial call writes back the stored
        // value, and it schedules no restart.
        mSpInstall.setSelection(dataStoreEditor.getInt("install_auto_wall", 0));
        mSpInstall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dataStoreEditor.putInt("install_auto_wall", position);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The double switch is set before its listener is attached, so restoring it writes
        // nothing.
        boolean checked = AutoWallpaperHelper.isAutoDouble(this);
        mChBxIsEnabledDouble.setChecked(checked);
        mChBxIsEnabledDouble.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Double mode shows its own options and hides the install row. Turning it off does the
            // reverse.
            if (isChecked) {
                llViewDouble.setVisibility(View.VISIBLE);
                llInstall.setVisibility(View.GONE);
            } else {
                llViewDouble.setVisibility(View.GONE);
                llInstall.setVisibility(View.VISIBLE);
            }

            AutoWallpaperHelper.saveAutoDouble(this, isChecked);
            restartAutoWallpapers(100);

        });

        // Both upsell rows are hidden here. Their click handlers below open the store page for the
        // id from ConfigHelper.getPro().
        llGoneDouble.setVisibility(View.GONE);
        llGoneSFav.setVisibility(View.GONE);

        if (checked) {
            llViewDouble.setVisibility(View.VISIBLE);
            llInstall.setVisibility(View.GONE);
        } else {
            llViewDouble.setVisibility(View.GONE);
            llInstall.setVisibility(View.VISIBLE);
        }

        llGoneDouble.setOnClickListener(view -> IntentUtils.openAppInMarket(this, ConfigHelper.getPro(), false));
        llGoneSFav.setOnClickListener(view -> IntentUtils.openAppInMarket(this, ConfigHelper.getPro(), false));

        // Its initial call writes the stored value back and schedules a restart, which the handler
        // ignores unless auto change is enabled.
        spinner_wallpaper_double.setSelection(dataStoreEditor.getInt("double_auto_wallpaper", 0));
        spinner_wallpaper_double.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dataStoreEditor.putInt("double_auto_wallpaper", position);
                restartAutoWallpapers(100);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Attached after updateUI checked the stored service box, so that restore does not call
        // setTypeOfService.
        mChWorkManager.setOnCheckedChangeListener(mChServiceListener);
        mChAlarmManager.setOnCheckedChangeListener(mChServiceListener);
        mCh7FonManager.setOnCheckedChangeListener(mChServiceListener);

        ch_scroll_wall.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Stored as 1 when checked and 0 otherwise. updateUI checks the box only for 1.
            SettingsPref.setSetWallType(SettingsAutoWallpaperActivity.this, isChecked ? 1 : 0);
            restartAutoWallpapers(100);
        });

        ch_change_wall_unlock.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            AutoWallpaperHelper.setUnlockChangeWall(SettingsAutoWallpaperActivity.this, isChecked);
            // Turning on change-on-unlock disables the interval and service controls, because
            // colorIsSetLock receives the inverse. setParameters applies the same rule when the
            // master switch changes.
            colorIsSetLock(!isChecked);
            restartAutoWallpapers(100);
        });

        ch_change_lock.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Stored without a restart, unlike the other options.
            AutoWallpaperHelper.setLockChangeWall(SettingsAutoWallpaperActivity.this, isChecked);
        });

        mTxtAutoChangeNotWorking.setTextColor(ContextCompat.getColor(SettingsAutoWallpaperActivity.this, R.color.white));
        mSpinnerSyncFav.setAdapter(mSyncFavAdapter);
        // The sync fav spinner gets its selection and listener only when this resource flag is
        // set. Positions are compared with the stored mode, so the initial selection callback
        // writes nothing.
        if (getResources().getBoolean(R.bool.is_show_autochange)) {
            final int syncFavMode = SettingsHelper.getSyncFavMode(this);
            mSpinnerSyncFav.setSelection(syncFavMode);

            mSpinnerSyncFav.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (SettingsHelper.getSyncFavMode(SettingsAutoWallpaperActivity.this) != position) {
                        SettingsHelper.saveSyncFavMode(SettingsAutoWallpaperActivity.this, position);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

    }

    /**
     * Pushes stored state into the controls. It is called from setup and from the AlarmManager
     * migration, both before most listeners are attached, so its setChecked calls store nothing
     * there.
     */
    private void updateUI() {
        boolean isEnabled = AutoWallpaperHelper.isEnabled(this);
        mChBxIsEnabledAuto.setChecked(isEnabled);
        if (isEnabled) {
            mBoxWarning.setVisibility(View.VISIBLE);
        } else {
            mBoxWarning.setVisibility(View.GONE);
        }

        boolean scrollWall = SettingsPref.getSetWallType(SettingsAutoWallpaperActivity.this) == 1;
        ch_scroll_wall.setChecked(scrollWall);

        boolean unlockWall = AutoWallpaperHelper.getUnlockChangeWall(this);
        ch_change_wall_unlock.setChecked(unlockWall);

        boolean lockWall = AutoWallpaperHelper.getLockChangeWall(this);
        ch_change_lock.setChecked(lockWall);

        // A stored source other than 0, 1 or 2 leaves all three boxes as they are.
        if (AutoWallpaperHelper.getSource(this) == 1) {
            mChBxAutoWallpaperDownloaded.setChecked(true);
            mChBxAutoWallpaperFavorite.setChecked(false);
            mChBxAutoWallpaperCustom.setChecked(false);

        } else if (AutoWallpaperHelper.getSource(this) == 0) {
            mChBxAutoWallpaperDownloaded.setChecked(false);
            mChBxAutoWallpaperFavorite.setChecked(true);
            mChBxAutoWallpaperCustom.setChecked(false);

        } else if (AutoWallpaperHelper.getSource(this) == 2) {
            mChBxAutoWallpaperDownloaded.setChecked(false);
            mChBxAutoWallpaperFavorite.setChecked(false);
            mChBxAutoWallpaperCustom.setChecked(true);
        }

        // A stored directory is shown through updateCustomPath. Without one, the external storage
        // root is shown but not stored.
        if (!TextUtils.isEmpty(AutoWallpaperHelper.getSourceDir(this))) {
            updateCustomPath(AutoWallpaperHelper.getSourceDir(this));
        } else {
            mDirPath.setText(mDefaultCustomFolder.getAbsolutePath());
        }

        dataStoreEditor = new DataStoreEditor(SettingsAutoWallpaperActivity.this);
        // A missing count falls back to 15 and a missing unit to 0, minutes. Missing progress
        // falls back to 14, the same 15 minutes.
        updateIntervalUI(new Interval(dataStoreEditor.getInt("countAutoWall", DEFAULT_COUNT), dataStoreEditor.getInt("valueAutoWall", 0)));
        mSeekBarInterval.setProgress(dataStoreEditor.getInt("progressAutoWall", DEFAULT_PROGRESS));
        Log.d("WallForegroundService", "interval2 " + dataStoreEditor.getInt("progressAutoWall", 0));

        // Any type other than 0 or 2 checks the AlarmManager box.
        int typeOfService = AutoWallpaperHelper.getTypeOfService(SettingsAutoWallpaperActivity.this);

        if (typeOfService == 0) {
            mCh7FonManager.setChecked(true);
            mChWorkManager.setChecked(false);
            mChAlarmManager.setChecked(false);
        } else if (typeOfService == 2) {
            mCh7FonManager.setChecked(false);
            mChWorkManager.setChecked(true);
            mChAlarmManager.setChecked(false);
        } else {
            mCh7FonManager.setChecked(false);
            mChWorkManager.setChecked(false);
            mChAlarmManager.setChecked(true);
        }
    }

    /**
     * Debounces restarts: any pending message 301 is removed before a new one is posted, so calls
     * within the delay collapse into one restart using the last call's delay. A 100 ms call made
     * after a seek bar move replaces the pending 3000 ms one.
     */
    private void restartAutoWallpapers(int delay) {
        mHandlerRestartAutoWallpapers.removeMessages(301);
        mHandlerRestartAutoWallpapers.sendEmptyMessageDelayed(301, delay);
    }

    /**
     * Shows the interval count, its unit word and a ± tolerance note in pm_min. A null interval or
     * a count of 0 becomes 15 minutes. The note is empty for service type 0; otherwise it depends
     * on the unit, the count, the service type and the API level.
     */
    private void updateIntervalUI(final Interval interval) {
        String value = "";
        int count = DEFAULT_COUNT;
        int typeValue = 0;
        if (interval != null) {
            count = interval.getCount();
            typeValue = interval.getValue();
        }

        if (count == 0) {
            count = DEFAULT_COUNT;
        }
        mTxtIntervalCount.setText(String.valueOf(count));

        // A typeValue outside 0 to 2 leaves value empty, so the unit text is blank, and pm_min
        // keeps its old text.
        switch (typeValue) {
            case 0:
                value = getResources().getQuantityString(R.plurals.interval_minute, count);

                // Minute examples with services 2 on API 34: count 30 gives ± 5, count 10 gives ±
                // 10 and count 3 gives ± 20. With services 1, count 10 gives ± 2 on any API level.
                if(services == 0) {
                    pm_min.setText("");
                } else if (count >= 15) {
                    pm_min.setText("± 5 " + getResources().getQuantityString(R.plurals.interval_minute, 5));
                } else {
                    if (count >= 5 && services == 2 && android.os.Build.VERSION.SDK_INT > 32) {
                        pm_min.setText("± 10 " + getResources().getQuantityString(R.plurals.interval_minute, 5));
                    } else if (count > 0 && services == 2 && android.os.Build.VERSION.SDK_INT > 32) {
                        pm_min.setText("± 20 " + getResources().getQuantityString(R.plurals.interval_minute, 5));
                    } else if (count > 0) {
                        pm_min.setText("± 2 " + getResources().getQuantityString(R.plurals.interval_minute, 2));
                    }
                }

                break;
            case 1:
                value = getResources().getQuantityString(R.plurals.interval_hour, count);

                if(services == 0) {
                    pm_min.setText("");
                } else if (services == 2) {
                    pm_min.setText("± 15 " + getResources().getQuantityString(R.plurals.interval_minute, 15));
                } else {
                    pm_min.setText("± 10 " + getResources().getQuantityString(R.plurals.interval_minute, 10));
                }

                break;
            case 2:
                value = getResources().getQuantityString(R.plurals.interval_day, count);

                if(services == 0) {
                    pm_min.setText("");
                } else {
                    // Days get ± 20 for every non-zero service type.
                    pm_min.setText("± 20 " + getResources().getQuantityString(R.plurals.interval_minute, 20));
                }

                break;
        }

        mTxtIntervalValue.setText(value);
    }

    /**
     * Builds the 53 seek bar steps in ascending duration: indices 0 to 13 are 1 to 14 minutes, 14
     * to 22 are 15 to 55 minutes in steps of 5, 23 to 45 are 1 to 23 hours, and 46 to 52 are 1 to
     * 7 days. The list is cleared first, so a repeat call does not append duplicates.
     */
    private void initInterval() {
        mListInterval.clear();
        for (int i = 1; i < 15; i++) {
            mListInterval.add(new Interval(i, 0));
        }
        for (int i = 15; i < 60; i += 5) {
            mListInterval.add(new Interval(i, 0));
        }

        for (int i = 1; i < 24; i++) {
            mListInterval.add(new Interval(i, 1));
        }

        for (int i = 1; i <= 7; i++) {
            mListInterval.add(new Interval(i, 2));
        }

        // The top position (52) is the last entry.
        mSeekBarInterval.setMax(mListInterval.size() - 1);
    }

    /**
     * Displays a folder path and ignores empty input. A path that FHelper parses as a DocFile is
     * shown in its formatted full form; any other path is shown as given.
     */
    private void updateCustomPath(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            IFile iFile = FHelper.parse(dir);
            if (iFile instanceof DocFile) {
                String fixPath = ((DocFile) iFile).getFormattedFullPath();
                mDirPath.setText(fixPath);
            } else {
                mDirPath.setText(dir);
            }
        }
    }

    /**
     * Enables or greys out the interval and service controls. When enabled they are white and the
     * help icons are shown. Otherwise they use disabled_dark, the alternate icons are shown, and
     * the service boxes and seek bar stop taking input.
     */
    private void colorIsSetLock(boolean enabled) {
        final int color = ContextCompat.getColor(SettingsAutoWallpaperActivity.this, enabled ? R.color.white : R.color.disabled_dark);

        mWarningInterval.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mWarningIntervalNo.setVisibility(!enabled ? View.VISIBLE : View.GONE);
        mWarningService.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mWarningServiceNo.setVisibility(!enabled ? View.VISIBLE : View.GONE);
        DrawableHelper.setTint(mChAlarmManager, color);
        DrawableHelper.setTint(mChWorkManager, color);
        DrawableHelper.setTint(mCh7FonManager, color);

        lbl_service.setTextColor(color);
        lbl_7FonManager.setTextColor(color);
        lbl_WorkManager.setTextColor(color);
        lbl_AlarmManager.setTextColor(color);

        mChAlarmManager.setEnabled(enabled);
        mChWorkManager.setEnabled(enabled);
        mCh7FonManager.setEnabled(enabled);

        mSeekBarInterval.setEnabled(enabled);
        lbl_interval.setTextColor(color);
        pm_min.setTextColor(color);
        mTxtIntervalCount.setTextColor(color);
        mTxtIntervalValue.setTextColor(color);

    }

    /**
     * Enables or disables every option under the master switch and colours it white or
     * disabled_dark. The spinner adapters are rebuilt with the colour resource, and the stored
     * positions are selected again because setting a new adapter resets the selection. The
     * interval and service controls end up enabled only when the switch is on and change-on-unlock
     * is off.
     */
    private void setParameters(boolean isLiveWallpaper) {

        int colorRes = isLiveWallpaper ? R.color.white : R.color.disabled_dark;
        optionsColor = ContextCompat.getColor(SettingsAutoWallpaperActivity.this, colorRes);

        mChBxAutoWallpaperFavorite.setEnabled(isLiveWallpaper);
        mChBxAutoWallpaperDownloaded.setEnabled(isLiveWallpaper);
        mChBxIsEnabledDouble.setEnabled(isLiveWallpaper);
        mChBxAutoWallpaperCustom.setEnabled(isLiveWallpaper);
        mSpOrderChangeWallpaper.setEnabled(isLiveWallpaper);
        mSpInstall.setEnabled(isLiveWallpaper);
        spinner_wallpaper_double.setEnabled(isLiveWallpaper);
        mLLChooseFolder.setEnabled(isLiveWallpaper);
        mSpinnerSyncFav.setEnabled(isLiveWallpaper);

        ch_scroll_wall.setEnabled(isLiveWallpaper);
        ch_change_wall_unlock.setEnabled(isLiveWallpaper);
        ch_change_lock.setEnabled(isLiveWallpaper);

        DrawableHelper.setTint(mChBxAutoWallpaperFavorite, optionsColor);
        DrawableHelper.setTint(mChBxAutoWallpaperDownloaded, optionsColor);
        DrawableHelper.setTint(mChBxAutoWallpaperCustom, optionsColor);

        DrawableHelper.setTint(ch_scroll_wall, optionsColor);
        DrawableHelper.setTint(ch_change_wall_unlock, optionsColor);
        DrawableHelper.setTint(ch_change_lock, optionsColor);

        lbl_favorite_folder.setTextColor(optionsColor);
        lbl_downloaded_folder.setTextColor(optionsColor);
        lbl_choose_folder.setTextColor(optionsColor);
        mDirPath.setTextColor(optionsColor);
        lbl_order_change_wallpaper.setTextColor(optionsColor);
        lbl_order_double_wallpaper.setTextColor(optionsColor);
        lbl_ch_double_wallpaper.setTextColor(optionsColor);
        lbl_install.setTextColor(optionsColor);
        pm_min.setTextColor(optionsColor);

        lbl_setting_wall.setTextColor(optionsColor);
        lbl_download_fav.setTextColor(optionsColor);
        lbl_change_wall_unlock.setTextColor(optionsColor);
        lbl_change_lock.setTextColor(optionsColor);

        mWarningSetting.setVisibility(isLiveWallpaper ? View.VISIBLE : View.GONE);
        mWarningSettingNo.setVisibility(!isLiveWallpaper ? View.VISIBLE : View.GONE);

        // SRC_ATOP tints only the drawn parts of each spinner background with the option colour.
        mSpOrderChangeWallpaper.getBackground().setColorFilter(optionsColor, PorterDuff.Mode.SRC_ATOP);
        mSpInstall.getBackground().setColorFilter(optionsColor, PorterDuff.Mode.SRC_ATOP);
        spinner_wallpaper_double.getBackground().setColorFilter(optionsColor, PorterDuff.Mode.SRC_ATOP);
        mSpinnerSyncFav.getBackground().setColorFilter(optionsColor, PorterDuff.Mode.SRC_ATOP);

        mChangeAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.order_change_wallpapers_list), colorRes);
        mInstallAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.install_wallpaper), colorRes);
        mDoubleAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.double_wallpaper), colorRes);
        mSyncFavAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.place_sync_fav), colorRes);

        mSpOrderChangeWallpaper.setAdapter(mChangeAdapter);
        mSpInstall.setAdapter(mInstallAdapter);
        spinner_wallpaper_double.setAdapter(mDoubleAdapter);
        mSpinnerSyncFav.setAdapter(mSyncFavAdapter);

        mChangeAdapter.notifyDataSetChanged();
        mInstallAdapter.notifyDataSetChanged();
        mDoubleAdapter.notifyDataSetChanged();
        mSyncFavAdapter.notifyDataSetChanged();

        dataStoreEditor = new DataStoreEditor(SettingsAutoWallpaperActivity.this);
        mSpOrderChangeWallpaper.setSelection(dataStoreEditor.getInt("order_wallpapers", 0));
        spinner_wallpaper_double.setSelection(dataStoreEditor.getInt("double_auto_wallpaper", 0));
        mSpInstall.setSelection(dataStoreEditor.getInt("install_auto_wall", 0));
        mSpinnerSyncFav.setSelection(SettingsHelper.getSyncFavMode(SettingsAutoWallpaperActivity.this));

        boolean isChWallChange = isLiveWallpaper && !AutoWallpaperHelper.getUnlockChangeWall(this);
        colorIsSetLock(isChWallChange);

    }

    /**
     * Click handler with the android:onClick method signature. The entry name of the clicked
     * view's id, such as help_interval, becomes the fragment tag, which is the only view-specific
     * value handed to the dialog here.
     */
    public void HelpService(View v) {

        String nameId = getResources().getResourceEntryName(v.getId());

        HelpDialogFragment helpDialogFragment = new HelpDialogFragment();
        helpDialogFragment.show(getSupportFragmentManager(), nameId);
    }
}
