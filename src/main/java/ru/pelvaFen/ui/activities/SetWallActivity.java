/*
 * Shows a picture from the intent's URI, lets the user choose which part becomes the wallpaper,
 * then hands that choice to WallpaperHelper and closes. The screen has two modes. Fixed mode
 * (mType 0) shows a zoomable TouchImageView and passes on its zoomed rectangle. Scroll mode (mType
 * 1) shows the picture scaled to screen width under a draggable frame and passes on the frame's
 * bounds. onCreate binds the views and decodes the image for fixed mode, then setup wires every
 * target button to setWallpaper or setWallpaperScroll with an integer option, choosing between
 * them by mType. Scroll mode loads asynchronously: a successful Glide load triggers setupFrame,
 * which reads the real image size off the main thread before sizing the frame and its side shades.
 */
package ru.pelvaFen.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.activeandroid.Cache;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.InputStream;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.helpers.GlideImageLoader;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.helpers.WallpaperHelper;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.ui.utils.IntentUtils;
import ru.pelvaFen.ui.widgets.CustomToast;
import ru.pelvaFen.ui.widgets.TouchImageView;

@SuppressWarnings("deprecation")
public class SetWallActivity extends BaseActivity {
    /**
     * Intent extra key for the crop value; setupFixView reads it back with the same key and hands
     * it to setZoomMaxHeight.
     */
    private static final String EXTRA_CROP = "crop";
    /**
     * Real screen height and width in pixels, read once when the class loads from the context held
     * by Cache, so that context must exist before first use; every size calculation in this
     * activity uses these two values.
     */
    private static final int REL_HEIGHT = SettingsPref.getRealScreenHeight(Cache.getContext());
    private static final int REL_WIDTH = SettingsPref.getRealScreenWidth(Cache.getContext());
    LinearLayout gone_menu;
    ImageView mFrame;
    TouchImageView mImageView;
    ImageView mImageViewScroll;
    ImageView mLeftFrame;
    /**
     * Latest matrix and displayed rectangle reported by MatrixChangeListener; in this class
     * mMatrix and mRect are only written, on every change the zoom view reports.
     */
    Matrix mMatrix;
    View mOtherView;
    /**
     * Real pixel size of the source image, filled by setupFrame's background step;
     * setWallpaperScroll returns early while the width is still 0.
     */
    private int mRealImageHeight;
    private int mRealImageWidth;
    RectF mRect;
    LinearLayout mResizePanel;
    ImageView mRightFrame;
    RelativeLayout mRoot;
    RelativeLayout mScrollBox;
    View mSetWallFixView;
    View mSetWallNotFixView;
    Toolbar mToolbar;
    TextView mTxtSet;
    private Uri mUri;
    LinearLayout menu_double;
    LinearLayout menu_install;
    LinearLayout screen_both;
    LinearLayout screen_double;
    LinearLayout screen_double_blur;
    LinearLayout screen_double_blur_grey;
    LinearLayout screen_double_diagonal;
    LinearLayout screen_double_grey;
    LinearLayout screen_double_negative;
    LinearLayout screen_double_out_bars;
    LinearLayout screen_double_pixel;
    LinearLayout screen_double_pixel_grey;
    TextView screen_double_pro1;
    TextView screen_double_pro2;
    TextView screen_double_pro3;
    TextView screen_double_pro4;
    TextView screen_double_pro5;
    TextView screen_double_pro6;
    TextView screen_double_pro7;
    TextView screen_double_pro8;
    LinearLayout screen_double_sepia;
    LinearLayout screen_double_sketch;
    LinearLayout screen_home;
    LinearLayout screen_lock;
    LinearLayout screen_other;
    LinearLayout screen_view;
    /**
     * True while the toolbar and resize panel are visible; OnVisible and OnInVisible flip it when
     * the image is tapped.
     */
    boolean isShow = true;
    /**
     * Wallpaper mode: 0 for the fixed zoomable view, 1 for the scrollable frame; every target
     * button reads it to pick setWallpaper or setWallpaperScroll, and it is also passed on to
     * WallpaperHelper.
     */
    private int mType = 0;
    /**
     * Set once the scroll view has started loading, so later switches into scroll mode reuse it
     * instead of loading again; it stays true even if that load fails.
     */
    boolean isScrollSetup = false;

    /**
     * crop is stored under EXTRA_CROP and later passed to setZoomMaxHeight. isDownActivity
     * decides whether the save-file setting controls the confirm dialog.
     */
    public static void open(Context context, Uri uri, int crop, boolean isDownActivity) {
        // The key "downActivity" must match the reads in setWallpaper and setWallpaperScroll; when
        // it is absent they read false and always request the confirm dialog.
        Intent intent = new Intent(context, SetWallActivity.class);
        intent.setData(uri);
        intent.putExtra(EXTRA_CROP, crop);
        intent.putExtra("downActivity", isDownActivity);

        Log.d("SetWallDown", uri + "");
        context.startActivity(intent);
    }

    protected void setStatusBarTranslucent() {
        // Pads the content below the toolbar by status bar height plus action bar height, because
        // the toolbar is drawn over a translucent status bar; for example a 63 px status bar and a
        // 147 px action bar give a top padding of 210 px.
        View bellowActionBar = findViewById(R.id.bellow_actionbar);

        if (bellowActionBar != null) {
            int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
            // height of action bar
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, tv, true);
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

            // set the padding
            bellowActionBar.setPadding(0, statusBarHeight + actionBarHeight, 0, 0);
        }

        // The fake status bar is used without a null check, so the inflated layout must contain
        // it; it gets exactly the status bar height on MIUI devices or on Android 14 and later,
        // and is hidden otherwise.
        View fakeStatusBar = findViewById(R.id.fake_status_bar);
        if (SettingsPref.isMIUI(this) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            fakeStatusBar.setVisibility(View.VISIBLE);
            fakeStatusBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getStatusBarHeight(this)));
        } else {
            fakeStatusBar.setVisibility(View.GONE);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The base layout is inflated first, and this screen's layout is added into the first
        // child of the content frame, so the findViewById calls below search both layouts.
        setContentView(R.layout.activity_test);
        ViewGroup contentFrameLayout = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        LayoutInflater.from(this).inflate(R.layout.activity_set_wall, contentFrameLayout, true);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.primaryDarkTheme));
        setStatusBarTranslucent();
        mToolbar = findViewById(R.id.toolbar);
        mTxtSet = findViewById(R.id.action_bar_title);
        mOtherView = findViewById(R.id.set_other);
        mResizePanel = findViewById(R.id.rezise_panel);
        mSetWallFixView = findViewById(R.id.set_wall_fix);
        mSetWallNotFixView = findViewById(R.id.set_wall_notfix);
        mImageView = findViewById(R.id.image);
        mRoot = findViewById(R.id.root);
        mImageViewScroll = findViewById(R.id.image_scroll);
        mScrollBox = findViewById(R.id.scroll_type);
        mFrame = findViewById(R.id.frame);
        mLeftFrame = findViewById(R.id.left_frame);
        mRightFrame = findViewById(R.id.right_frame);
        gone_menu = findViewById(R.id.gone_menu);
        menu_install = findViewById(R.id.menu_install);
        screen_both = findViewById(R.id.screen_both);
        screen_home = findViewById(R.id.screen_home);
        screen_lock = findViewById(R.id.screen_lock);
        screen_double = findViewById(R.id.screen_double);
        screen_other = findViewById(R.id.screen_other);
        screen_view = findViewById(R.id.screen_view);
        menu_double = findViewById(R.id.menu_double);
        screen_double_grey = findViewById(R.id.screen_double_grey);
        screen_double_sepia = findViewById(R.id.screen_double_sepia);
        screen_double_sketch = findViewById(R.id.screen_double_sketch);
        screen_double_negative = findViewById(R.id.screen_double_negative);
        screen_double_blur = findViewById(R.id.screen_double_blur);
        screen_double_blur_grey = findViewById(R.id.screen_double_blur_grey);
        screen_double_pixel = findViewById(R.id.screen_double_pixel);
        screen_double_pixel_grey = findViewById(R.id.screen_double_pixel_grey);
        screen_double_diagonal = findViewById(R.id.screen_double_diagonal);
        screen_double_out_bars = findViewById(R.id.screen_double_out_bars);
        screen_double_pro1 = findViewById(R.id.screen_double_pro1);
        screen_double_pro2 = findViewById(R.id.screen_double_pro2);
        screen_double_pro3 = findViewById(R.id.screen_double_pro3);
        screen_double_pro5 = findViewById(R.id.screen_double_pro5);
        screen_double_pro4 = findViewById(R.id.screen_double_pro4);
        screen_double_pro6 = findViewById(R.id.screen_double_pro6);
        screen_double_pro7 = findViewById(R.id.screen_double_pro7);
        screen_double_pro8 = findViewById(R.id.screen_double_pro8);

        // On Android 14 and later the window may draw outside its normal bounds, which pairs with
        // the fake status bar that setStatusBarTranslucent shows for the same versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // The toolbar's existing params are changed in place to push it below the status bar; no
        // setLayoutParams follows, so the margin takes effect on the next layout pass.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
        layoutParams.setMargins(0, DisplayUtils.getStatusBarHeight(this), 0, 0);

        setupToolbar(mToolbar);
        // The zoom view gets exactly the screen height so the visible area has the wallpaper's
        // aspect; setupFixView sets the same params again.
        mImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, REL_HEIGHT));
        mImageView.setDisableDoubleTap(true);
        // mUri must be read before showFixedType, which decodes it straight away.
        mUri = getIntent().getData();
        // Fixed mode is shown before setup registers the listeners; setup then clicks a mode
        // button, so the saved mode ends up active.
        showFixedType();
        setup();
        // Called once here, the XOR turns on immersive mode and hides the navigation bar when
        // neither flag was already set.
        toggleHideyBar();
    }

    private void setup() {
        // Keeps mMatrix and mRect current on every pan or zoom.
        mImageView.setOnMatrixChangeListener(new MatrixChangeListener());

        // On Xiaomi devices the both, lock and double targets are hidden and the external "other"
        // target is kept; on other devices only the "other" target is hidden.
        if (SettingsPref.isXiaomi(this)) {
            screen_both.setVisibility(View.GONE);
            screen_lock.setVisibility(View.GONE);
            screen_double.setVisibility(View.GONE);
        } else {
            screen_other.setVisibility(View.GONE);
        }

        // Tapping the dim area closes both menus; below Android N the title never opens these
        // menus, so nothing is done there.
        gone_menu.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                menu_install.setVisibility(View.INVISIBLE);
                gone_menu.setVisibility(View.INVISIBLE);
                menu_double.setVisibility(View.INVISIBLE);
            }
        });

        // On N and later the title opens the target menu; below that it applies option 0 directly
        // in the current mode.
        mTxtSet.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                menu_install.setVisibility(View.VISIBLE);
                gone_menu.setVisibility(View.VISIBLE);
            } else {
                if (mType == 0) {
                    setWallpaper(0);
                } else {
                    setWallpaperScroll(0);
                }
            }
        });

        // Each target button applies its option in the current mode, then toggles the menu:
        // screen_both passes 0, screen_home 1 and screen_lock 2. finish inside the wallpaper
        // methods does not stop this lambda, so the toggle still runs afterwards.
        screen_both.setOnClickListener(v -> {
            if (mType == 0) {
                setWallpaper(0);
            } else {
                setWallpaperScroll(0);
            }
            if (menu_install.isShown()) {
                menu_install.setVisibility(View.INVISIBLE);
            } else {
                menu_install.setVisibility(View.VISIBLE);
            }
        });

        screen_home.setOnClickListener(v -> {
            if (mType == 0) {
                setWallpaper(1);
            } else {
                setWallpaperScroll(1);
            }
            if (menu_install.isShown()) {
                menu_install.setVisibility(View.INVISIBLE);
            } else {
                menu_install.setVisibility(View.VISIBLE);
            }
        });

        screen_lock.setOnClickListener(v -> {
            if (mType == 0) {
                setWallpaper(2);
            } else {
                setWallpaperScroll(2);
            }
            if (menu_install.isShown()) {
                menu_install.setVisibility(View.INVISIBLE);
            } else {
                menu_install.setVisibility(View.VISIBLE);
            }
        });

        // Opens the image in an external viewer with read permission; if no app accepts the
        // intent, the exception falls back to the set-as chooser.
        screen_view.setOnClickListener(v -> {
            if (menu_install.isShown()) {
                menu_install.setVisibility(View.INVISIBLE);
            } else {
                menu_install.setVisibility(View.VISIBLE);
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, mUri);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);
            } catch (Exception e) {
                requestSetWallpaper(mUri);
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });

        screen_other.setOnClickListener(v -> {
            requestSetWallpaper(mUri);
            if (menu_install.isShown()) {
                menu_install.setVisibility(View.INVISIBLE);
            } else {
                menu_install.setVisibility(View.VISIBLE);
            }
        });

        // Swaps the target menu for the effects menu, whose buttons below pass options 11 to 20.
        screen_double.setOnClickListener(v -> {
            menu_install.setVisibility(View.INVISIBLE);
            menu_double.setVisibility(View.VISIBLE);
        });

        // Screens under 1200 px tall lose the two grey variants, and screens under 1400 px lose
        // diagonal and out-bars; a height of 1280 keeps the grey variants and hides the other two,
        // while 1100 hides all four.
        if (REL_HEIGHT < 1200) {
            screen_double_blur_grey.setVisibility(View.GONE);
            screen_double_pixel_grey.setVisibility(View.GONE);
        }

        if (REL_HEIGHT < 1400) {
            screen_double_diagonal.setVisibility(View.GONE);
            screen_double_out_bars.setVisibility(View.GONE);
        }

        // Effect buttons only hide the effects menu afterwards and never reopen it; the codes
        // follow the buttons: grey 11, sepia 12, sketch 13, negative 14, blur 15, blur grey 16,
        // pixel 17, pixel grey 18, diagonal 19, out bars 20.
        screen_double_grey.setOnClickListener(v -> {
            if (mType == 0) {
                setWallpaper(11);
            } else {
                setWallpaperScroll(11);
            }
            if (menu_double.isShown()) {
                menu_double.setVisibility(View.INVISIBLE);
            }
        });

        screen_double_sepia.setOnClickListener(v -> {
            if (mType == 0) {
                setWallpaper(12);
            } else {
                setWallpaperScroll(12);
            }
            if (menu_double.isShown()) {
                menu_double.setVisibility(View.INVISIBLE);
            }
        });

        // The eight pro labels are hidden unconditionally.
        screen_double_pro1.setVisibility(View.GONE);
        screen_double_pro2.setVisibility(View.GONE);
        screen_double_pro3.setVisibility(View.GONE);
        screen_double_pro4.setVisibility(View.GONE);
        screen_double_pro5.setVisibility(View.GONE);
        screen_double_pro6.setVisibility(View.GONE);
        screen_double_pro7.setVisibility(View.GONE);
        screen_double_pro8.setVisibility(View.GONE);

        screen_double_sketch.setOnClickListener(v -> {
            if (mType == 0) {
                setWallpaper(13);
            } else {
                setWallpaperScroll(13);
            }
            if (menu_double.isShown()) {
                menu_double.setVisibility(View.INVISIBLE);
            }
        });

        screen_double_negative.setOnClickListener(v -> {
            if (mType == 0) {
                setWallpaper(14);
            } else {
                setWallpaperScroll(14);
            }
            if (menu_double.isShown()) {
                menu_double.setVisibility(View.INVISIBLE);
            }
        });

        screen_double_blur.setOnClickListener(v -> {
            if (mType == 0) {
                setWallpaper(15);
            } else {
                setWallpaperScroll(15);
            }
            if (menu_double.isShown()) {
                menu_double.setVisibility(View.INVISIBLE);
            }
        });

        screen_double_blur_grey.setOnClickListener(v -> {
            if (mType == 0) {
                setWallpaper(16);
            } else {
                setWallpaperScroll(16);
            }
            if (menu_double.isShown()) {
                menu_double.setVisibility(View.INVISIBLE);
            }
        });

        screen_double_pixel.setOnClickListener(v -> {
            if (mType == 0) {
                setWallpaper(17);
            } else {
                setWallpaperScroll(17);
            }
            if (menu_double.isShown()) {
                menu_double.setVisibility(View.INVISIBLE);
            }
        });

        screen_double_pixel_grey.setOnClickListener(v -> {
            if (mType == 0) {
                setWallpaper(18);
            } else {
                setWallpaperScroll(18);
            }
            if (menu_double.isShown()) {
                menu_double.setVisibility(View.INVISIBLE);
            }
        });

        screen_double_diagonal.setOnClickListener(v -> {
            if (mType == 0) {
                setWallpaper(19);
            } else {
                setWallpaperScroll(19);
            }
            if (menu_double.isShown()) {
                menu_double.setVisibility(View.INVISIBLE);
            }
        });

        screen_double_out_bars.setOnClickListener(v -> {
            if (mType == 0) {
                setWallpaper(20);
            } else {
                setWallpaperScroll(20);
            }
            if (menu_double.isShown()) {
                menu_double.setVisibility(View.INVISIBLE);
            }
        });

        // Fixed mode: selects this button, sets mType to 0 and decodes the image into the zoom
        // view again.
        mSetWallFixView.setOnClickListener(v -> {
            mSetWallFixView.setSelected(true);
            mSetWallNotFixView.setSelected(false);
            mType = 0;
            showFixedType();
        });

        mSetWallNotFixView.setOnClickListener(v -> {
            // The ratio uses integer division, so it is at least 1 exactly when the width is at
            // least the height. A 1920 by 1080 image gives 1 and enters scroll mode, while 1080 by
            // 1920 gives 0 and only shows the not-scrollable toast. Unreadable bounds leave the
            // ratio at 0.
            BitmapFactory.Options options = getSizeImage();
            double proportion = 0;
            if (options.outWidth != 0 && options.outHeight != 0) {
                proportion = options.outWidth / options.outHeight;
            }

            if (proportion >= 1) {
                mSetWallFixView.setSelected(false);
                mSetWallNotFixView.setSelected(true);
                mType = 1;
                showScrollType();
            } else {
                try {
                    Toast toast = CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), Cache.getContext().getString(R.string.not_scroll_wall), Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });

        // The "other" view skips the menu and opens the system set-as chooser.
        mOtherView.setOnClickListener(v -> requestSetWallpaper(mUri));

        // Tapping the image toggles the toolbar and resize panel.
        mImageView.setOnClickListener(v -> {
            if (isShow) {
                OnInVisible();
            } else {
                OnVisible();
            }
        });

        // The saved wall type decides the starting mode, and performClick runs the same listeners
        // as a tap. A saved scroll type on a portrait image therefore keeps the fixed view shown
        // in onCreate and only shows the toast.
        if (SettingsPref.getSetWallType(this) == 1) {
            mSetWallNotFixView.performClick();
        } else if (mSetWallFixView != null) {
            mSetWallFixView.performClick();
        }
    }

    /**
     * Receives matrix changes from the TouchImageView and stores the latest rectangle and matrix
     * on the activity.
     */
    public class MatrixChangeListener implements TouchImageView.OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect, Matrix matrix) {
            mMatrix = matrix;
            mRect = rect;
        }
    }

    /**
     * Applies the scroll-mode choice by passing the frame's bounds in view pixels to
     * WallpaperHelper, together with mUri, mType and the option. It returns silently until the
     * image is shown, the screen width is known and setupFrame has read a nonzero real width.
     */
    public void setWallpaperScroll(int option) {
        int startX;
        int endX;
        if (!validateImageView() || REL_WIDTH == 0 || mRealImageWidth == 0 || mFrame == null) {
            return;
        }

        // outRect is the frame's position inside its parent; a frame 864 px wide dragged 108 px
        // from the left gives left 108 and right 972.
        RectF outRect = new RectF();
        outRect.set(
                mFrame.getLeft(),
                mFrame.getTop(),
                mFrame.getRight(),
                mFrame.getBottom());


        startX = (mRealImageWidth * mFrame.getLeft()) / REL_WIDTH;
        endX = (mRealImageWidth * mFrame.getRight()) / REL_WIDTH;

        new RectF().set(
                startX,
                0,
                endX,
                0);

        try {
            // The confirm dialog is requested by default; only when the screen was opened from the
            // download screen does the save-file setting decide it.
            boolean isConfirmDialog = true;
            boolean isDownloadActivity = getIntent().getBooleanExtra("downActivity", false);
            if (isDownloadActivity) {
                isConfirmDialog = SettingsHelper.isSaveFile(this);
            }
            // finish is called before the helper, which still receives this activity as its
            // context; an exception from either call is only printed and reported.
            finish();
            WallpaperHelper.setWallpaperScroller(this, mUri, mType, outRect, option, isConfirmDialog);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    public void OnVisible() {
        isShow = true;
        mToolbar.setVisibility(View.VISIBLE);
        mResizePanel.setVisibility(View.VISIBLE);
    }

    public void OnInVisible() {
        mToolbar.setVisibility(View.GONE);
        mResizePanel.setVisibility(View.GONE);
        isShow = false;
    }

    /**
     * Shows a wait toast when no drawable is set yet and returns whether one is set; a failing
     * toast cannot change the result, because the drawable is checked again on return.
     */
    public boolean validateImageView() {
        try {
            if (mImageView.getDrawable() == null) {
                Toast toast = CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), "Please, wait for image load", Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return mImageView.getDrawable() != null;
    }

    /**
     * Applies the fixed-mode choice using the rectangle currently zoomed in the TouchImageView; it
     * does nothing while the image is not loaded.
     */
    public void setWallpaper(int option) {
        if (!validateImageView()) {return;}
        try {
            boolean isConfirmDialog = true;
            boolean isDownloadActivity = getIntent().getBooleanExtra("downActivity", false);
            if (isDownloadActivity) {
                isConfirmDialog = SettingsHelper.isSaveFile(this);}
            finish();
            WallpaperHelper.setWallpaper(this, mUri, mType, mImageView.getZoomedRect(), option, isConfirmDialog);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Opens a chooser listing apps that can set the image as wallpaper; a null uri does nothing.
     */
    private void requestSetWallpaper(Uri uri) {

        if (uri != null) {
            try {
                Intent intent;
                // Below Android 10, the uri's path, or the whole uri string when it has no path,
                // is wrapped as a file and turned into a content uri under the app's
                // ".fileprovider" authority; from Android 10 on, the uri is passed unchanged.
                intent = IntentUtils.createIntentSetWallpaper(
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? FileProvider.getUriForFile(this,
                                getString(R.string.app) + ".fileprovider",
                                new File(uri.getPath() != null ? uri.getPath() : uri.toString())) : uri);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(
                        Intent.createChooser(intent, getString(R.string.set_as)));
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                try {
                    Toast toast = CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getString(R.string.no_options), Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e1);
                }

            }
        }
    }

    /**
     * XOR flips both flags, so each call reverses the one before; onCreate calls it once.
     */
    public final void toggleHideyBar() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // toggles both immersive mode and the hidden navigation bar
        int newUiOptions = uiOptions ^ (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    /**
     * Scroll mode swaps the zoom view for the scroll box; the image is loaded only on the first
     * entry.
     */
    public void showScrollType() {
        mScrollBox.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.GONE);

        if (!isScrollSetup) {
            setupScrollImageView();
        }
    }

    /**
     * Fixed mode swaps back and decodes the image again on every call.
     */
    public void showFixedType() {
        mScrollBox.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);

        setupFixView();
    }

    /**
     * Decodes the image sampled against the screen height and computes its width when scaled to
     * exactly that height; for example a 1000 by 2000 bitmap with REL_HEIGHT 2400 gives 1000 * 1.2
     * = 1200. If decoding throws, which includes a null bitmap, result stays REL_WIDTH and the uri
     * is loaded directly; running out of memory there shows a toast and finishes the activity.
     */
    private void setupFixView() {
        int result = REL_WIDTH;
        try {
            Bitmap bitmap = WallpaperHelper.decodeSampledBitmapFromResource(mUri, this, REL_HEIGHT);
            mImageView.setImageBitmap(bitmap);
            result = (int) ( (float) bitmap.getWidth() * ( REL_HEIGHT / (float) bitmap.getHeight()));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            try {
                mImageView.setImageURI(mUri);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
                try {
                    Toast toast = CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), Cache.getContext().getString(R.string.OutOfMemoryError), Toast.LENGTH_LONG);
                    toast.show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e1);
                }
                finish();
            }
        }

        // Allows zoom up to 4x; the view is resized to the screen height again.
        mImageView.setMaxZoom(4f);
        mImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, REL_HEIGHT));
        final int scaledWidth = result;
        // The maximum zoom height is set after the next layout, once the view has its size. The
        // listener removes itself first, so it runs only once per call. The crop extra defaults to
        // 0.
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int height = REL_HEIGHT;

                if (scaledWidth < REL_WIDTH && scaledWidth != 0) {
                    // Stretches the zoom height so the image spans the full screen width. For
                    // example, REL_WIDTH 1080, scaledWidth 900 and REL_HEIGHT 2400 give 1080 / 900 *
                    // 2400 = 2880. A width of 0 is skipped so the division never runs on zero.
                    height = (int) ((float)REL_WIDTH / scaledWidth * REL_HEIGHT);
                }

                mImageView.setZoomMaxHeight(height, scaledWidth, getIntent() != null ? getIntent().getIntExtra(EXTRA_CROP, 0) : 0);
            }
        });
    }

    /**
     * Scales the image to the display width: display width 1080 and a 2160 by 1920 image give a
     * proportion of 0.5 and a target height of 960. Unreadable bounds give a proportion and a
     * height of 0.
     */
    private void setupScrollImageView() {
        try {
            // Set before loading, so a failed or pending load is not restarted on the next switch
            // into scroll mode.
            isScrollSetup = true;
            BitmapFactory.Options options = getSizeImage();
            Point size = DisplayUtils.getDisplaySize(com.activeandroid.Cache.getContext());
            int displayWidth = size.x;
            float proportion = 0;
            if (options.outWidth != 0) {
                proportion = (float) displayWidth / options.outWidth;
            }

            int outHeight = (int) (proportion * options.outHeight);

            if (Cache.getContext() != null && Cache.getContext().getApplicationContext() != null) {
                // Loads without cache into the scroll view; only a successful load builds the
                // frame, and a failed one shows the cannot-install toast.
                GlideImageLoader.loadResizedWithoutCache(
                        Cache.getContext().getApplicationContext(),
                        mUri,
                        displayWidth,
                        outHeight,
                        mImageViewScroll,
                        new GlideImageLoader.LoadCallback() {
                            @Override
                            public void onSuccess() {
                                setupFrame();
                            }

                            @Override
                            public void onError() {
                                Toast toast = CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), Cache.getContext().getString(R.string.not_install_wall), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 50);
                                toast.show();
                            }
                        });
            }

            mImageViewScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mImageViewScroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

        } catch (OutOfMemoryError | Exception e) {
            try {
                Toast toast = CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getString(R.string.OutOfMemoryError), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e1) {
                e1.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e1);
            }
        }
    }

    /**
     * Reads the real image size off the main thread, then on the main thread sizes the scroll
     * image and the draggable frame and attaches the drag handler.
     */
    private void setupFrame() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                BitmapFactory.Options options = getSizeImage();

                mRealImageWidth = options.outWidth;
                mRealImageHeight = options.outHeight;

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                mFrame.setVisibility(View.VISIBLE);

                // outheight is the image height at screen width, and outwidth is the width of a
                // screen-shaped box of that height; the frame is made twice that wide. For a 2160
                // by 1920 image with REL_WIDTH 1080 and REL_HEIGHT 2400: outheight is 1920 / 2 =
                // 960, outwidth is 960 * 1080 / 2400 = 432, and the frame is 864 by 960.
                int outheight = (int) (mRealImageHeight / ((float)mRealImageWidth / REL_WIDTH));

                int outwidth = (int) ((float) outheight * REL_WIDTH / REL_HEIGHT);
                mImageViewScroll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, outheight));
                mFrame.setLayoutParams(new RelativeLayout.LayoutParams(outwidth * 2, outheight));

                // Drags the frame horizontally only and returns true for every event, so the move
                // events keep arriving.
                mFrame.setOnTouchListener(new View.OnTouchListener() {
                    float startX = 0f;
                    float startY = 0f;
                    final float dX = 0f;
                    final float dY = 0f;
                    float prevDx = 0f;
                    float prevDy = 0f;
                    private int _xDelta;

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        final int X = (int) event.getRawX();
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                // _xDelta keeps the finger's offset from the frame's left edge, so
                                // the frame does not jump under the finger on the first move.
                                _xDelta = X - lParams.leftMargin;
                                startX = event.getRawX() - prevDx;
                                startY = event.getY() - prevDy;
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                prevDx = 0f;
                                prevDy = 0f;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                RelativeLayout.LayoutParams lleft = (RelativeLayout.LayoutParams) mLeftFrame.getLayoutParams();
                                RelativeLayout.LayoutParams lright = (RelativeLayout.LayoutParams) mRightFrame.getLayoutParams();

                                // The new left margin is clamped between 0 and REL_WIDTH minus the
                                // frame width; a frame 864 px wide on a 1080 px screen stays
                                // within 0 to 216.
                                lParams.leftMargin = X - _xDelta;
                                if (lParams.leftMargin < 0) {
                                    lParams.leftMargin = 0;
                                }

                                if (lParams.leftMargin + mFrame.getWidth() > REL_WIDTH) {
                                    lParams.leftMargin = REL_WIDTH - mFrame.getWidth();
                                }
                                view.setLayoutParams(lParams);

                                // The left shade runs from the screen edge to the frame, and the
                                // right shade from the frame's right edge to the screen edge, both
                                // as tall as the frame; at margin 100 with a frame 864 px wide the
                                // shades are 100 and 116 px wide.
                                lleft.leftMargin = 0;
                                lleft.rightMargin = REL_WIDTH - lParams.rightMargin - lParams.width;
                                lleft.height = lParams.height;
                                lleft.width = lParams.leftMargin;
                                mLeftFrame.setLayoutParams(lleft);

                                lright.rightMargin = 0;
                                lright.height = lParams.height;
                                lright.width = REL_WIDTH - lParams.leftMargin - lParams.width;
                                lright.leftMargin = REL_WIDTH - lright.width;
                                mRightFrame.setLayoutParams(lright);
                                break;
                        }
                        return true;
                    }
                });
                // Lays out the shades once so they match the new frame size before any drag; with
                // the margin still 0, the left shade has width 0 and the right one takes REL_WIDTH
                // minus the frame width.
                updateFrames();
            }
        }.execute();
    }

    /**
     * Sizes the shades from the frame's current params, using the same layout steps as the
     * ACTION_MOVE branch.
     */
    private void updateFrames() {
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mFrame.getLayoutParams();
        RelativeLayout.LayoutParams lleft = (RelativeLayout.LayoutParams) mLeftFrame.getLayoutParams();
        RelativeLayout.LayoutParams lright = (RelativeLayout.LayoutParams) mRightFrame.getLayoutParams();

        lleft.leftMargin = 0;
        lleft.rightMargin = REL_WIDTH - lParams.rightMargin - lParams.width;
        lleft.height = lParams.height;
        lleft.width = lParams.leftMargin;
        mLeftFrame.setLayoutParams(lleft);

        lright.rightMargin = 0;
        lright.height = lParams.height;
        lright.width = REL_WIDTH - lParams.leftMargin - lParams.width;
        lright.leftMargin = REL_WIDTH - lright.width;
        mRightFrame.setLayoutParams(lright);
    }

    /**
     * Reads only the image dimensions, because with inJustDecodeBounds no pixels are decoded. If
     * the stream cannot be opened, the exception is printed and the options are returned as they
     * are, so callers check the sizes for 0 before dividing.
     */
    public BitmapFactory.Options getSizeImage() {
        BitmapFactory.Options data = new BitmapFactory.Options();
        data.inJustDecodeBounds = true;
        try (InputStream is = FonApplication.getInstance().getContentResolver().openInputStream(mUri)) {
            BitmapFactory.decodeStream(is, null, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Callback contract with a single method that receives a restart flag.
     */
    public interface IWallpaperListener {
        void wallpaperIsSet(boolean restart);
    }
}
