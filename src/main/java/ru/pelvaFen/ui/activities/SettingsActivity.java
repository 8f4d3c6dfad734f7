/*
 * Settings screen: it loads stored preferences into checkboxes, spinners and an interval seek bar,
 * and writes each user change straight back through the preference helpers. onCreate binds the
 * views and hides rows by API level and device type, then setup() builds the spinner adapters and
 * selection listeners, and setupUI() wires the checkboxes, links and interval bar. Several toggles
 * close the screen with a RESULT_OK intent carrying an extra so the caller can rebuild, and some
 * also post EventBus events. Moving downloads between storage places, or into a chosen folder,
 * runs on AsyncTasks behind a static progress dialog, and a static task reference lets onStart
 * show that dialog again. The remove-ads switch starts a subscription purchase through the billing
 * base class.
 */
package ru.pelvaFen.ui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.activeandroid.Cache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.LoadedImgHelper;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.helpers.GalleryScan;
import ru.pelvaFen.helpers.LangHelper;
import ru.pelvaFen.helpers.MediaScannerWrapper;
import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.helpers.PathUtils;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.helpers.StorageHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.sd.DocFile;
import ru.pelvaFen.sd.FHelper;
import ru.pelvaFen.sd.IFile;
import ru.pelvaFen.ui.adapters.SpinnerAdapter;
import ru.pelvaFen.ui.dialogs.deleteUserDialogFragment;
import ru.pelvaFen.ui.dirmanager.FileManagerActivity;
import ru.pelvaFen.ui.events.ResolutionEvent;
import ru.pelvaFen.ui.events.SimplifiedEvent;
import ru.pelvaFen.ui.helpers.ProgressDialogHelper;
import ru.pelvaFen.ui.helpers.QualityImage;
import ru.pelvaFen.ui.helpers.ResPrefHelpers;
import ru.pelvaFen.ui.helpers.SubsHelper;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.ui.utils.IntentUtils;
import ru.pelvaFen.ui.widgets.CustomToast;
import ru.pelvaFen.util.IabHelper;
import ru.pelvaFen.utils.ExternalStorage;
import ru.pelvaFen.wallpapers.entities.Interval;
import ru.pelvaFen.wallpapers.push.PushHelper;

public class SettingsActivity extends BaseBillingActivity {
    /**
     * Computed once, when the class is first initialized, from the Cache context. They feed the
     * "my screen" resolution choice and the minimum-side check that decides whether the preview
     * quality row is shown.
     */
    private final static int REL_HEIGHT = SettingsPref.getRealScreenHeight(Cache.getContext());
    private final static int REL_WIDTH = SettingsPref.getRealScreenWidth(Cache.getContext());
    private final static int REQUEST_DIRECTORY = 1;
    /**
     * Static, so it is shared by every instance of the screen. onStart shows it again while
     * mAsyncTask is non-null, and onStop dismisses it.
     */
    private static final ProgressDialogHelper mProgressPlaceDownload = new ProgressDialogHelper();
    public final static int DEFAULT_COUNT = 3;
    /**
     * Holds the running storage-move task so a later onStart can tell a move is still in progress.
     * onPostExecute and onBackPressed set it back to null.
     */
    private static AsyncTask<Void, Void, Integer> mAsyncTask;
    /**
     * Set by the resolution listener to whether the current choice differs from the position
     * loaded in setup. Being public static, it stays readable after this screen finishes.
     */
    public static boolean mResolutionWasChanged;
    PushHelper mPushHelper;
    View mDividerSave;
    View mDividerQuality;
    LinearLayout mBoxQualitySpinner;
    LinearLayout mBoxRemoveAds;
    LinearLayout mBoxPlace;
    LinearLayout mBoxSettingWall;
    LinearLayout mBoxFormatPreview;
    Toolbar mToolbar;
    LinearLayout mLLChooseFolder;
    AppCompatCheckBox mChBxScrollbar;
    AppCompatCheckBox mChBxViewRate;
    AppCompatCheckBox mChBxHRate;
    AppCompatCheckBox mChBxAI;
    AppCompatCheckBox mChBtnDownloadPosition;
    AppCompatCheckBox mChBxBestWallpaper;
    AppCompatCheckBox mChBxBestWallpaperWeek;
    AppCompatCheckBox mChAddToGallery;
    AppCompatCheckBox mChBxSplashScreen;
    AppCompatCheckBox mChBxSimplifiedMode;
    AppCompatCheckBox mChAddSaveWall;
    AppCompatCheckBox mChBxSNote;
    AppCompatCheckBox mChBxShakeMode;
    LinearLayout mFakeToolbar;
    LinearLayout mFakeNav;
    TextView lbl_choose_folder;
    TextView mDirPath;
    ImageView mIconFolder;
    TextView versionTv;
    LinearLayout policeTv;
    LinearLayout actionAgreement;
    LinearLayout llShakeMode;
    LinearLayout ll_add_to_gallery;
    LinearLayout llGoneHRate;
    LinearLayout llChBxHRate;
    LinearLayout llGoneAI;
    LinearLayout llChBxAI;
    LinearLayout llWievWallQ;
    LinearLayout llGoneWallQ;
    LinearLayout llGoneSFav;
    LinearLayout llScrollbar;
    LinearLayout llBestDay;
    LinearLayout llBestWeek;
    LinearLayout llChBxViewRate;
    LinearLayout llRAds;
    LinearLayout llinstall;
    LinearLayout mBoxSyncFav;
    SpinnerAdapter mPlaceAdapter;
    SpinnerAdapter mInstallAdapter;
    SpinnerAdapter mWallpaperQualityAdapter;
    Spinner mSpinnerPlace;
    Spinner mSpinnerQuality;
    Spinner mSpinnerInstall;
    Spinner mSpinnerWallpaperQuality;
    Spinner mSpLang;
    Spinner mSpinnerResolution;
    Spinner mSpinnerSyncFav;
    SpinnerAdapter mSyncFavAdapter;
    Spinner mSpinnerSettingWall;
    Spinner mSpinnerFormatPreview;
    TextView lbl_interval;
    TextView mTxtIntervalCount;
    TextView mTxtIntervalValue;
    AppCompatSeekBar mSeekBarInterval;
    /**
     * Filled by initInterval. The list index equals the seek bar progress, so a progress value can
     * be used directly as an index into it.
     */
    List<Interval> mListInterval = new ArrayList<>();
    SpinnerAdapter mResolutionAdapter;
    /**
     * Resolution spinner labels. Index 0 is the real screen, index 1 is all sizes, and every later
     * index holds a stored resolution string that the listener splits on "x" into width and
     * height.
     */
    private String[] resolutionList;
    SpinnerAdapter mSettingFormatPreview;
    SwitchCompat switchRemoveAds;
    SpinnerAdapter mSettingWallAdapter;
    SpinnerAdapter mLangAdapter;
    SpinnerAdapter mQualityAdapter;
    /**
     * mInitResolution stays at the stored position from setup, while mSelectedResolution follows
     * user changes. onBackPressed compares the two.
     */
    int mSelectedResolution;
    int mInitResolution;
    /**
     * Last place index the listener saw. A callback with the same index does nothing, which makes
     * the initial selection callback harmless.
     */
    private int mPlaceDownload;
    // selection callbacks are counted so that the initial one is skipped
    int checkSpRes = 0;
    int checkSpLang = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the folder chooser's result is handled, and only on RESULT_OK. Nothing happens when
        // the current download path is null or equals the chosen one, ignoring case.
        if (requestCode == REQUEST_DIRECTORY && resultCode == RESULT_OK) {
            final String newDirPath = data.getStringExtra("selected_dir");
            final String currentCustomPathFolder = PathUtils.getDownloadedPath();
            if (currentCustomPathFolder != null && !currentCustomPathFolder.equalsIgnoreCase(newDirPath)) {

                final IFile iFile = FHelper.parse(newDirPath);

                // URI-backed folders are shown to the user by their formatted full path instead of
                // the raw URI string. The cast relies on URI files being DocFile instances. Plain
                // paths are shown as they are.
                if (iFile.isUri()) {
                    DocFile doc = (DocFile) iFile;
                    final String path = doc.getFormattedFullPath();
                    showAlertDialogChangeCustomFolder(currentCustomPathFolder, newDirPath, path);
                } else {
                    showAlertDialogChangeCustomFolder(currentCustomPathFolder, newDirPath, newDirPath);
                }

            }
        }
    }

    /**
     * Asks the user to confirm the move. The path argument is only display text, while fromFile
     * and toFile are the raw values. On "yes" the global path is set and persisted and the label
     * refreshed, all before the copy starts. Cancel leaves everything unchanged.
     */
    private void showAlertDialogChangeCustomFolder(final String fromFile, final String toFile, String path) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.DialogDarkStyle)
                .setTitle(getString(R.string.lbl_change_folder_of_downloading))
                .setMessage(getString(R.string.lbl_you_want_change_folder_for_downloading) + " " + path)
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    FonApplication.sPathFolder = toFile;
                    setCustomPathFolder(toFile);
                    updateCustomPath(toFile);
                    changeCustomFolder(fromFile, toFile);
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel());

        AlertDialog dialog = alertDialog.create();
        dialog.show();

    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored sync-favourites mode above 1 is reset to 0 before any view reads it, so the
        // spinner later starts from a value in range 0..1.
        if (SettingsHelper.getSyncFavMode(Cache.getContext()) > 1) {
            SettingsHelper.saveSyncFavMode(Cache.getContext(), 0);
        }
        setContentView(R.layout.activity_settings);
        boolean isTablet = DisplayUtils.isTablet(this);
        if (isTablet) {
            // 600 dp converted to pixels and rounded, for example density 2.0 gives 1200.5, which
            // becomes 1200. On tablets this caps the width of the main layout.
            final int WIDTH = (int) (600 * Cache.getContext().getResources().getDisplayMetrics().density + 0.5f);
            View view = findViewById(R.id.main_layout);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = WIDTH;
            view.setLayoutParams(layoutParams);
        }

        mSpLang = findViewById(R.id.spinner_lang);

        mToolbar = findViewById(R.id.toolbar);
        mFakeToolbar = findViewById(R.id.fake_bar);
        mFakeNav = findViewById(R.id.fake_nav);
        mChBxBestWallpaper = findViewById(R.id.ch_notify);
        mChBxBestWallpaperWeek = findViewById(R.id.ch_notify_week);
        mChBxSplashScreen = findViewById(R.id.ch_splash);
        mChBxSimplifiedMode = findViewById(R.id.ch_simplified_mode);
        mChBxViewRate = findViewById(R.id.ch_ViewRate);
        mChBxHRate = findViewById(R.id.ch_HRate);
        mChBxAI = findViewById(R.id.ch_AI);
        mChBxScrollbar = findViewById(R.id.ch_scrollbar);
        mChBxShakeMode = findViewById(R.id.ch_shake_mode);
        mChBxSNote = findViewById(R.id.ch_sound_note);
        mSpinnerQuality = findViewById(R.id.spinner_quality);
        mSpinnerResolution = findViewById(R.id.spinner_resolution);
        mSpinnerInstall = findViewById(R.id.spinner_install);


        mSpinnerWallpaperQuality = findViewById(R.id.spinner_wallpaper_quality);

        mSpinnerPlace = findViewById(R.id.spinner_place);
        mBoxQualitySpinner = findViewById(R.id.box_quality_settings);
        llBestWeek = findViewById(R.id.llBestWeek);
        llScrollbar = findViewById(R.id.llScrollbar);
        llBestDay = findViewById(R.id.llBestDay);
        llGoneHRate = findViewById(R.id.llGoneHRate);
        llChBxHRate = findViewById(R.id.llChBxHRate);
        llGoneAI = findViewById(R.id.llGoneAI);
        llChBxAI = findViewById(R.id.llChBxAI);
        llWievWallQ = findViewById(R.id.llWievWallQ);
        llGoneWallQ = findViewById(R.id.llGoneWallQ);
        llGoneSFav = findViewById(R.id.llGoneSFav);
        llinstall = findViewById(R.id.llinstall);
        llChBxViewRate = findViewById(R.id.llChBxViewRate);
        llRAds = findViewById(R.id.llRAds);
        ll_add_to_gallery = findViewById(R.id.ll_add_to_gallery);
        switchRemoveAds = findViewById(R.id.switchRemoveAds);
        mBoxRemoveAds = findViewById(R.id.box_remove_ads);
        mDividerSave = findViewById(R.id.divider_save);
        mDividerQuality = findViewById(R.id.divider_quality);
        mBoxPlace = findViewById(R.id.box_place);
        mSpinnerSyncFav = findViewById(R.id.spinner_sync_fav);
        lbl_interval = findViewById(R.id.lbl_interval);
        mSeekBarInterval = findViewById(R.id.interval);
        mTxtIntervalCount = findViewById(R.id.txt_interval_count);
        mTxtIntervalValue = findViewById(R.id.txt_interval_value);
        mLLChooseFolder = findViewById(R.id.choose_folder);
        lbl_choose_folder = findViewById(R.id.lbl_choose_folder);
        mDirPath = findViewById(R.id.dirPath);
        versionTv = findViewById(R.id.version);
        policeTv = findViewById(R.id.police);
        actionAgreement = findViewById(R.id.action_agreement);
        mBoxSyncFav = findViewById(R.id.box_sync_fav);
        mIconFolder = findViewById(R.id.icon);
        mSpinnerSettingWall = findViewById(R.id.spinner_setting_wall);
        mBoxSettingWall = findViewById(R.id.box_setting_wall);
        mSpinnerFormatPreview = findViewById(R.id.spinner_format_preview);
        mBoxFormatPreview = findViewById(R.id.box_format_preview);
        mChAddToGallery = findViewById(R.id.ch_add_to_gallery);
        mChAddSaveWall = findViewById(R.id.ch_save_wall);
        mChBtnDownloadPosition = findViewById(R.id.ch_btn_download_left);
        llShakeMode = findViewById(R.id.llShakeMode);

        // From Android Q on, the gallery toggle, the manual folder chooser and their divider are
        // hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ll_add_to_gallery.setVisibility(View.GONE);
            mLLChooseFolder.setVisibility(View.GONE);
            mDividerSave.setVisibility(View.GONE);


            // On API 35 and above the fake toolbar and navigation views are padded to the system
            // bar sizes. The top padding is the status bar height minus 5 dp, for example 72 px
            // minus 15 px at density 3 gives 57 px.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {

                float density = getResources().getDisplayMetrics().density;

                mFakeToolbar.setPadding(0, DisplayUtils.getStatusBarHeight(this) - (int) (5 * density), 0, 0);
                mFakeNav.setPadding(0, 0, 0, SettingsPref.getHeightNavigationBar(this));
            }
        }

        getWindow().setNavigationBarColor(getResources().getColor(R.color.primaryDarkTheme));

        // Hidden by default. setup() shows it again when the screen's shorter side is over 320 px.
        mDividerQuality.setVisibility(View.GONE);


        // Order matters here. The toolbar must be set before setup() calls getSupportActionBar(),
        // and setup() fills the interval list that setupUI() uses to position the seek bar.
        setupToolbar(mToolbar);
        setup();
        setupUI();
    }

    private void setupUI() {
        // Runs after setup(), so hiding the box here overrides any visibility that setup() chose.
        if (!ConfigHelper.isShowSubscribe()) {
            mBoxRemoveAds.setVisibility(View.GONE);
        }
        try {
            // Shows the app's version name. If the package lookup fails, the failure is only
            // logged and the label keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionTv.setText("ver. " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        policeTv.setOnClickListener(v -> {
            // The policy page depends on the app language: "ru" and "uk" open one variant, and
            // every other language opens the English variant. The agreement link below follows the
            // same rule.
            if (FonApplication.Lang.equalsIgnoreCase("ru") || FonApplication.Lang.equalsIgnoreCase("uk")) {
                String url = "https://wallpaper-app.example/terms_of_use.php?tip=polit";
                IntentUtils.openInBrowser(this, url);
            } else {
                String url = "https://wallpaper-app.example/terms_of_use.php?tip=polit_en";
                IntentUtils.openInBrowser(this, url);
            }
        });
        actionAgreement.setOnClickListener(v -> {
            if (FonApplication.Lang.equalsIgnoreCase("ru") || FonApplication.Lang.equalsIgnoreCase("uk")) {
                String url = "https://wallpaper-app.example/terms_of_use.php?tip=sogl";
                IntentUtils.openInBrowser(this, url);
            } else {
                String url = "https://wallpaper-app.example/terms_of_use.php?tip=sogl_en";
                IntentUtils.openInBrowser(this, url);
            }
        });
        mPushHelper = new PushHelper(this);

        // Push states are read before the listeners are attached. Throughout this method each
        // setChecked call comes before its listener, so setting the initial state writes nothing
        // back.
        boolean bestDayChecked = mPushHelper.isEnabled(this, "best");
        boolean bestWeekChecked = mPushHelper.isEnabled(this, "bestWeek");
        mChAddToGallery.setChecked(SettingsPref.isAddToGallery(this));
        // Unchecking creates a .nomedia file in the download folder so media scanners skip it.
        // Checking deletes that file and rescans it. Either way a scan broadcast for the folder
        // follows. File errors are only logged.
        mChAddToGallery.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsPref.setAddToGallery(SettingsActivity.this, isChecked);

            final String downloadDirectory = PathUtils.getDownloadedPath();
            File mediaScanFile = new File(downloadDirectory, ".nomedia");

            try {
                if (!isChecked) {
                    mediaScanFile.createNewFile();
                } else {
                    mediaScanFile.delete();
                    MediaScannerWrapper mediaScanner = new MediaScannerWrapper(SettingsActivity.this, mediaScanFile.getAbsolutePath(), "*/*");
                    mediaScanner.scan();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            i.setData(Uri.fromFile(new File(downloadDirectory)));
            sendBroadcast(i);
        });


        mChBtnDownloadPosition.setChecked(SettingsPref.isBtnDownloadingPosition(this));
        mChBtnDownloadPosition.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsPref.setBtnDownloadingPosition(SettingsActivity.this, isChecked);
        });

        mChBxSplashScreen.setChecked(SettingsPref.isDisabledSplashScreen(this));
        mChBxScrollbar.setChecked(SettingsHelper.isShowScrollBar(this));
        mChBxShakeMode.setChecked(SettingsHelper.isShakeMode(this));

        mChBxSimplifiedMode.setChecked(SettingsHelper.isSimplifiedMode(this));

        // Simplified mode hides the scrollbar row and the view-rate row. The simplified-mode
        // listener below repeats this when the box is toggled.
        if (SettingsHelper.isSimplifiedMode(this)) {
            llScrollbar.setVisibility(View.GONE);
            llChBxViewRate.setVisibility(View.GONE);
        } else {
            llScrollbar.setVisibility(View.VISIBLE);
            llChBxViewRate.setVisibility(View.VISIBLE);
        }
        mChBxViewRate.setChecked(SettingsHelper.isViewRate(this));

        mChBxHRate.setChecked(SettingsHelper.isHRate(this));

        mChBxAI.setChecked(SettingsHelper.isGoneAI(this) ? true : false);

        // Fixed row visibility for this screen. The resource flag below can additionally hide both
        // AI rows.
        llChBxAI.setVisibility(View.VISIBLE);
        llChBxHRate.setVisibility(View.VISIBLE);
        llWievWallQ.setVisibility(View.VISIBLE);
        mBoxSyncFav.setVisibility(View.VISIBLE);
        llGoneHRate.setVisibility(View.GONE);
        llGoneAI.setVisibility(View.GONE);
        llRAds.setVisibility(View.GONE);
        llGoneWallQ.setVisibility(View.GONE);
        llGoneSFav.setVisibility(View.GONE);
        if (!getResources().getBoolean(R.bool.is_show_gone_ai)) {
            llGoneAI.setVisibility(View.GONE);
            llChBxAI.setVisibility(View.GONE);
        }

        mChBxBestWallpaper.setChecked(bestDayChecked);
        // Stores the enabled flag for this push kind and marks it as changed by the user. The push
        // helper is started again only when the box is turned on. The weekly box below works the
        // same way.
        mChBxBestWallpaper.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mPushHelper.enabled(SettingsActivity.this, isChecked, "best");
            mPushHelper.setChangedByUser(SettingsActivity.this, true, "best");
            if (isChecked) {
                mPushHelper.start(SettingsActivity.this, SettingsActivity.this, true);
            }
        });

        mChBxBestWallpaperWeek.setChecked(bestWeekChecked);
        mChBxBestWallpaperWeek.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mPushHelper.enabled(SettingsActivity.this, isChecked, "bestWeek");
            mPushHelper.setChangedByUser(SettingsActivity.this, true, "bestWeek");
            if (isChecked) {
                mPushHelper.start(SettingsActivity.this, SettingsActivity.this, true);
            }
        });

        mChAddSaveWall.setChecked(SettingsHelper.isSaveFile(this));
        mChAddSaveWall.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsHelper.saveSaveFile(SettingsActivity.this, isChecked);
        });

        mChBxSNote.setChecked(SettingsHelper.isSoundNote(this));
        // Unlike the other push toggles, this one starts the push helper again for both states.
        mChBxSNote.setOnCheckedChangeListener((compoundButton, checked) -> {
            SettingsHelper.saveSoundNote(SettingsActivity.this, checked);
            mPushHelper.start(SettingsActivity.this, SettingsActivity.this, true);
        });

        mChBxSplashScreen.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsPref.disabledSplashScreen(SettingsActivity.this, isChecked);
        });

        // Each of the display toggles from here on saves its value and then finishes the screen
        // with extra_change_theme, so the caller can rebuild its list.
        mChBxScrollbar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsHelper.setShowScrollbar(SettingsActivity.this, isChecked);

            Intent i = new Intent();
            i.putExtra("extra_change_theme", true);
            setResult(RESULT_OK, i);
            finish();
        });

        mChBxShakeMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsHelper.saveShakeMode(SettingsActivity.this, isChecked);
        });

        // Simplified mode also forces the scrollbar preference: on turns it off, off turns it back
        // on, whatever it was before. The SimplifiedEvent is still posted after finish() because
        // finish() does not stop the lambda.
        mChBxSimplifiedMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsHelper.saveSimplifiedMode(SettingsActivity.this, isChecked);

            if (isChecked) {
                llScrollbar.setVisibility(View.GONE);
                llChBxViewRate.setVisibility(View.GONE);
                SettingsHelper.setShowScrollbar(SettingsActivity.this, false);
            } else {
                llScrollbar.setVisibility(View.VISIBLE);
                llChBxViewRate.setVisibility(View.VISIBLE);
                SettingsHelper.setShowScrollbar(SettingsActivity.this, true);
            }


            Intent i = new Intent();
            i.putExtra("extra_change_theme", true);
            setResult(RESULT_OK, i);
            finish();

            EventBus.getDefault().post(new SimplifiedEvent());

        });

        // Same pattern as above: save the value, finish with extra_change_theme, then post a
        // SimplifiedEvent.
        mChBxViewRate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsHelper.saveViewRate(SettingsActivity.this, isChecked);

            Intent i = new Intent();
            i.putExtra("extra_change_theme", true);
            setResult(RESULT_OK, i);
            finish();

            EventBus.getDefault().post(new SimplifiedEvent());
        });

        mChBxHRate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsHelper.saveHRate(SettingsActivity.this, isChecked);

            Intent i = new Intent();
            i.putExtra("extra_change_theme", true);
            setResult(RESULT_OK, i);
            finish();

            EventBus.getDefault().post(new SimplifiedEvent());
        });

        mChBxAI.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsHelper.saveGoneAI(SettingsActivity.this, isChecked);

            Intent i = new Intent();
            i.putExtra("extra_change_theme", true);
            setResult(RESULT_OK, i);
            finish();

            EventBus.getDefault().post(new SimplifiedEvent());
        });

        // The stored timer count sets both the initial labels and, through
        // getPositionOfIntervalSlideShow, the initial seek position.
        int slideShowTimer = SettingsHelper.getSlideShowTimer(this);
        updateIntervalUI(new Interval(slideShowTimer, DEFAULT_COUNT));
        mSeekBarInterval.setOnSeekBarChangeListener(new AppCompatSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The listener ignores fromUser, so every progress change saves the count,
                // including one caused by setProgress below. Progress values outside the list are
                // ignored.
                if (mListInterval.size() > progress) {
                    Interval interval = mListInterval.get(progress);
                    updateIntervalUI(interval);
                    SettingsHelper.setSlideShowTimer(SettingsActivity.this, interval.getCount());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Called after the listener is attached. A stored count not found among the entries maps
        // to position 0.
        mSeekBarInterval.setProgress(getPositionOfIntervalSlideShow(slideShowTimer));

        updateCustomPath(PathUtils.getDownloadedPath());
        mIconFolder.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_folder_white));
    }

    /**
     * Linear search for the entry whose count equals value. It falls back to 0 when there is no
     * match.
     */
    private int getPositionOfIntervalSlideShow(int value) {
        for (int i = 0; i < mListInterval.size(); i++) {
            if (mListInterval.get(i).getCount() == value) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A null interval or a count of 0 falls back to 3. Types 3, 0, 1 and 2 pick the seconds,
     * minutes, hours and days plurals. Any other type leaves the unit text empty. For example,
     * count 5 with type 3 shows "5" and the plural of seconds for 5.
     */
    private void updateIntervalUI(Interval interval) {
        int count = 3;
        int type = DEFAULT_COUNT;
        if (interval != null) {
            type = interval.getValue();
            count = interval.getCount();
        }
        if (count == 0) count = 3;
        mTxtIntervalCount.setText(String.valueOf(count));

        String text = "";
        if (type == 3) {
            text = getResources().getQuantityString(R.plurals.interval_sec, count);
        } else if (type == 0) {
            text = getResources().getQuantityString(R.plurals.interval_minute, count);
        } else if (type == 1) {
            text = getResources().getQuantityString(R.plurals.interval_hour, count);
        } else if (type == 2) {
            text = getResources().getQuantityString(R.plurals.interval_day, count);
        }

        mTxtIntervalValue.setText(text);
    }

    private void setup() {
        // Must run first: it sets the seek bar maximum and fills mListInterval before setupUI()
        // reads them.
        initInterval();
        getSupportActionBar().setTitle(getString(R.string.title_settings));

        mBoxSettingWall.setVisibility(View.VISIBLE);

        mLangAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.lang_list));

        mQualityAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.quality_preview_list_1));


        mSettingWallAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.set_wall_list));
        mSettingFormatPreview = new SpinnerAdapter(this, getResources().getStringArray(R.array.set_format_preview));
        // The array length is 2 plus the number of stored resolutions. For example, 3 stored
        // entries give 5 labels, with the stored ones at indexes 2..4. Without stored data only
        // the two fixed labels exist.
        int resolutionListLen = 2 + (ResPrefHelpers.load(Cache.getContext()).getRes() == null ? 0 : ResPrefHelpers.load(Cache.getContext()).getRes().size());
        resolutionList = new String[resolutionListLen];
        resolutionList[0] = getString(R.string.my_screen);
        resolutionList[1] = getString(R.string.all_sizes);
        if (ResPrefHelpers.load(Cache.getContext()).getRes() != null) {
            for (int i = 2; i < resolutionList.length; i++) {
                resolutionList[i] = ResPrefHelpers.load(Cache.getContext()).getRes().get(i - 2);
            }
        }
        mResolutionAdapter = new SpinnerAdapter(this, resolutionList);
        mWallpaperQualityAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.wallpaper_qualities));
        mInstallAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.install_wallpaper));
        String[] PLACE_LIST = getResources().getStringArray(R.array.place_list);
        String[] dataPlace = null;
        if (ExternalStorage.isExternalSDCard()) {
            dataPlace = new String[3];
            dataPlace[0] = PLACE_LIST[0];
            dataPlace[1] = PLACE_LIST[1];
            dataPlace[2] = "External SD-Card";
        }
        // The best-of-day and best-of-week rows are hidden when the push helper reports that the
        // feature is off.
        if (!PushHelper.isEnableBestDayWallpaper(this)) {
            llBestDay.setVisibility(View.GONE);
        }
        if (!PushHelper.isEnableBestWeekWallpaper(this)) {
            llBestWeek.setVisibility(View.GONE);
        }
        // The place spinner and the sync-favourites spinner are both built from the same string
        // array.
        mPlaceAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.place_sync_fav));
        mSyncFavAdapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.place_sync_fav));
        mSpLang.setAdapter(mLangAdapter);
        mSpinnerQuality.setAdapter(mQualityAdapter);
        mSpinnerResolution.setAdapter(mResolutionAdapter);
        mSpinnerWallpaperQuality.setAdapter(mWallpaperQualityAdapter);
        mSpinnerInstall.setAdapter(mInstallAdapter);
        mSpinnerPlace.setAdapter(mPlaceAdapter);
        mSpinnerSettingWall.setAdapter(mSettingWallAdapter);
        mSpinnerFormatPreview.setAdapter(mSettingFormatPreview);
        mSpinnerSyncFav.setAdapter(mSyncFavAdapter);

        DataStoreEditor dataStoreEditor = new DataStoreEditor(this);


        // The saved position is restored before the listener is attached. The counter in the
        // listener skips the first callback that this selection triggers.
        mSpLang.setSelection(dataStoreEditor.getInt("LangPos", 0));
        mSpLang.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                checkSpLang++;
                if (checkSpLang > 1) {
                    // A real change always stores the position. Only when the mapped language is
                    // non-null and differs from the current one does it set the search and app
                    // language and finish with extra_change_lang.
                    String curLang = LangHelper.getLang(SettingsActivity.this, true);
                    dataStoreEditor.putInt("LangPos", pos);
                    Log.d("FonApplication.Lang", pos + "");
                    String language = LangHelper.getLangPos(pos);
                    if (language != null && !language.equalsIgnoreCase(curLang)) {
                        LangHelper.setDefSearchLang(SettingsActivity.this, language);
                        FonApplication.getInstance().changeLang(language);
                        Intent i = new Intent();
                        i.putExtra("extra_change_lang", true);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Uses real screen pixels. For example, 1080x2340 gives a shorter side of 1080, so the
        // quality row and its divider are shown and the stored quality is selected.
        int minSide = Math.min(REL_WIDTH, REL_HEIGHT);
        if (minSide > 320) {
            mBoxQualitySpinner.setVisibility(View.VISIBLE);
            mDividerQuality.setVisibility(View.VISIBLE);
            if (minSide > 420) {
                mSpinnerQuality.setAdapter(mQualityAdapter);
            }
            int selectedQuality = QualityImage.getQualityPreview(this);
            mSpinnerQuality.setSelection(selectedQuality);
        } else {
            mBoxQualitySpinner.setVisibility(View.GONE);
            mDividerQuality.setVisibility(View.GONE);
        }

        // This fires for the initial selection too, which writes the same stored value back.
        mSpinnerQuality.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                QualityImage.setQualityPreview(SettingsActivity.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        int setWallType = SettingsPref.getSetWallType(this);
        mSpinnerSettingWall.setSelection(setWallType);
        mSpinnerSettingWall.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SettingsPref.setSetWallType(SettingsActivity.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The preview-format row exists only on phones. Tablets hide it and never attach a
        // listener to it.
        boolean isTablet = DisplayUtils.isTablet(this);
        if (!isTablet) {
            mBoxFormatPreview.setVisibility(View.VISIBLE);
            int setFormatPreviewType = SettingsPref.getSetFormatPreviewType(this);
            mSpinnerFormatPreview.setSelection(setFormatPreviewType);
            mSpinnerFormatPreview.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SettingsPref.setSetFormatPreviewType(SettingsActivity.this, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            mBoxFormatPreview.setVisibility(View.GONE);
        }

        if (FonApplication.AD_SHOW != 0 || FonApplication.AD_STOP != 0) {
            mBoxRemoveAds.setVisibility(View.GONE);
        }
        // The remove-ads box is visible only for users with subscription status 0 whose session
        // count exceeds AD_SHOW, and the switch starts unchecked in that case. Otherwise the box
        // is hidden and the switch is checked.
        if (FonApplication.SUBSCRIBED_STATUS == 0 && FonApplication.mCountSessionApp > FonApplication.AD_SHOW) {
            mBoxRemoveAds.setVisibility(View.VISIBLE);
            switchRemoveAds.setChecked(false);
        } else {
            mBoxRemoveAds.setVisibility(View.GONE);
            switchRemoveAds.setChecked(true);
        }

        // Only switching on starts the purchase. Switching off does nothing here.
        switchRemoveAds.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                startRemoveAds();
            }
        });


        // Wallpaper quality defaults to index 1 when nothing is stored. The install spinner below
        // defaults to 0.
        int quality = dataStoreEditor.getInt("quality_wallpaper", 1);
        mSpinnerWallpaperQuality.setSelection(quality);
        mSpinnerWallpaperQuality.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                dataStoreEditor.putInt("quality_wallpaper", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        int spInstallPosition = dataStoreEditor.getInt("install_wallpaper", 0);
        mSpinnerInstall.setSelection(spInstallPosition);
        mSpinnerInstall.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dataStoreEditor.putInt("install_wallpaper", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Both the initial and the selected resolution start from the stored position. Removing
        // and then re-adding the listener guarantees that this is the only listener.
        int spResolutionPosition = dataStoreEditor.getInt("resolutions", 0);
        mInitResolution = spResolutionPosition;
        mSelectedResolution = spResolutionPosition;
        mSpinnerResolution.setSelection(spResolutionPosition);
        mSpinnerResolution.setOnItemSelectedListener(null);
        mSpinnerResolution.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                checkSpRes++;
                if (checkSpRes > 1) {
                    mSelectedResolution = position;
                    mResolutionWasChanged = mInitResolution != mSelectedResolution;

                    // Position 0 stores the real screen size, and position 1 stores 0x0 for all
                    // sizes. Higher positions parse a label such as "1080x1920" into width 1080
                    // and height 1920. A label that fails to parse is logged, and the stored size
                    // stays as it was.
                    if (position == 0) {
                        SettingsPref.setScreenWidth(SettingsActivity.this, REL_WIDTH);
                        SettingsPref.setScreenHeight(SettingsActivity.this, REL_HEIGHT);
                    } else if (position == 1) {
                        SettingsPref.setScreenWidth(SettingsActivity.this, 0);
                        SettingsPref.setScreenHeight(SettingsActivity.this, 0);
                    } else if (position < resolutionList.length) {
                        try {
                            String resolution = resolutionList[position];
                            String[] size = resolution.split("x");
                            SettingsPref.setScreenWidth(SettingsActivity.this, Integer.parseInt(size[0]));
                            SettingsPref.setScreenHeight(SettingsActivity.this, Integer.parseInt(size[1]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The position is persisted only when it differs from the stored one.
                    // The HTTP size fields are always refreshed from the stored preferences.
                    if (dataStoreEditor.getInt("resolutions", 0) != position) {
                        saveResolution(position);
                    }

                    // The HTTP helper's static size fields are refreshed from preferences, then a
                    // ResolutionEvent lets listeners reload.
                    HttpHelper.mScreenWidth = SettingsPref.getScreenWidth(SettingsActivity.this);
                    HttpHelper.mScreenHeight = SettingsPref.getScreenHeight(SettingsActivity.this);

                    EventBus.getDefault().post(new ResolutionEvent());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // When the index changes, the new index is saved, a move from the old place to the new one
        // starts, and the global path is pointed at the new place. Index 2 builds the path from
        // the SD card root. mPlaceDownload is updated on every callback.
        mPlaceDownload = SettingsPref.placeDownload(this);
        mSpinnerPlace.setSelection(mPlaceDownload);
        mSpinnerPlace.setOnItemSelectedListener(null);
        mSpinnerPlace.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (mPlaceDownload != position) {
                    SettingsPref.savePlaceDownload(SettingsActivity.this, position);

                    if (position == 0) {
                        changeDownloaderFolder(mPlaceDownload, 0);
                        try {
                            FonApplication.sPathFolder = getExternalFilesDir("fon").getAbsolutePath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (position == 1) {
                        changeDownloaderFolder(mPlaceDownload, 1);
                        try {
                            FonApplication.sPathFolder = getFilesDir().getAbsolutePath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (position == 2) {
                        changeDownloaderFolder(mPlaceDownload, 2);
                        try {
                            FonApplication.sPathFolder = ExternalStorage.getExternalSDCard().getAbsolutePath() + "/Android/data/ru.pelvaFen/files/fon/";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                mPlaceDownload = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The place row is hidden after its listener is set up, so users cannot reach this spinner
        // in this layout.
        mBoxPlace.setVisibility(View.GONE);

        // The resource flag decides whether the sync-favourites choice is offered. When it is not
        // offered, the mode is forced to 0.
        if (getResources().getBoolean(R.bool.is_show_autochange)) {
            mBoxSyncFav.setVisibility(View.VISIBLE);
            final int syncFavMode = SettingsHelper.getSyncFavMode(this);
            mSpinnerSyncFav.setSelection(syncFavMode);
            mSpinnerSyncFav.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Compares with the stored mode, so the initial callback does not write.
                    if (SettingsHelper.getSyncFavMode(SettingsActivity.this) != position) {
                        SettingsHelper.saveSyncFavMode(SettingsActivity.this, position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            mBoxSyncFav.setVisibility(View.GONE);
            SettingsHelper.saveSyncFavMode(this, 0);
        }

        // The install and set-wallpaper rows stay only on tablets running Android N or later for
        // which SettingsPref.isXiaomi returns false. This can undo the VISIBLE set at the start of
        // setup().
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N || !DisplayUtils.isTablet(this) || SettingsPref.isXiaomi(this)) {
            llinstall.setVisibility(View.GONE);
            mBoxSettingWall.setVisibility(View.GONE);
        }

        mLLChooseFolder.setOnClickListener(v -> {
            openSelectManualFolder();
        });
    }

    /**
     * If StorageHelper reports the SD card as not mounted, the method shows a toast and returns
     * before any dialog or task starts. Otherwise the waiting dialog is shown and the folders for
     * the two place indexes are resolved.
     */
    private void changeDownloaderFolder(int from, int to) {

        if (!StorageHelper.isSDCardMounted()) {
            try {
                CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), "SD card isn't mounted", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        String pathFrom = null;
        String pathTo = null;

        mProgressPlaceDownload.show(this, getString(R.string.waiting), false);
        long availableMemory = 0;
        if (from == 0) {
            pathFrom = PathHelper.getFolderDownload(this, 0);
            availableMemory = StorageHelper.getFreeMemoryExternal(this);
        } else if (from == 1) {
            pathFrom = PathHelper.getFolderDownload(this, 1);
            availableMemory = StorageHelper.getFreeMemoryInternal(this);
        }
        if (from == 2) {
            pathFrom = PathHelper.getFolderDownload(this, 2);
            availableMemory = StorageHelper.getFreeMemoryInternal(this);
        }
        // The target branches overwrite the free space picked for the source. For targets 0..2 the
        // check therefore uses the target's space: external for 0, internal for 1, the SD card's
        // usable space for 2.
        if (to == 0) {
            pathTo = PathHelper.getFolderDownload(this, 0);
            availableMemory = StorageHelper.getFreeMemoryExternal(this);
        } else if (to == 1) {
            pathTo = PathHelper.getFolderDownload(this, 1);
            availableMemory = StorageHelper.getFreeMemoryInternal(this);
        }

        if (to == 2) {
            pathTo = PathHelper.getFolderDownload(this, 2);
            availableMemory = ExternalStorage.getExternalSDCard().getUsableSpace();
        }

        final String finalPathFrom = pathFrom;
        final String finalPathTo = pathTo;
        final long avMemory = availableMemory;

        // Stored in the static field so onStart can see that a move is running. Of the three
        // statuses, only the no-memory status leads to a toast.
        mAsyncTask = new AsyncTask<Void, Void, Integer>() {
            final int STATUS_NOT_MEMORY = 0;
            final int STATUS_SUCCESS = 1;
            final int STATUS_ERROR = 2;

            @Override
            protected Integer doInBackground(Void... voids) {
                int status = STATUS_NOT_MEMORY;
                try {
                    // Creates only the last level of the target directory. The source must fit
                    // with a 10% margin: a 100 MB folder needs at least 110 MB free. The source is
                    // deleted only after copyFolder returns without throwing.
                    File targetDirectory = new File(finalPathTo);
                    if (!targetDirectory.exists()) {
                        targetDirectory.mkdir();
                    }
                    long folderSize = StorageHelper.dirSize(new File(finalPathFrom));
                    double spaceMinimal = folderSize * 1.1;
                    if (avMemory < spaceMinimal) {
                        return STATUS_NOT_MEMORY;
                    }
                    StorageHelper.copyFolder(new File(finalPathFrom), new File(finalPathTo));
                    StorageHelper.delete(new File(finalPathFrom));
                    status = STATUS_SUCCESS;
                } catch (IOException e) {
                    e.printStackTrace();
                    status = STATUS_ERROR;
                }
                return status;
            }

            @Override
            protected void onPostExecute(Integer status) {
                super.onPostExecute(status);
                if (status == STATUS_NOT_MEMORY) {
                    try {
                        CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), "No memory", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is hidden and the static reference cleared for every status,
                // including IOException failures, which are only logged.
                try {
                    hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAsyncTask = null;
            }
        }.execute();
    }

    private void hideProgress() {
        mProgressPlaceDownload.dismiss();
    }

    /**
     * Updates the application's resolution id and persists the position under "resolutions", which
     * setup() reads on the next launch.
     */
    private void saveResolution(int position) {
        FonApplication.setResolutionId(position);

        DataStoreEditor dataStoreEditor = new DataStoreEditor(this);
        dataStoreEditor.putInt("resolutions", position);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop dismisses the shared dialog, so it is shown again here if a move is still running
        // when the screen returns.
        if (mAsyncTask != null) {
            mProgressPlaceDownload.show(this, getString(R.string.waiting), false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideProgress();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Tells the caller whether the resolution changed since the screen opened. Clearing the
        // static reference keeps a later onStart from showing the dialog for this task.
        intent.putExtra("extra_resolution_changes", mInitResolution != mSelectedResolution);
        setResult(RESULT_OK, intent);
        mAsyncTask = null;
        super.onBackPressed();
    }

    private void initInterval() {
        mListInterval.clear();
        // Builds 8 entries for counts 3 through 10, one seek bar step each (progress 0..7).
        for (int i = 3; i <= 10; i++) {
            mListInterval.add(new Interval(i, DEFAULT_COUNT));
        }
        // The maximum is size minus 1, which gives progress 0..7, so every progress value indexes
        // the list directly.
        mSeekBarInterval.setMax(mListInterval.size() - 1);
    }

    /**
     * Persists the chosen download folder, called from the confirmation dialog before the copy
     * starts.
     */
    public void setCustomPathFolder(String path) {
        SettingsPref.setCustomPathFolder(this, path);
    }

    /**
     * Document-file paths are shown in their formatted form. An empty or null path shows the
     * literal text "null".
     */
    private void updateCustomPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            final IFile iFile = FHelper.parse(path);

            if (iFile instanceof DocFile) {
                DocFile doc = (DocFile) iFile;
                final String formattedFullPath = doc.getFormattedFullPath();
                mDirPath.setText(formattedFullPath);
            } else {
                mDirPath.setText(path);
            }

        } else {
            mDirPath.setText("null");
        }
    }

    /**
     * Opens the folder chooser with folder creation allowed. The result comes back to
     * onActivityResult under REQUEST_DIRECTORY.
     */
    private void openSelectManualFolder() {
        Intent folderChooserIntent = new Intent(this, FileManagerActivity.class);
        folderChooserIntent.putExtra("mIsAbilityCreateFolder", true);
        startActivityForResult(folderChooserIntent, REQUEST_DIRECTORY);
    }

    /**
     * Takes a View so it can serve as a click handler declared in the layout. It opens the
     * delete-user dialog fragment.
     */
    public void onDeleteUser(View view) {
        deleteUserDialogFragment fragment = new deleteUserDialogFragment();
        fragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Copies the filtered files from the old folder into the new one, then registers each file in
     * the new folder with the loaded-image helper and the gallery scanner. Source files are not
     * deleted. The loaded-image list is reloaded once the task finishes.
     */
    private void changeCustomFolder(String fromFile, String toFile) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialogHelper.show(SettingsActivity.this, getString(R.string.waiting), false);
            }

            @Override
            protected Void doInBackground(Void... voids) {

                IFile fromDocument = FHelper.parse(fromFile);
                IFile toDocument = FHelper.parse(toFile);

                // A null listing is logged. The copy is still attempted, and any exception from it
                // is caught and logged.
                DocumentFile[] files = fromDocument.listFilesWithFilter();
                if (files == null) {
                    Log.e("TEST_TRANSFER_FILES", "From is null");
                }
                try {
                    StorageHelper.copyFilesToDir(files, toDocument);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                DocumentFile[] docs = toDocument.listFilesWithFilter();

                if (docs != null && docs.length > 0) {
                    // Each file is handled in its own try block, so one failing file does not stop
                    // the rest.
                    for (DocumentFile d : docs) {
                        try {
                            LoadedImgHelper.checkAndAddFile(d);
                            GalleryScan.scan(d);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                mProgressDialogHelper.dismiss();

                LoadedImgHelper.load(SettingsActivity.this);
            }
        }.execute();
    }

    /**
     * The purchase flow starts only after the billing connection reports success. A successful
     * purchase marks the subscription and finishes with extra_ads_settings. A failed purchase sets
     * the switch back to unchecked.
     */
    public void startRemoveAds() {
        IabHelper iabHelper = getIabHelper();

        connect(result -> {
            if (result != null && result.isSuccess()) {
                iabHelper.launchSubscriptionPurchaseFlow(this, "padpiska", 1111, (result1, purchase) -> {
                    if (result1.isSuccess()) {
                        SubsHelper.setSubscritionPro(1);
                        Intent i = new Intent();
                        i.putExtra("extra_ads_settings", true);
                        setResult(RESULT_OK, i);
                        finish();
                    } else {
                        switchRemoveAds.setChecked(false);
                    }
                });
            }
        });
    }

}
