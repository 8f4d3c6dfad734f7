/*
 * Shows wallpaper images full screen in a ViewPager, one image per page, with an info panel,
 * floating action buttons, a timed slideshow, shake-to-jump and a banner ad. Pages come from one
 * of two static sources: the list mItemsArray for favorites and downloads, or the map mItems,
 * which loadImages fills one server page at a time. The adapter reads both by absolute pager
 * position. When a page becomes current, updateUI sets the favorite and download buttons and
 * loadInfoImage fetches the image details. Those details fill mImageInfo and mDomain, which the
 * QR, rating, download and wallpaper actions then read. Taps on a tag, section, color or the
 * similar button send a search request back to the caller through setResult and then finish.
 */
package ru.pelvaFen.ui.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.LikeHelper;
import ru.pelvaFen.db.LoadedImgHelper;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.AdsController;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.helpers.GalleryScan;
import ru.pelvaFen.helpers.RateAppHelper;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.entities.ReqImages;
import ru.pelvaFen.net.entities.Warning;
import ru.pelvaFen.net.responses.ImagesRes;
import ru.pelvaFen.ui.adapters.WeakRecyclerAdapter;
import ru.pelvaFen.ui.dialogs.QRCodeDialogFragment;
import ru.pelvaFen.ui.dialogs.RateDialogFragment;
import ru.pelvaFen.ui.fragments.PreviewImageFragment;
import ru.pelvaFen.ui.interfaces.IInfoPanelTouchListener;
import ru.pelvaFen.ui.interfaces.ISlideShowListener;
import ru.pelvaFen.ui.interfaces.LoadImagesListener;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.ui.utils.ResourceUtils;
import ru.pelvaFen.ui.widgets.CustomToast;
import ru.pelvaFen.ui.widgets.FixedSpeedScroller;
import ru.pelvaFen.utils.DimensHelper;
import ru.pelvaFen.utils.PermissionUtils;
import ru.pelvaFen.wallpapers.entities.BestImg;
import ru.pelvaFen.wallpapers.entities.BestImgRes;

/**
 * Implements the callbacks that its image fragments and dialogs call: load progress and completion
 * for the slideshow, the result of a rating, and opening or closing the info panel.
 */
public class PreviewImageActivity extends BaseActivity implements LoadImagesListener, RateDialogFragment.RateListener, IInfoPanelTouchListener, ISlideShowListener, PreviewImageFragment.IImageLoading {

    /**
     * Intent extra keys that onCreate reads. A missing type, position or max defaults to 0, and a
     * missing request-params extra leaves mReqImages and the search fields unset.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_MAX = "max";
    public static final String EXTRA_REQUEST_PARAMS = "request_params";
    public static final int REQUEST_PREVIEW_ID = 1002;

    /**
     * Values of mType. TYPE_FAVORITE and TYPE_DOWNLOAD read pages from mItemsArray; every other
     * value, TYPE_ALL included, reads from the paged mItems map.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_FAVORITE = 1;
    public static final int TYPE_DOWNLOAD = 2;
    /**
     * Static, so a value left over from an earlier instance is seen by a new one. startSlideShow
     * sets it and stopSlideShow clears it; page selection and the timer helpers check it before
     * they schedule an advance.
     */
    public static boolean isSlideShowRunning = false;
    /**
     * Accelerometer change per axis, in m/s², below which a movement counts as zero, so hand
     * tremor is not taken for a shake.
     */
    private static final float ERROR = 7.f;
    /**
     * Turned on in onStart and onResume, and off in onPause, onStop, onDestroy and finish. The
     * banner refresh loop in onCreate posts itself again only while this is true.
     */
    public static boolean onActivityStatus = true;
    /**
     * Set only by finish. The banner refresh loop reads it to remove its runnable once the
     * activity is finishing.
     */
    public static boolean onActivityFinish = false;


    /**
     * Server images by page number, each page mapping absolute pager position to image. loadImages
     * replaces a whole page when its response arrives. The field is static, so it is shared across
     * activity instances.
     */
    public static HashMap<Integer, HashMap<Integer, ImgObj>> mItems = new HashMap<>();
    FloatingActionButton btnQRCode;
    FloatingActionButton btnDownload;
    FloatingActionButton btnOriginalDownload;
    FloatingActionButton fabInstruction;
    FloatingActionButton btnAddFavorite;
    FloatingActionButton btnDeleteFavorite;
    FloatingActionButton btnSetWallpaper;
    ImageView mIcDownload;
    TextView mInfoAuthor;
    TextView mInfoLicense;
    TextView mInfoCountLikes;
    TextView mInfoCountDown;
    TextView mInfoName;
    ImageView mIcFavorite;
    RelativeLayout mInfoPanel;
    View mBoxInfoName;
    LinearLayout mLlInfoTags;
    View mBoxInfoAuthor;
    View mBoxInfoLicence;
    HorizontalScrollView mBoxInfoTags;
    View mBoxInfoRazdel;
    LinearLayout mFakeFooter;
    LinearLayout mDataInfo;
    TextView mInfoRazdel;
    LinearLayout mWarningBox;
    Button mBtnInfo;
    Button mBtnSimilar;
    /**
     * Search parameters copied from mReqImages in onCreate and sent again by loadImages for each
     * further page. loadImages overwrites spn with the offset of the page being fetched.
     */
    protected String sch;
    protected int type;
    protected String searchColor;
    protected String rzr;
    protected int top;
    protected int spn;
    protected int nrzr;
    protected String tip;
    ProgressBar mProgressBar;
    ProgressBar mProgressInfo;
    Toolbar mToolbar;
    SlidingUpPanelLayout mSlidingLayout;
    TextView mTitle;
    ViewPager mViewPager;
    View mColorIcon;
    public ReqImages mReqImages;

    /**
     * The source of the pages (one of the TYPE_ constants) as read from the intent.
     */
    public int mType;
    /**
     * Page count reported by the adapter. It comes from the intent, not from how many images have
     * been loaded, so pages whose data has not arrived still exist.
     */
    public int mMax;
    /**
     * Page to show first, passed to setCurrentItem at the end of onCreate.
     */
    public int mPosition;

    /**
     * Number of advances in the current slideshow. showNextImage ends the show once it passes 50.
     * The count is saved in onSaveInstanceState.
     */
    private int mCountOfShowedImages;
    /**
     * Last successful info response. It stays null until one arrives, and the QR, rating and
     * download crop actions test for that.
     */
    private BestImgRes mImageInfo;

    LinearLayout llInterface;

    FloatingActionsMenu mBtnActions;

    LinearLayout mAdsLayout;
    LinearLayout mAdMobBanner;

    BannerAdView mBannerAdView;
    public PreviewImageFragmentAdapter mAdapter;
    private AdsController mAdsController;
    /**
     * Fires on the app's "ACTION_UPDATE_ADS" broadcast so the banner can be shown or hidden
     * without reopening the screen. It is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver mAdsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("ACTION_UPDATE_ADS")) {
                mAdsController.showOrHideAdsIfNeed();
            }
        }
    };


    LinearLayout mBoxColorLayout;
    /**
     * Domain from the latest info response, passed to download and to setWallpaperWithCrop. It is
     * null until the first response.
     */
    private String mDomain;
    RelativeLayout mBoxBtnInfo;
    /**
     * Index of the selected page, set in onPageSelected. showNextImage advances from it.
     */
    private int currentPage;

    /**
     * Whether the toolbar and buttons are shown. OnClick reads it to choose between hiding and
     * showing them.
     */
    boolean isShow = true;

    /**
     * Cleared by loadInfoImage and set by either callback. The delayed handler below shows the
     * spinner only when the response has not yet come.
     */
    private boolean infoLoaded;
    Handler mHandlerInfoImage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!infoLoaded) {
                mProgressInfo.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    public void deleteImage() {

    }

    private class PreviewImageFragmentAdapter extends FragmentStatePagerAdapter {

        public PreviewImageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the fragment for one page. The image comes from the list for favorites and
         * downloads; otherwise it comes from the map of page position / WeakRecyclerAdapter.size,
         * looked up by the position itself, because loadImages stores absolute positions. The
         * fragment is created even when no image is known yet, with a null image.
         */
        @Override
        public Fragment getItem(int position) {
            ImgObj img = null;
            if (mType == TYPE_FAVORITE || mType == TYPE_DOWNLOAD) {
                if (position < mItemsArray.size()) {
                    img = mItemsArray.get(position);
                }
            } else {
                int pageNumber = position / WeakRecyclerAdapter.size; // calculate global page number
                if (mItems.get(pageNumber) != null) {
                    img = Objects.requireNonNull(mItems.get(pageNumber)).get(position);
                }
            }
            // With a "sid" extra, every page gets a new ImgObj with that id, replacing whatever
            // the lookup found.
            if (mSid != null) {
                img = new ImgObj();
                img.setId(mSid);
            }
            if (img != null) {
                // The liked flag is taken from LikeHelper each time a fragment is built, so a
                // change made on another page shows here.
                img.setIs_liked(LikeHelper.isLiked(img.getSid()));
            }
            Fragment fragment = PreviewImageFragment.getInstance(position, img, mReqImages, mType,0);
            // Only the fragment of the page being shown updates the buttons and the info panel.
            // Neighbours built ahead of time do not change them.
            if (mViewPager.getCurrentItem() == position) {
                updateUI(img, (PreviewImageFragment) fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Same as mMax.
            return mMax;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Static list used for favorites and downloads. onCreate finishes at once for those types when
     * it is null.
     */
    public static ArrayList<ImgObj> mItemsArray;
    /**
     * Every message advances one page, whatever its code. showNextImageWithTimer always sends code
     * 1 and removes pending code-1 messages first, so at most one advance waits in the queue.
     */
    Handler mSlideTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showNextImage();
        }
    };
    PowerManager.WakeLock wakeLock;
    private int mSlideShowInterval;
    /**
     * Pager positions whose image fragment has reported imageLoaded. The slideshow waits on the
     * next position being in this set.
     */
    Set<Integer> mLoadedImages = new TreeSet<Integer>();
    /**
     * Loading time in milliseconds per position. It is subtracted from the interval so the time
     * spent loading counts toward the wait.
     */
    HashMap<Integer, Long> mTimeLoadedImages = new HashMap<Integer, Long>();
    /**
     * Set when the next image is still loading past the slideshow interval, which lets loading
     * show the progress bar. imageLoaded clears it.
     */
    private boolean isNeedShowProgress;
    Handler mHandlerProgressLoadingNextImage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isNeedShowProgress = true;
        }
    };

    /**
     * Static map cleared whenever the activity is recreated from saved state.
     */
    static SparseArray<Fragment> mPageReferenceMap = new SparseArray<>();
    private boolean mOpenPanel;
    /**
     * Reads the packed RGB int that generateColorView stored as the tag and returns a color search
     * for it to the caller.
     */
    View.OnClickListener mIconColorListener = v -> {
        int color = (int) v.getTag();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("isDoSearch", true);
        returnIntent.putExtra("type", "color");
        returnIntent.putExtra("color", color);
        setResult(RESULT_OK, returnIntent);
        finish();
    };
    /**
     * Bounds for the shake jump. The first jump lands on a page from 0 to 50 inclusive; each jump
     * then moves both bounds up by 50, so the second lands from 50 to 100.
     */
    Random random = new Random(System.currentTimeMillis());
    int maxRandom = 50;
    int minRandom = 0; //number from
    private boolean isShakeNow;
    Handler mShakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shaking jumps only after count has passed 5, i.e. at least five sideways movements;
            // a jump starts the count again.
            // isShakeNow blocks another jump for 1000 ms, and removeMessages(1) drops the shake
            // messages already queued, so one burst causes a single jump.
            if (count > 5 && !isShakeNow) {
                isShakeNow = true;
                mVibrator.vibrate(500);
                int rand = random.nextInt((maxRandom - minRandom) + 1) + minRandom;
                maxRandom += 50;
                minRandom += 50;
                mViewPager.setCurrentItem(rand);
                count = 1;
                mShakeHandler.removeMessages(1);
                new Handler(Looper.getMainLooper()).postDelayed(() -> isShakeNow = false, 1000);
            }
        }
    };
    Vibrator mVibrator;
    /**
     * count starts at 1 and is put back to 1 after each jump; counter only ever grows.
     */
    int counter, count = 1;
    private String mSid;
    ///////////////////////////////////////////////////////
    //////////Shaking a picture//////////
    private float lastX, lastY, lastZ;
    private boolean init;
    private SensorManager mSensorManager;
    ImageView mRatingIv;
    TextView mRatingTv;
    private final SensorEventListener mSensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Runs only when shake mode is on, a setting read again in every onResume.
            if (isShakeMode) {
                float x, y, z;
                x = sensorEvent.values[0];
                y = sensorEvent.values[1];
                z = sensorEvent.values[2];
                // The first reading only stores a baseline, so no movement is counted from zero.
                if (!init) {
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    init = true;

                } else {

                    // Only X and Y are compared; Z is stored but plays no part. Example: X moves
                    // by 9 while Y moves by 3, so diffY drops to 0 under ERROR and the event
                    // counts as sideways.
                    float diffX = Math.abs(lastX - x);
                    float diffY = Math.abs(lastY - y);

                    if (diffX < ERROR) {
                        diffX = 0;
                    }
                    if (diffY < ERROR) {
                        diffY = 0;
                    }


                    lastX = x;
                    lastY = y;
                    lastZ = z;

                    // Each sideways movement queues its own check 700 ms later, so the jump
                    // happens once the count passes 5 within a burst. Movements are ignored during
                    // the one-second block after a jump.
                    if (diffX > diffY && !isShakeNow) {
                        count++;
                        counter++;
                        mShakeHandler.sendEmptyMessageDelayed(1, 700);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    private boolean isShakeMode;

    /**
     * The warning box is filled only when this is false.
     */
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onStart() {
        super.onStart();
        onActivityStatus = true;
        // Clears the flag that onStop set; a slideshow stopped by onStop is not resumed by
        // restarting the activity.
        mSlideShowStopped = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        onActivityStatus = true;
        mAdsController.onResume();
        // Shake mode is read from settings on every resume, so a change made in settings applies
        // when the user comes back.
        isShakeMode = SettingsHelper.isShakeMode(this);


        // Listening has to be started again here because onPause unregisters the listener.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    private String simId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A settings flag picks between two layouts; both must hold every view id looked up below.
        boolean btnDownloadPosition = SettingsPref.isBtnDownloadingPosition(this);
        if (btnDownloadPosition) {
            setContentView(R.layout.activity_preview_image_left);
        } else {
            setContentView(R.layout.activity_preview_image);
        }
        mViewPager = findViewById(R.id.pager);
        mToolbar = findViewById(R.id.toolbar);
        mFakeFooter = findViewById(R.id.fake_footer);
        mBtnActions = findViewById(R.id.btn_actions);
        btnQRCode = findViewById(R.id.qrcod);
        btnDownload = findViewById(R.id.download);
        btnOriginalDownload = findViewById(R.id.original_download);
        fabInstruction = findViewById(R.id.fabInstruction);
        btnAddFavorite = findViewById(R.id.add_favorite);
        btnDeleteFavorite = findViewById(R.id.delete_favorite);
        btnSetWallpaper = findViewById(R.id.ic_set_wallpaper);


        //ads
        mAdsLayout = findViewById(R.id.ads_layout);
        mAdMobBanner = findViewById(R.id.admob_banner);

        mInfoAuthor = findViewById(R.id.info_author);
        mInfoLicense = findViewById(R.id.info_licence);
        mInfoCountLikes = findViewById(R.id.info_likes);
        mInfoCountDown = findViewById(R.id.info_down);
        mInfoName = findViewById(R.id.info_name);

        llInterface = findViewById(R.id.llInterface);

        mIcFavorite = findViewById(R.id.ic_favorite);
        mIcDownload = findViewById(R.id.ic_download);
        mInfoPanel = findViewById(R.id.info_panel);
        mBoxInfoName = findViewById(R.id.box_info_name);
        mBoxInfoAuthor = findViewById(R.id.box_info_author);
        mBoxInfoLicence = findViewById(R.id.box_info_licence);
        mBoxInfoTags = findViewById(R.id.box_info_tags);
        mLlInfoTags = findViewById(R.id.ll_info_tags);
        mBoxInfoRazdel = findViewById(R.id.box_info_razdel);
        mInfoRazdel = findViewById(R.id.info_razdel);
        mBtnInfo = findViewById(R.id.btn_info);
        mBoxBtnInfo = findViewById(R.id.box_btn_info);
        mBtnSimilar = findViewById(R.id.btn_similar);
        mSlidingLayout = findViewById(R.id.sliding_layout);
        mBoxColorLayout = findViewById(R.id.box_colors);
        mRatingIv = findViewById(R.id.ic_rating);
        mRatingTv = findViewById(R.id.info_rating);
        mWarningBox = findViewById(R.id.box_error);
        mProgressInfo = findViewById(R.id.progress_info);
        mDataInfo = findViewById(R.id.data_info);

        mProgressBar = findViewById(R.id.progress_bar);
        mTitle = findViewById(R.id.action_bar_title);


        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);


        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        Window window = getWindow();
        // The navigation bar height stays 0 below Android 14, so the margin sums in buttonPadding
        // and the banner callback add nothing for it there.
        window.setNavigationBarColor(getResources().getColor(R.color.primaryDarkTheme));
        HeightNavigationBar = 0;

        // On Android 14 and up the window draws under the system bars, so the stored navigation
        // bar height is added as bottom padding. With no ad flags set, the ad area and fake footer
        // get the padding; otherwise the buttons are lifted 15 dp.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mSlidingLayout.setPadding(0, 0, 0, 0);
            HeightNavigationBar = SettingsPref.getHeightNavigationBar(this);
            if (FonApplication.AD_SHOW == 0 && FonApplication.AD_STOP == 0 && FonApplication.SUBSCRIBED_STATUS == 0) {
                mAdsLayout.setPadding(0, 0, 0, HeightNavigationBar);
                mFakeFooter.setVisibility(View.VISIBLE);
                mFakeFooter.setPadding(0, 0, 0, HeightNavigationBar);
            } else {
                buttonPadding(15);
            }

        } else {
            mAdsLayout.setPadding(0, 0, 0, 0);
            mSlidingLayout.setPadding(0, 0, 0, 0);
        }

        int heightPreview = 0;
        try {
            // Any failure to read leaves 0, which starts the measuring below.
            heightPreview = new DataStoreEditor(this).getInt("heightPreview", 0);
        } catch (Exception e) {
            //НУ, бывает
        }
        // Below 240 px the cached preview height is treated as not yet known. The sliding layout
        // is then measured 500 ms later and every 100 ms after that until it is at least 240 px,
        // and only then stored; the measuring stops once the activity is destroyed.
        if (heightPreview < 240) {
            // Runs on the main thread after layout, when mSlidingLayout has a real height. The
            // measured value is stored for later screens.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    int heightPreview = mSlidingLayout.getHeight();
                    if (heightPreview >= 240) {
                        new DataStoreEditor(getBaseContext()).putInt("heightPreview", heightPreview);
                    } else if (!isDestroyed()) {
                        new Handler(Looper.getMainLooper()).postDelayed(this, 100);
                    }
                }
            }, 500);

        }

        // Hidden until an ad callback makes it visible.
        mAdMobBanner.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
        // The toolbar is pushed below the status bar because setStatusBarTranslucent lets content
        // draw under it.
        params.setMargins(0, DisplayUtils.getStatusBarHeight(this), 0, 0);

        // A color extra of 0 hides the color icon at the end of onCreate; any other value tints
        // it.
        int color = getIntent().getIntExtra("color", 0);

        //ADS
        mAdsController = new AdsController(this, findViewById(R.id.admob_banner), 1);
        // Posted so it runs after onCreate returns and the views are laid out. When a banner is
        // needed, an ads setting of 0 uses the AdsController banner and lifts the buttons by 50 dp
        // (90 dp on tablets); any other value uses the BannerAdView.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdsController.isNeedShowBannerAdv()) {
                if (ConfigHelper.getAds() == 0) {
                    if (FonApplication.mIsTablet) {
                        buttonPadding(90);
                    } else {
                        buttonPadding(50);
                    }
                    mAdsController.setIAdsListener(new AdsController.IAdsListener() {
                        @Override
                        public void adsShow(int heightPixel) {
                            mViewPager.requestLayout();
                        }

                        @Override
                        public void changeState(boolean isVisible) {
                            mAdMobBanner.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void loaded(int heightPixel) {
                            mAdMobBanner.setVisibility(View.VISIBLE);
                            mAdMobBanner.postDelayed(() -> {
                                // The delayed task can run after the user has left, so it stops
                                // when the activity is finishing.
                                if (isFinishing() || llInterface == null) {
                                    return;
                                }
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llInterface.getLayoutParams();
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    if (heightPixel > 0) {
                                        layoutParams.bottomMargin = heightPixel + HeightNavigationBar;
                                    } else {
                                        layoutParams.bottomMargin = mAdMobBanner.getHeight() + HeightNavigationBar;
                                    }
                                } else {
                                    layoutParams.bottomMargin = heightPixel > 0 ? heightPixel : mAdMobBanner.getHeight();
                                }
                                llInterface.setLayoutParams(layoutParams);
                                llInterface.requestLayout();
                            }, 1000);
                        }

                        @Override
                        public void failLoad() {
                            mAdMobBanner.setVisibility(View.GONE);
                        }
                    });
                } else {
                    try {
                        BannerAdSize bannerAdSize;
                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                        // Banner width in dp. Example: 1080 px at density 2.75 gives 392 dp, and a
                        // phone then lifts its buttons by round(392 × 0.22) = 86 dp. An 800 dp
                        // tablet gets a 64 dp inline banner and a 48 dp lift.
                        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
                        if (FonApplication.mIsTablet) {
                            bannerAdSize = BannerAdSize.inlineSize(this, adWidth, Math.round(adWidth * 0.08f));
                            buttonPadding(Math.round(adWidth * 0.06f));
                        } else {
                            bannerAdSize = BannerAdSize.stickySize(this, adWidth);
                            buttonPadding(Math.round(adWidth * 0.22f));
                        }

                        String bannerYandexId;
                        bannerYandexId = FonApplication.BANNER_CODE_PREVIEW_ADS_ID;
                        Log.d("showYandexBanner", "BannerYandexId " + bannerYandexId);
                        // With no preview code set on the application, the code is read from
                        // stored settings, with the AdsController defaults as the fallback.
                        if (bannerYandexId == null) {
                            bannerYandexId = new DataStoreEditor(this).getString("banner_code_list", AdsController.defaultAdsCodes(this, 1));
                        }
                        Log.d("showYandexBanner", "BannerYandexId " + bannerYandexId);
                        BannerAdView mBannerAdView = findViewById(R.id.yandex_banner);
                        mBannerAdView.setAdUnitId(bannerYandexId);
                        mBannerAdView.setAdSize(bannerAdSize);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        final Handler handler = new Handler(Looper.getMainLooper());
                        // Loads the first banner after 500 ms and a new one every 30 s. Once
                        // onActivityStatus is false the runnable does not post itself again, so
                        // the loop ends at its next tick.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (onActivityStatus) {
                                    AdsController.showYandexBanner(mBannerAdView, adRequest, llInterface);
                                    handler.postDelayed(this, 30000); // update every 30 seconds
                                } else {
                                    if (onActivityFinish) {
                                        handler.removeCallbacks(this);
                                    }
                                }
                            }
                        }, 500);
                    } catch (Exception e) {
                        // Any failure while setting up the banner is only logged; the screen works
                        // without an ad.
                        e.printStackTrace();
                    }
                }
            }
        });


        mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        mPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        mMax = getIntent().getIntExtra(EXTRA_MAX, 0);
        // Can be null. The search fields below are then left unset, and loadImages sends them that
        // way.
        mReqImages = getIntent().getParcelableExtra(EXTRA_REQUEST_PARAMS);

        if (mReqImages != null) {
            tip = mReqImages.getTip();
            top = mReqImages.getTop();
            spn = mReqImages.getSpn();
            rzr = mReqImages.getRzr();
            searchColor = mReqImages.getColor();
            nrzr = mReqImages.getNrzr();
            sch = mReqImages.sch;
        }
        // A "sid" extra makes every page show that one image; see getItem.
        mSid = getIntent().getStringExtra("sid");


        if (savedInstanceState != null) {
            // Pages are rebuilt by the new adapter after recreation, so the static map is cleared.
            mPageReferenceMap.clear();
        }
        mAdapter = new PreviewImageFragmentAdapter(getSupportFragmentManager());

        setupToolbar(mToolbar);
        // Reuses the section title that MainActivity keeps, and falls back to the generic preview
        // title.
        if (!TextUtils.isEmpty(MainActivity.mTitleSection)) {
            setTitle("");
            mTitle.setText(MainActivity.mTitleSection);
        } else {
            mTitle.setText(getString(R.string.title_preview_image));
            setTitle("");
        }

        // Listeners must be set before the pager is attached, since page selection can call
        // updateUI and the button handlers at once.
        setup();


        mViewPager.setAdapter(mAdapter);
        // ViewPager raises any limit below 1 to 1, so the neighbours of the current page are still
        // built ahead of time.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                ImgObj img = null;
                if (mType == TYPE_DOWNLOAD || mType == TYPE_FAVORITE) {
                    if (mItemsArray != null && mItemsArray.size() > position) {
                        img = mItemsArray.get(position);
                    }
                } else {
                    int pageNumber = position / WeakRecyclerAdapter.size; // calculate global page number
                    if (mItems != null && mItems.get(pageNumber) != null) {
                        img = Objects.requireNonNull(mItems.get(pageNumber)).get(position);
                    }
                }
                if (img != null) {
                    img.setIs_liked(LikeHelper.isLiked(img.getSid()));
                    updateUI(img, getCurrentFragment());
                }
                if (mLoadedImages.contains(position + 1)) {
                    showNextImageWithTimer(mSlideShowInterval * 1000L);
                }
                if (isSlideShowRunning) {
                    // On the last page the advance is scheduled anyway; showNextImage then sees
                    // there is no next page and leaves the slideshow.
                    if (mAdapter.getCount() <= position + 1) {
                        showNextImageWithTimer(mSlideShowInterval * 1000L);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(mPosition);
        mAdsController.showOrHideAdsIfNeed();
        // Favorites and downloads cannot be shown without the static list, so the screen closes.
        if (mType == TYPE_DOWNLOAD || mType == TYPE_FAVORITE) {
            if (mItemsArray == null) {
                finish();
            }
        }

        // Dragging on the panel itself is turned off. The listener below opens it on any upward
        // move and closes it on any other move, and returns false so the touch still reaches its
        // children. Example: down at y 800 and move to 780 gives a change of −20, which expands
        // it.
        mSlidingLayout.setTouchEnabled(false);
        mSlidingLayout.setOverlayed(true);

        mSlidingLayout.setOnTouchListener(new View.OnTouchListener() {
            float downYValue;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // get Action from User
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downYValue = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE: {
                        float currentY = event.getY();
                        float change = (currentY - downYValue);
                        if (change < 0) {
                            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        } else {
                            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        }
                        break;
                    }
                }
                return false;// return touch
            }
        });
		mInfoPanel.setOnTouchListener(new View.OnTouchListener() {
			float downYValue;
			float downXValue;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float currentY;
				float currentX;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Get the x and y position of the touch
					// event.
					downYValue = event.getY();
					// ACTION_DOWN returns false so the panel's children still receive the tap.
					downXValue = event.getX();

					return false;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					// curY is the downward distance. A swipe of over 60 px down with under 10 px
					// of sideways drift closes the panel. Any other UP or MOVE event falls through
					// to return false.
					currentY = event.getY();
					currentX = event.getX();

					float curX = downXValue - currentX;
					float curY = currentY - downYValue;
					if (Math.abs(curX) < 10) {
						if (curY > 60) {
                            closePanel();
							return true;
						}
					}
				default:
					return false;
				}
			}
		});
        // Shows the warning that MainActivity keeps, or hides the box when there is none.
        updateWarningBox(MainActivity.mWarning);
        // Registered here and unregistered in onDestroy.
        IntentFilter adsFilter = new IntentFilter("ACTION_UPDATE_ADS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mAdsReceiver, adsFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mAdsReceiver, adsFilter);
        }

        // The saved flag covers a slideshow that onStop stopped, so one the user was watching
        // starts again after recreation.
        if (savedInstanceState != null) {
            mCountOfShowedImages = savedInstanceState.getInt("countOfShowedImages", 0);
            boolean isSlideShowRunning = savedInstanceState.getBoolean("isSlideShowRunning");
            if (isSlideShowRunning) {
                startSlideShow();
            }
        }
        mColorIcon = findViewById(R.id.icon_color);
        if (mColorIcon != null) {
            // An intent color of 0 means no color filter was applied.
            if (color == 0) {
                mColorIcon.setVisibility(View.GONE);
            } else {
                mColorIcon.setVisibility(View.VISIBLE);
                mColorIcon.setBackgroundColor(color);
            }
        }
        // Called last so the padding it sets is not overwritten by the setup above.
        setStatusBarTranslucent();
    }

    private void setup() {
        btnQRCode.setOnClickListener(v -> {
            // QR and rating need the info response. Before it arrives, the QR button only shows
            // the no-connection toast.
            if (mImageInfo == null || mImageInfo.getId() == null) {
                Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                return;
            }
            showQRCode(mImageInfo.getId());
        });
        btnDownload.setOnClickListener(v -> {
            // Both download buttons require the storage permission check to pass; a refusal only
            // shows a toast and does not ask again.
            if (PermissionUtils.checkPermissions(this)) {
                downloadFile(btnDownload, false);
            } else {
                Toast.makeText(this,getString(R.string.warning_no_permission), Toast.LENGTH_LONG).show();
            }
        });
        btnOriginalDownload.setOnClickListener(v -> {
            if (PermissionUtils.checkPermissions(this)) {
                downloadFile(btnOriginalDownload, true);
            } else {
                Toast.makeText(this,getString(R.string.warning_no_permission), Toast.LENGTH_LONG).show();
            }
        });
        btnAddFavorite.setOnClickListener(v -> addFavorite());
        btnDeleteFavorite.setOnClickListener(v -> deleteFavorite());
        btnSetWallpaper.setOnClickListener(v -> {
            if (PermissionUtils.checkPermissions(this)) {
                PreviewImageFragment imageFragment = getCurrentFragment();
                if (imageFragment != null) {
                    // The wallpaper is set by the current fragment and uses the domain from the
                    // last info response.
                    imageFragment.setWallpaperWithCrop(mDomain);
                }
            } else {
                Toast.makeText(this,getString(R.string.warning_no_permission), Toast.LENGTH_LONG).show();
            }
        });
        mBtnInfo.setOnClickListener(v -> {
            mOpenPanel = true;
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        });

        // Returns a "similar" search for simId, the sid that updateUI stored for the image shown.
        mBtnSimilar.setOnClickListener(v -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("isDoSearch", true);
            returnIntent.putExtra("type", "similar");
            returnIntent.putExtra("id", simId);
            setResult(RESULT_OK, returnIntent);
            finish();
        });

        // The rating dialog opens only after info has loaded, which is what lets rated assume
        // mImageInfo is set.
        mRatingIv.setOnClickListener(v -> {
            if (mImageInfo != null) {
                showRatingDialog(mImageInfo.getId());
            }
        });
        // Shown until updateRateUI puts in the real value.
        mRatingTv.setText("-");
    }

    private int HeightNavigationBar;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only request code 1 is handled; a grant for it retries the regular download, never
            // the original size.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile(btnDownload, false);
                }
            }
        }
    }

    /**
     * Downloads the image of the current page through its fragment, using the crop from the info
     * response or 0 when none has arrived. The listener then updates the download buttons and
     * cleans up failed files.
     */
    private void downloadFile(FloatingActionButton mThisBtnDownload, boolean isFullSize) {
        PreviewImageFragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        int crop = 0;
        if (mImageInfo != null && mImageInfo.getId() != null) {
            crop = mImageInfo.getId().getCrop();
        }
        currentFragment.download(mDomain, isFullSize, crop, new PreviewImageFragment.IDownloadingListener() {
            @Override
            public void done(DocumentFile documentFile) {
                try {
                    // Adds the saved file to the gallery and logs event 0 for the rate-app helper.
                    // Errors are reported but do not stop the button update below.
                    GalleryScan.scanFile(PreviewImageActivity.this, documentFile);
                    RateAppHelper.logEvent(0, PreviewImageActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                try {
                    if (documentFile != null) {
                        long size = documentFile.length();
                        // A zero-length file counts as a failed write and is removed.
                        if (size == 0) {
                            documentFile.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // From Android 10 on, any finished download hides both buttons. Earlier, a regular
                // download hides only the regular button, so the original size can still be
                // fetched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    btnDownload.setVisibility(View.GONE);
                    btnOriginalDownload.setVisibility(View.GONE);
                    mThisBtnDownload.setVisibility(View.GONE);

                } else {
                    if (isFullSize) {
                        btnDownload.setVisibility(View.GONE);
                        btnOriginalDownload.setVisibility(View.GONE);
                        mThisBtnDownload.setVisibility(View.GONE);
                    } else {
                        btnDownload.setVisibility(View.GONE);
                        mThisBtnDownload.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void cancel(DocumentFile documentFile, boolean isStopped) {
                // Cancel and fail bring back the buttons that done would have hidden: both from
                // Android 10 on, earlier the one pressed plus the regular button after a full-size
                // attempt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    btnDownload.setVisibility(View.VISIBLE);
                    btnOriginalDownload.setVisibility(View.VISIBLE);
                } else {
                    mThisBtnDownload.setVisibility(View.VISIBLE);
                    if (isFullSize) {
                        btnDownload.setVisibility(View.VISIBLE);
                    }
                }
                
                try {
                    // A partly written file is deleted so a broken image does not stay in storage.
                    if (documentFile != null && documentFile.exists()) {
                        documentFile.delete();
                    }
                    Context appContext = FonApplication.getInstance().getApplicationContext();
                    CustomToast.makeText(appContext, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }                
            }

            @Override
            public void fail(DocumentFile documentFile) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    btnDownload.setVisibility(View.VISIBLE);
                    btnOriginalDownload.setVisibility(View.VISIBLE);
                } else {
                    mThisBtnDownload.setVisibility(View.VISIBLE);
                    if (isFullSize) {
                        btnDownload.setVisibility(View.VISIBLE);
                    }
                }
                
                try {
                    if (documentFile != null && documentFile.exists()) {
                        documentFile.delete();
                    }
                    Context appContext = FonApplication.getInstance().getApplicationContext();
                    CustomToast.makeText(appContext, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }                
            }
        });
    }

    /**
     * Adds to the current bottom margins instead of setting them, so repeated calls add up.
     * Example: a 15 dp lift and then a 50 dp lift leave the buttons 65 dp plus twice the
     * navigation bar height above their layout position.
     */
    private void buttonPadding(int paddingBottom) {
        try {
            int paddingButton = DimensHelper.dpToPx(this, paddingBottom);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBtnActions.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin + paddingButton + HeightNavigationBar);
            mBtnActions.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParamsBtnInfo = (RelativeLayout.LayoutParams) mBoxBtnInfo.getLayoutParams();
            layoutParamsBtnInfo.setMargins(layoutParamsBtnInfo.leftMargin, layoutParamsBtnInfo.topMargin, layoutParamsBtnInfo.rightMargin, layoutParamsBtnInfo.bottomMargin + paddingButton + HeightNavigationBar);
            mBoxBtnInfo.setLayoutParams(layoutParamsBtnInfo);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The fragment removes the like and returns the image sid, which then refreshes the heart and
     * count in the info panel.
     */
    private void deleteFavorite() {
        PreviewImageFragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        String simId = currentFragment.unlike();
        btnAddFavorite.setVisibility(View.VISIBLE);
        btnDeleteFavorite.setVisibility(View.GONE);
        btnAddFavorite.invalidate();
        btnDeleteFavorite.invalidate();
        updateFavoriteInInfo(simId);
    }

    /**
     * Same flow as deleteFavorite, through the fragment's like.
     */
    private void addFavorite() {
        PreviewImageFragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            return;
        }

        String simId = currentFragment.like();
        btnAddFavorite.setVisibility(View.GONE);
        btnDeleteFavorite.setVisibility(View.VISIBLE);
        updateFavoriteInInfo(simId);
    }

    /**
     * An empty sid changes nothing. The heart follows LikeHelper. For a liked item, sync status 2
     * shows the stored count plus one, and any other status shows at least 1. Example: count 4
     * with status 2 shows 5; count 0 with status 1 shows 1; count 4 with status 1 shows 4.
     */
    private void updateFavoriteInInfo(String simId) {
        if (!TextUtils.isEmpty(simId)) {
            if (LikeHelper.isLiked(simId)) {
                mIcFavorite.setImageResource(R.drawable.ic_favorite_red);
            } else {
                mIcFavorite.setImageResource(ResourceUtils.getDrawableByAttrId(this, R.attr.panel_icon_favorite));
            }
            ImgObj item = LikeHelper.mItems.get(simId);
            if (item != null && item.is_liked()) {
                if (item.getLike_sync_status() == 2) {
                    mInfoCountLikes.setText(String.valueOf(item.getLike() + 1));
                } else {
                    int like = item.getLike() == 0 ? item.getLike() + 1 : item.getLike();
                    mInfoCountLikes.setText(String.valueOf(like));
                }
            } else if (item != null) {
                mInfoCountLikes.setText(String.valueOf(item.getLike()));
            }
        }
    }

    @Override
    public void loadImages(int position) {
        // Called with any position on the page to fetch; the page number is the position divided
        // by the page size.
        int pageNumber = position / WeakRecyclerAdapter.size;
        // spn is the offset of the page's first image: page 0 gives 0, page 1 gives 100. The
        // returned images are keyed offset + index, the absolute positions getItem looks up.
        final int offset = pageNumber * WeakRecyclerAdapter.size;
        spn = offset;

        Map<String, String> searchData = RequestHelper.getSearchData(tip, top, sch, spn, rzr, searchColor, nrzr, "0", "0", "0");
        HttpHelper.getInstance().getHttpService().getImages(searchData).enqueue(new Callback<ImagesRes>() {
            @Override
            public void onResponse(Call<ImagesRes> call, Response<ImagesRes> response) {
                ImagesRes imagesRes = response.body();
                // A response is used only when it has no message text and a non-null image list.
                // Anything else, and any network failure, leaves the page missing, so its
                // fragments keep a null image.
                if (imagesRes != null && TextUtils.isEmpty(imagesRes.getMass()) && imagesRes.id != null) {
                    HashMap<Integer, ImgObj> images = new HashMap<>();
                    int index = 0;
                    for (ImgObj image : imagesRes.getId()) {
                        images.put(offset + index, image);
                        index++;
                    }
                    // Replaces the whole page, so positions the new list no longer covers are
                    // dropped.
                    mItems.put(pageNumber, images);
                    // Lets the pager know new data exists; fragments already built are not rebuilt
                    // by this alone.
                    if (mViewPager.getAdapter() != null) {
                        mViewPager.getAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImagesRes> call, Throwable t) {
            }
        });
    }

    /**
     * Starts the info request, records the sid for the similar search, and sets the favorite
     * buttons from LikeHelper. For a downloaded image the regular button hides and the
     * original-size button shows only below Android 10 and only when the saved copy is not full
     * size; an image not yet downloaded shows both.
     */
    public void updateUI(ImgObj imgObj, PreviewImageFragment fragment) {
        if (imgObj == null) {
            return;
        }
        loadInfoImage(imgObj, fragment);
        boolean liked = LikeHelper.isLiked(imgObj.getSid());
        simId = imgObj.getSid();
        if (liked) {
            btnAddFavorite.setVisibility(View.GONE);
            btnDeleteFavorite.setVisibility(View.VISIBLE);
        } else {
            btnAddFavorite.setVisibility(View.VISIBLE);
            btnDeleteFavorite.setVisibility(View.GONE);
        }
        btnAddFavorite.invalidate();
        btnAddFavorite.invalidate();
        boolean isDownloaded = LoadedImgHelper.isDownloaded(imgObj);
        if (isDownloaded) {
            if (ConfigHelper.isShowInstruction()) {
                fabInstruction.setVisibility(View.VISIBLE);
            }
            btnDownload.setVisibility(View.GONE);
            if (!imgObj.isFullSize() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                btnOriginalDownload.setVisibility(View.VISIBLE);
            } else {
                btnOriginalDownload.setVisibility(View.GONE);
            }
        } else {
            btnDownload.setVisibility(View.VISIBLE);
            btnOriginalDownload.setVisibility(View.VISIBLE);
        }
    }

    public void closeMenu() {
        if (mBtnActions.isExpanded()) {
            mBtnActions.collapseImmediately();
        }
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for the current page, or
     * builds one through getItem. The result is null only when that object is not a
     * PreviewImageFragment.
     */
    public PreviewImageFragment getCurrentFragment() {
        Object fragment = mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        if (fragment instanceof PreviewImageFragment) {
            return (PreviewImageFragment) fragment;
        }
        return null;
    }

    public void goneBtn() {
        btnDownload.setVisibility(View.GONE);
        btnOriginalDownload.setVisibility(View.GONE);
    }

    /**
     * Empty until the info response has arrived.
     */
    public String getResolutions() {
        if (mImageInfo != null && mImageInfo.getId() != null) {
            return mImageInfo.getId().getRes();
        }
        return "";
    }

    /**
     * Writes the new rank and vote into the cached info so later dialogs start from them.
     * mImageInfo is non-null here because the dialog is opened only after info has loaded.
     */
    @Override
    public void rated(ImgObj img) {
        mImageInfo.getId().setTop(img.getTop());
        mImageInfo.getId().setVote(img.getVote());
        updateRateUI(img);
    }

    @Override
    public void closePanel() {
        mOpenPanel = false;
        mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Override
    public void openPanel() {
        mOpenPanel = true;
        mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * The bar appears only during a slideshow whose next image is late, and only while progress is
     * at most 80, so a nearly finished load does not flash it. Example: 50 shows the bar; 90 as
     * the first value does not. Once visible it tracks every value.
     */
    @Override
    public void loading(int from, int total) {
        if (isSlideShowRunning && isNeedShowProgress) {
            if (from <= 80) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setProgress(from);
        }
    }

    /**
     * Tap handler for the image. An open menu is collapsed first and nothing else happens.
     * Otherwise the slideshow stops and the toolbar and buttons swap between shown and hidden. The
     * slideshow code calls this with null to toggle full screen.
     */
    public void OnClick(View view) {
        if (mBtnActions.isExpanded()) {
            mBtnActions.collapse();
            return;
        }

        mProgressBar.setVisibility(View.GONE);
        if (isSlideShowRunning) {
            stopSlideShow();
        }
        // OnInVisible may only collapse an open panel, in which case the toolbar and buttons stay.
        if (isShow)
            OnInVisible();
        else
            OnVisible();
    }

    public void OnVisible() {
        // Brings back the toolbar and buttons that OnInVisible hid.
        isShow = true;
        mToolbar.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, mBtnActions.getHeight(), 0.0f);
        animation.setDuration(200L);
        animation.setFillAfter(true);
        mBtnActions.setVisibility(View.VISIBLE);
        mBtnInfo.setVisibility(View.VISIBLE);
        mBtnSimilar.setVisibility(View.VISIBLE);
    }

    public void OnInVisible() {
        // The first tap with the panel open only closes the panel. A further tap hides the toolbar
        // and buttons and marks them hidden.
        if (mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mOpenPanel = false;
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            mToolbar.setVisibility(View.GONE);
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, mBtnActions.getHeight());
            animation.setDuration(200L);
            animation.setFillAfter(true);
            mBtnActions.setVisibility(View.GONE);
            mBtnInfo.setVisibility(View.GONE);
            mBtnSimilar.setVisibility(View.GONE);
            mBtnActions.collapseImmediately();
            isShow = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as true also when onStop ended the slideshow, since onStop runs before this method
        // on newer Android versions.
        outState.putBoolean("isSlideShowRunning", isSlideShowRunning || mSlideShowStopped);
        outState.putInt("countOfShowedImages", mCountOfShowedImages);
    }

    /**
     * Stores the crop value per image sid in the app's data store.
     */
    public static void saveCrop(Context context, int crop, String sid) {
        DataStoreEditor ds = new DataStoreEditor(context);
        // Each sid has its own key: "12345" is stored under "CropID12345".
        ds.putInt("CropID" + sid, crop);
    }

    /**
     * Resets the panel for a new image. The spinner appears only if the request is still pending
     * after 1000 ms. When offline the method returns early, before that delayed message is sent,
     * so no spinner is shown.
     */
    private void loadInfoImage(ImgObj imgObj, PreviewImageFragment fragment) {
        // Always the first step: the panel is disabled and its data hidden, so details from the
        // previous image are never shown for the new one.
        infoLoaded = false;
        disableInfoImagePanel();
        mDataInfo.setVisibility(View.INVISIBLE);
        if (!NetworkUtils.isInternetConnection(this)) return;
        mHandlerInfoImage.sendMessageDelayed(mHandlerInfoImage.obtainMessage(), 1000);
        HttpHelper.getInstance().getHttpService().info(RequestHelper.getInfoData(imgObj.getSid())).enqueue(new Callback<BestImgRes>() {
            @Override
            public void onResponse(Call<BestImgRes> call, Response<BestImgRes> response) {
                // Set first so the delayed spinner message, if still queued, does nothing.
                infoLoaded = true;
                BestImgRes info = response.body();
                // An empty body or one without details leaves the panel disabled but makes the
                // data area visible again.
                if (info == null || info.getId() == null) {
                    disableInfoImagePanel();
                    mProgressInfo.setVisibility(View.INVISIBLE);
                    mDataInfo.setVisibility(View.VISIBLE);
                    return;
                }
                mImageInfo = info;
                if (fragment != null) {
                    // The fragment that was current when the request was made gets the crop, and
                    // the crop is also stored under the image id.
                    fragment.setCrop(mImageInfo.getId().getCrop());
                    fragment.setCropLoad(true);
                    saveCrop(PreviewImageActivity.this, mImageInfo.getId().getCrop(), mImageInfo.getId().getId());

                }
                mDomain = info.getId().getDomain();
                updateInfoImagePanel(info.getId());
                mProgressInfo.setVisibility(View.INVISIBLE);
                mDataInfo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<BestImgRes> call, Throwable t) {
                infoLoaded = true;
                // The data area is left hidden after a network failure.
                disableInfoImagePanel();
                mProgressInfo.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void disableInfoImagePanel() {
        mInfoPanel.setEnabled(false);
    }

    /**
     * Fills the info panel from the response. Each section hides itself when its value is empty or
     * its config flag is off. Tags, the section link and color chips each return a search to the
     * caller and finish.
     */
    @SuppressLint({"RestrictedApi", "SetTextI18n"})
    public void updateInfoImagePanel(final BestImg info) {
        mInfoPanel.setEnabled(true);
        mInfoPanel.setVisibility(View.VISIBLE);
        mIcFavorite.setImageResource(ResourceUtils.getDrawableByAttrId(this, R.attr.menu_icon_favorite));
        mIcDownload.setImageResource(ResourceUtils.getDrawableByAttrId(this, R.attr.menu_icon_downloaded));

        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (ConfigHelper.isShowTagsInfo()) {
            if (!TextUtils.isEmpty(info.getName())) {
                String names = info.getName();
                String lang = String.valueOf(info.getLang());
                // A name containing commas is shown as tag chips; otherwise it is shown as plain
                // text. Example: "sea, sunset" with lang "en" gives chips "sea" and "sunset", and
                // tapping "sunset" returns the query "sunset %en%".
                if (names.contains(",")) {
                    mBoxInfoTags.setVisibility(View.VISIBLE);
                    mBoxInfoName.setVisibility(View.GONE);
                    final String[] tags = names.split(",");
                    // Chips from the previous image are cleared before the new ones are added.
                    mLlInfoTags.removeAllViews();
                    for (int i = 0; i < tags.length; i++) {
                        String tag = tags[i].trim();
                        LinearLayout container = (LinearLayout) vi.inflate(R.layout.view_tag, null, false);
                        TextView textView = container.findViewById(R.id.tag_text);
                        textView.setText(tag);
                        // The tag stores the chip index, which the click handler uses to find the
                        // text in the split array.
                        textView.setTag(i);
                        textView.setOnClickListener(v -> {
                            int index = (int) v.getTag();
                            final String selectedTag = tags[index].trim();
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("isDoSearch", true);
                            returnIntent.putExtra("type", "text");
                            returnIntent.putExtra("query", selectedTag + " %" + lang + "%");
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        });
                        mLlInfoTags.addView(container, i);
                    }
                } else {
                    mBoxInfoTags.setVisibility(View.GONE);
                    mBoxInfoName.setVisibility(View.VISIBLE);
                    mInfoName.setText(info.getName());
                }
            } else {
                mBoxInfoName.setVisibility(View.GONE);
                mBoxInfoTags.setVisibility(View.GONE);
            }
        } else {
            mBoxInfoName.setVisibility(View.GONE);
            mBoxInfoTags.setVisibility(View.GONE);
        }
        if (ConfigHelper.isShowCategoryInfo()) {
            if (!TextUtils.isEmpty(info.getRzr())) {
                mBoxInfoRazdel.setVisibility(View.VISIBLE);
                final String razdel = info.getRzr();

                SpannableString ss = new SpannableString(razdel);

                // Tapping the section name returns the section and its number, so the caller opens
                // that section.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("isShowSection", true);
                        returnIntent.putExtra("section", razdel);
                        returnIntent.putExtra("nrzr", info.getNrzr());
                        setResult(RESULT_OK, returnIntent);
                        finish();
                        try {
                            Context appContext = FonApplication.getInstance().getApplicationContext();
                            CustomToast.makeText(appContext, razdel, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }                
                    }
                };
                ss.setSpan(clickableSpan, 0, razdel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.white)), 0, razdel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod the ClickableSpan would not receive taps.
                mInfoRazdel.setMovementMethod(LinkMovementMethod.getInstance());
                mInfoRazdel.setText(ss);
            } else {
                mBoxInfoRazdel.setVisibility(View.GONE);
            }
        } else {
            mBoxInfoRazdel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.getUser())) {
            mBoxInfoAuthor.setVisibility(View.VISIBLE);
            mInfoAuthor.setText(info.getUser());
        } else {
            mBoxInfoAuthor.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.getLicense())) {
            mBoxInfoLicence.setVisibility(View.VISIBLE);
            mInfoLicense.setText(info.getLicense());
        } else {
            mBoxInfoLicence.setVisibility(View.GONE);
        }
        mInfoCountLikes.setVisibility(View.VISIBLE);
        mInfoCountLikes.setText(String.valueOf(info.getLikes()));
        mInfoCountDown.setText(String.valueOf(info.getDown()));
        if (!ConfigHelper.isShowColorIconsInfo()) {
            mBoxColorLayout.setVisibility(View.GONE);
        } else {
            // Each entry is an "r,g,b" string. Example: "255,128,0" becomes an orange chip.
            // Entries that cannot be parsed are skipped; a list with none at all hides the box.
            String[] colors = info.getColors();
            mBoxColorLayout.removeAllViews();
            if (colors != null && colors.length > 0) {
                mBoxColorLayout.setVisibility(View.VISIBLE);
                for (String color : colors) {
                    LinearLayout layout = generateColorView(color);
                    if (layout != null) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        mBoxColorLayout.addView(layout, layoutParams);
                    }
                }
                mBoxColorLayout.invalidate();
            } else {
                mBoxColorLayout.setVisibility(View.GONE);
            }
        }
        // A temporary ImgObj carries the vote and rank from the response to updateRateUI.
        ImgObj imgObj = new ImgObj();
        imgObj.setVote(info.getVote());
        imgObj.setTop(info.getTop());
        imgObj.setSid(info.getId());
        updateRateUI(imgObj);
        // The heart is red when either the local like list or the server's "yes" flag (any letter
        // case) marks the image as liked.
        if (!LikeHelper.isLiked(imgObj.getSid()) && (TextUtils.isEmpty(info.getLike()) || !info.getLike().equalsIgnoreCase("yes"))) {
            mIcFavorite.setImageResource(ResourceUtils.getDrawableByAttrId(this, R.attr.panel_icon_favorite));
        } else {
            mIcFavorite.setImageResource(R.drawable.ic_favorite_red);
        }
        mIcFavorite.setOnClickListener(v -> {
            // Toggles by what the heart shows (the local like or the server flag), then updates
            // that flag so the next tap does the opposite. After a removal, the count shown goes
            // back to the server value.
            if (!info.isLike() && !LikeHelper.isLiked(info.getId())) {
                addFavorite();
                info.setLike("yes");
            } else {
                deleteFavorite();
                mInfoCountLikes.setText(String.valueOf(info.getLikes()));
                info.setLike("no");
            }
        });
    }

    /**
     * The star is orange when the user has voted. The text shows the rank, or the vote with one
     * decimal when the rank is 0, or "0" when both are 0. Example: rank 0 and vote 4 show 4.0 with
     * the device's decimal separator.
     */
    private void updateRateUI(ImgObj img) {
        if (img.getVote() > 0) {
            mRatingIv.setImageResource(R.drawable.ic_star_orange);
        } else {
            mRatingIv.setImageResource(R.drawable.ic_star_white);
        }
        mRatingTv.setText(String.valueOf(img.getTop()));
        if (img.getTop() == 0 && img.getVote() > 0) {
            mRatingTv.setText(String.format("%.1f", (double) img.getVote()));
        } else if (img.getTop() == 0 && img.getVote() == 0) {
            mRatingTv.setText("0");
        }
    }

    /**
     * Returns null for a string with fewer than three comma parts or a non-number, since the
     * exception is caught. The icon background in the layout has to be a GradientDrawable for the
     * cast to work.
     */
    private LinearLayout generateColorView(String color) {
        LinearLayout item = (LinearLayout) View.inflate(PreviewImageActivity.this, R.layout.color_icon, null);
        final ImageView icon = item.findViewById(R.id.icon);
        try {
            String[] rgb = color.split(",");
            int r = Integer.parseInt(rgb[0]);
            int g = Integer.parseInt(rgb[1]);
            int b = Integer.parseInt(rgb[2]);
            GradientDrawable gradientDrawable = (GradientDrawable) icon.getBackground();
            int colorItem = Color.rgb(r, g, b);
            gradientDrawable.setColor(colorItem);
            icon.setTag(colorItem);
            icon.setOnClickListener(mIconColorListener);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }                

        return null;
    }

    private void showRatingDialog(BestImg img) {
        ImgObj imgObj = new ImgObj();
        imgObj.setId(img.getId());
        imgObj.setVote(img.getVote());
        imgObj.setTop(img.getTop());
        // Mode 1 opens the dialog for an image the user has already voted on, and mode 0 for a
        // first vote.
        RateDialogFragment dialog = (img.getVote() > 0) ? RateDialogFragment.getInstance(imgObj, 1) : RateDialogFragment.getInstance(imgObj, 0);
        FragmentManager fm = getSupportFragmentManager();
        dialog.show(fm, "dialog");
    }

    private void showQRCode(BestImg bestImg) {
        ImgObj imgObj = new ImgObj();
        imgObj.setId(bestImg.getId());
        QRCodeDialogFragment dialog = QRCodeDialogFragment.getInstance(imgObj);
        FragmentManager fm = getSupportFragmentManager();
        dialog.show(fm, "dialog");
    }

    /**
     * Null hides the box. In landscape the box is left as it is and not filled.
     */
    public void updateWarningBox(Warning warning) {
        if (warning == null) {
            mWarningBox.setVisibility(View.GONE);
            return;
        }
        if (!isLandscape()) {
            warning.updateUI(PreviewImageActivity.this, mWarningBox);
        }
    }


    /**
     * Slows page turns to 1500 ms and holds a partial wake lock that ends by itself after 10
     * minutes. If the current image has loaded, the first advance waits the rest of the interval.
     * Example: a 5 s interval and a 1200 ms load give 3800 ms; a 6000 ms load gives 0. Otherwise
     * imageLoaded or onPageSelected schedules it.
     */
    public void startSlideShow() {
        setTimeScroller(1500);
        mCountOfShowedImages = 0;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Slideshow wakelock");
        wakeLock.acquire(600000L);
        //разворачиваем в полноэкранный режим
        OnClick(null);
        // Set after the full-screen toggle above, because OnClick stops any running slideshow.
        isSlideShowRunning = true;
        mSlideShowInterval = SettingsHelper.getSlideShowTimer(this);
        int currentPos = mViewPager.getCurrentItem();
        if (mLoadedImages.contains(currentPos)) {
            Long timeLoaded = mTimeLoadedImages.get(currentPos);
            // The interval setting is in seconds and the loading time in milliseconds, hence the ×
            // 1000.
            long timeForNextImagePosition = (mSlideShowInterval * 1000L) - timeLoaded;
            if (timeForNextImagePosition <= 0) {
                showNextImageWithTimer(0);
            } else {
                showNextImageWithTimer(timeForNextImagePosition);
            }
        }
    }

    /**
     * Puts back the normal 600 ms page turn and drops any advance still queued. Releasing a lock
     * that has already timed out throws, which is caught.
     */
    private void stopSlideShow() {
        setTimeScroller(600);
        isSlideShowRunning = false;
        mSlideTimerHandler.removeMessages(1);
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Ends the slideshow through OnClick after 50 advances or on the last page. Otherwise it moves
     * one page past currentPage, and that selection schedules the next step.
     */
    private void showNextImage() {
        if (isSlideShowRunning) {
            mProgressBar.setVisibility(View.GONE);

        }
        mCountOfShowedImages++;
        if (mCountOfShowedImages > 50) { //limit slide show
            OnClick(null);
            return;
        }
        int currentPos = getCurrentPage();
        int nextPos = currentPos + 1;
        if (nextPos == mAdapter.getCount()) {
            OnClick(null);
            return;
        }
        mViewPager.setCurrentItem(nextPos);
    }

    /**
     * Records the position and its loading time. When the image after the current one is already
     * loaded, the next advance waits the interval minus this load time. Example: a 5 s interval
     * and a 2000 ms load give 3000 ms, and a load longer than the interval gives 0.
     */
    @Override
    public void imageLoaded(int pos, long timeLoading) {
        isNeedShowProgress = false;
        if (isSlideShowRunning) {
            mProgressBar.setVisibility(View.GONE);

        }
        mLoadedImages.add(pos);
        mTimeLoadedImages.put(pos, timeLoading);
        isLoadedImageSlideShow = true;

        int currentPos = mViewPager.getCurrentItem();
        if (mLoadedImages.contains(currentPos + 1)) {
            long timeForNextImagePosition = (mSlideShowInterval * 1000L) - timeLoading;
            if (timeForNextImagePosition <= 0) {
                showNextImageWithTimer(0);
            } else {
                showNextImageWithTimer(timeForNextImagePosition);
            }
        }
    }
    boolean isLoadedImageSlideShow;
    int waitNextPosition;

    /**
     * During a slideshow, a new load restarts the overdue timer. If the image is not loaded after
     * the interval plus 200 ms (5200 ms for 5 s), loading is allowed to show the progress bar.
     */
    @Override
    public void startLoadNextImage(int pos) {
        if (isSlideShowRunning) {
            mHandlerProgressLoadingNextImage.removeMessages(101);
            mHandlerProgressLoadingNextImage.sendEmptyMessageDelayed(101, mSlideShowInterval * 1000L + 200);
        }
    }

    /**
     * Does nothing outside a slideshow. Any advance already queued is replaced, so the newest
     * timing wins.
     */
    private void showNextImageWithTimer(long time) {
        if (!isSlideShowRunning) return;
        waitNextPosition = mViewPager.getCurrentItem() + 1;
        mSlideTimerHandler.removeMessages(1);
        mSlideTimerHandler.sendEmptyMessageDelayed(1, time);
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * Back is used up by the first of these that applies: stop a running slideshow, close the info
     * panel, collapse the action menu. Only then does it pop the fragment back stack or leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (isSlideShowRunning) {
            stopSlideShow();
            OnVisible();
        } else if (mOpenPanel) {
            closePanel();
        } else if (mBtnActions.isExpanded()) {
            mBtnActions.collapse();
        } else {
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getFragmentManager().popBackStack();
            }
        }
        // The wake lock is released on every back press. The exception from releasing one that is
        // no longer held is ignored.
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception e) {
        }

    }


    /**
     * Puts a fixed-duration scroller into ViewPager's private mScroller field by reflection. The
     * interpolator is (t − 1)^5 + 1, a fast start and slow finish: at t = 0.5 the page has moved
     * 0.96875 of the way. If reflection fails, the scroller already there is kept.
     */
    private void setTimeScroller(int len) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext(), t -> --t * t * t * t * t + 1);
            scroller.setDuration(len);
            field.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    protected void setStatusBarTranslucent() {
        // Pads the content under the toolbar by the status bar height plus the theme's action bar
        // height, since the status bar is translucent.
        View panel = findViewById(R.id.bellow_actionbar);
        if (panel != null) {
            int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
            final TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, typedValue, true);
            int actionBarHeight;
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            panel.setPadding(0, statusBarHeight + actionBarHeight, 0, 0);

        }
        final View fakeStatusBar = findViewById(R.id.fake_status_bar);
        // The fake status bar takes the status bar's height when SettingsPref.isMIUI reports true
        // or from Android 14 on; both layouts must contain this view.
        if (SettingsPref.isMIUI(this) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            fakeStatusBar.setVisibility(View.VISIBLE);
            fakeStatusBar.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getStatusBarHeight(this)));
        } else {
            fakeStatusBar.setVisibility(View.GONE);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }


    @Override
    public void onPause() {
        // Stops accelerometer updates while the activity is not in front, and ends the banner
        // refresh loop through the status flag.
        mAdsController.onPause();
        mSensorManager.unregisterListener(mSensorListener);
        onActivityStatus = false;
        super.onPause();
    }

    /** A slideshow onStop stopped, for onSaveInstanceState, which runs after onStop from Android P on. */
    private boolean mSlideShowStopped;

    @Override
    public void onStop() {
        onActivityStatus = false;
        super.onStop();
        // Stored before the slideshow is ended so onSaveInstanceState can still save it as
        // running. OnClick stops it and also toggles the toolbar and buttons.
        mSlideShowStopped = isSlideShowRunning;
        if (isSlideShowRunning) {
            OnClick(null);
        }
    }

    @Override
    protected void onDestroy() {
        mAdsController.onDestroy();
        onActivityStatus = false;
        super.onDestroy();
        try {
            // Not being registered throws, which is ignored here.
            unregisterReceiver(mAdsReceiver);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void finish() {
        onActivityStatus = false;
        // Lets the banner refresh loop see that the activity is finishing.
        onActivityFinish = true;
        super.finish();
    }
}
