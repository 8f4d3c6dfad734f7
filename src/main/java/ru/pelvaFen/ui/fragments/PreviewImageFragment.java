/*
 * Shows one wallpaper in a swipeable preview and runs the actions on it: share, like, download and
 * set as wallpaper. The fragment either gets its image from its arguments or, when none is given,
 * fetches the whole page holding its position into the activity's static map and reads its entry
 * from there. displayImage picks a preview URL from the device type, the chosen quality and the
 * vertical/horizontal format setting. It then loads that URL through GlideImageLoader, or through
 * FileLoader into a temp file while a slideshow runs. Fragments keep the format setting in step by
 * posting and receiving ChangeFormatMessage on EventBus, and downloads use the InstallImageHelper
 * created in onCreateView, so downloadFile must not run before the view exists.
 */
package ru.pelvaFen.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.LikeHelper;
import ru.pelvaFen.db.LoadedImgHelper;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.helpers.DomainReserveHelper;
import ru.pelvaFen.helpers.GlideImageLoader;
import ru.pelvaFen.helpers.IOHelper;
import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.helpers.PathUtils;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.helpers.WallpaperHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.InstallImageHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.entities.ReqImages;
import ru.pelvaFen.net.responses.FileLoader;
import ru.pelvaFen.net.responses.ImagesRes;
import ru.pelvaFen.sd.FHelper;
import ru.pelvaFen.sd.IFile;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.activities.SetWallActivity;
import ru.pelvaFen.ui.adapters.WeakRecyclerAdapter;
import ru.pelvaFen.ui.dialogs.ProgressDialogFragment;
import ru.pelvaFen.ui.events.ChangeFormatMessage;
import ru.pelvaFen.ui.helpers.QualityImage;
import ru.pelvaFen.ui.helpers.RandHelper;
import ru.pelvaFen.ui.interfaces.IInfoPanelTouchListener;
import ru.pelvaFen.ui.interfaces.ISlideShowListener;
import ru.pelvaFen.ui.settings.DomainHelper;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.ui.utils.IntentUtils;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.ui.widgets.CustomToast;
import ru.pelvaFen.ui.widgets.ProgressBarCircularIndeterminate;
import ru.pelvaFen.ui.widgets.TouchImageView;
import ru.pelvaFen.utils.Constants;

/**
 * Implements the loader callbacks so that a bitmap decoded by ImageLoader from a "uri" argument is
 * placed in mImageView.
 */
public class PreviewImageFragment extends Fragment implements LoaderManager.LoaderCallbacks<Bitmap> {

    /**
     * Argument keys; "crop" and "request_params" are written as literals in getInstance and must
     * match the literal reads in onCreate, download and like.
     */
    public static final String ARG_POSITION = "position";
    public static final String ARG_TYPE = "type";
    public static final String ARG_IMG_OBJ = "img_obj";

    public static final String TAG = "PreviewImageFragment";
    /**
     * Absolute index of the image across all pages, not within one page; dividing it by
     * WeakRecyclerAdapter.size gives the page key used by loadImages and showImage.
     */
    public int mPosition;
    /**
     * Query parameters used by loadImages when no image was passed in; its spn is overwritten with
     * the page start on each response.
     */
    public ReqImages mReqImages;
    public int mType;
    /**
     * Image shown and acted on; it is null when the fragment was created without one, and then
     * like, unlike and download return early.
     */
    public ImgObj mImgObj;

    /**
     * Download helper shared by every downloadFile call; each call replaces its listeners, so only
     * the latest download reports back.
     */
    InstallImageHelper helper;
    ProgressDialogFragment mProgressDialogFragment;
    TouchImageView mImageView;
    RelativeLayout mRoot;
    TextView mTestView;
    TextView mPercView;
    ProgressBarCircularIndeterminate mProgressBar;
    boolean isCropLoad;
    /**
     * Crop set from outside through setCrop; download success paths write it back into mImgObj,
     * replacing the crop passed to download.
     */
    int mCrop = 0;
    private ISlideShowListener mISlideShowListener;
    private IInfoPanelTouchListener mIInfoPanelTouchListener;
    private IImageLoading mIImageLoading;

    public static final int MESSAGE_SHOW_PROGRESS_ID = 1;
    /**
     * Delay in milliseconds before the spinner may appear, so loads that finish sooner never show
     * it.
     */
    private static final long TIME_BEFORE_PROGRESS = 2000;
    /**
     * Runs TIME_BEFORE_PROGRESS after each displayImage call and shows the spinner only if no
     * drawable has arrived by then; displayImage removes pending messages first, so only the
     * latest load's timer fires.
     */
    Handler mHandlerProgressBar = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mImageView.getDrawable() == null) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds a fragment carrying its arguments; onCreate reads most of them back, while crop stays
     * in the bundle and is read later by download and like.
     */
    public static Fragment getInstance(int position, ImgObj imgObj, ReqImages reqImages, int type, int crop) {
        Fragment f = new PreviewImageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putParcelable(ARG_IMG_OBJ, imgObj);
        args.putInt(ARG_TYPE, type);
        args.putInt("crop", crop);
        args.putParcelable("request_params", reqImages);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each of the three host interfaces is optional: a failed cast is recorded and leaves that
        // field null, and every use below checks for null.
        try {
            mIImageLoading = (IImageLoading) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            mIInfoPanelTouchListener = (IInfoPanelTouchListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            mISlideShowListener = (ISlideShowListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so mImgObj, the helper and the progress dialog
        // survive a rotation; onDestroyView relies on this when it checks getRetainInstance.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION, 0);
            mImgObj = getArguments().getParcelable(ARG_IMG_OBJ);
            mReqImages = getArguments().getParcelable("request_params");
            mType = getArguments().getInt(ARG_TYPE);
        }
        // On a fresh start with type 3, RandHelper's static items and max are reset; a restore
        // from saved state keeps them.
        if (savedInstanceState == null && mType == 3) {
            RandHelper.mItems.clear();
            RandHelper.max = 0;
        }
        // Paired with the unregister in onDestroy; onMessageEvent then receives format changes
        // posted by sibling fragments.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_preview, container, false);
        mImageView = v.findViewById(R.id.image);
        mProgressBar = v.findViewById(R.id.progress);
        mRoot = v.findViewById(R.id.root);
        mTestView = v.findViewById(R.id.test);
        mPercView = v.findViewById(R.id.perc);

        // The smaller display side is handed to QualityImage before any image is requested.
        final int minSize = Math.min(DisplayUtils.getDisplayMetrics(getActivity()).heightPixels,
                DisplayUtils.getDisplayMetrics(getActivity()).widthPixels);
        QualityImage.getImageQuality(getContext(), minSize);
        // With an image in the arguments it is shown at once; otherwise loadImages fetches its
        // page and calls showImage when the response arrives.
        if (mImgObj != null) {
            displayImage(mImgObj.getSid());
        } else {
            loadImages();
        }

        // Created after the first load is started but before any menu action can reach
        // downloadFile.
        helper = new InstallImageHelper();

        // Detects a near-vertical swipe on the image, meaning horizontal drift under 10 px and
        // vertical travel over 60 px: upward opens the info panel and downward closes it.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            float downYValue;
            float downXValue;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downYValue = event.getY();
                        downXValue = event.getX();
                        break;
                    }
                    // Checked on every MOVE as well as on UP, so the panel reacts as soon as the
                    // threshold is crossed mid-gesture. Example: down at y=500, move to y=430 with
                    // x within 10 px gives -70, which opens the panel.
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP: {
                        float currentY = event.getY();
                        float currentX = event.getX();
                        if (Math.abs(downXValue - currentX) < 10 && currentY - downYValue < -60) {
                            if (mIInfoPanelTouchListener != null) {
                                mIInfoPanelTouchListener.openPanel();
                                return true;
                            }
                        } else if (Math.abs(downXValue - currentX) < 10 && currentY - downYValue > 60) {
                            if (mIInfoPanelTouchListener != null) {
                                mIInfoPanelTouchListener.closePanel();
                                return true;
                            }
                        }
                    }
                }
                // Returning false when no swipe matched, or when no listener is attached, lets
                // TouchImageView handle pan and zoom itself.
                return false;
            }
        });

        return v;
    }

    /**
     * Chooses a preview URL template for sid, then loads it by one of three paths: FileLoader into
     * a temp file during a slideshow, a cached direct load when the format setting is not 0, or a
     * load resized to the screen for format 0.
     */
    private void displayImage(String sid) {
        // Returns early if detached, since the steps below need an activity for display metrics.
        if (getActivity() == null) return;

        // Resets the zoom so the view does not keep the previous image's zoom level.
        mImageView.resetZoom();

        String link = "";
        Point point = DisplayUtils.getRealDisplaySize(getActivity());

        // Quality 1 and quality 3 override the size checks in every branch; any other value lets
        // the real display size decide.
        int qualityPreview = QualityImage.getQualityPreview(getContext());
        // Tablets: quality 1 gives the horizontal preview, quality 3 the tablet one, and otherwise
        // a long side of at least 1024 px picks the tablet preview. Example: 800x1280 has a long
        // side of 1280, so it gets the tablet URL.
        if (DisplayUtils.isTablet(getActivity())) {
            if (qualityPreview == 1) {
                link = Constants.PREVIEW_BIG_HORIZONTAL_URL;
            } else if (qualityPreview == 3) {
                link = Constants.PREVIEW_BIG_TABLET_URL;
            } else if (Math.max(point.x, point.y) >= 1024) {
                link = Constants.PREVIEW_BIG_TABLET_URL;
            } else {
                link = Constants.PREVIEW_BIG_HORIZONTAL_URL;
            }
            mImageView.setDisableDoubleTap(false);
        } else if (SettingsPref.getSetFormatPreviewType(getContext()) == 1) {
            if (qualityPreview == 1) {
                link = Constants.PREVIEW_BIG_HORIZONTAL_URL;
            } else if (qualityPreview != 3 && point.x < 1000) {
                link = Constants.PREVIEW_BIG_HORIZONTAL_URL;
            } else {
                link = Constants.PREVIEW_BIG_TABLET_URL;
            }
            mImageView.setDisableDoubleTap(false);
        } else {
            if (qualityPreview == 1)
                link = Constants.PREVIEW_BIG_VERTICAL_URL;
            else if (qualityPreview == 3) {
                // point.y / point.x is integer division, so it reaches 2 only on screens at least
                // twice as tall as wide. Example: 1080x2400 gives 2, and 2400 >= 1500 picks the
                // 1800 URL; 1080x1920 gives 1 and falls to the 1200 check, picking the 1400 URL.
                if (point.y / point.x >= 2 && point.y >= 1500) {
                    link = Constants.PREVIEW_BIG_VERTICAL_URL_1800;
                } else if (point.y / point.x >= 2 && point.y >= 1400) {
                    link = Constants.PREVIEW_BIG_VERTICAL_URL_1500;
                } else if (point.y >= 1200) {
                    link = Constants.PREVIEW_BIG_VERTICAL_URL_1400;
                } else {
                    link = Constants.PREVIEW_BIG_VERTICAL_URL;
                }
            } else {
                // Default quality uses higher height thresholds than quality 3. Example: 720x1520
                // gives ratio 2, and 1520 >= 1500 picks the 1500 URL; 1080x1920 gives ratio 1, and
                // 1920 >= 1400 picks the 1400 URL.
                if (point.y / point.x >= 2 && point.y >= 1920) {
                    link = Constants.PREVIEW_BIG_VERTICAL_URL_1800;
                } else if (point.y / point.x >= 2 && point.y >= 1500) {
                    link = Constants.PREVIEW_BIG_VERTICAL_URL_1500;
                } else if (point.y >= 1400) {
                    link = Constants.PREVIEW_BIG_VERTICAL_URL_1400;
                } else {
                    link = Constants.PREVIEW_BIG_VERTICAL_URL;
                }
            }
            // Double tap is disabled only for the vertical phone preview; the other two branches
            // enable it.
            mImageView.setDisableDoubleTap(true);
        }

        // Restarts the spinner timer for this load, dropping any timer left by an earlier call.
        Message mes = mHandlerProgressBar.obtainMessage();
        mes.what = MESSAGE_SHOW_PROGRESS_ID;
        mHandlerProgressBar.removeMessages(MESSAGE_SHOW_PROGRESS_ID);
        mHandlerProgressBar.sendMessageDelayed(mes, TIME_BEFORE_PROGRESS);

        // The view stays hidden until a load succeeds; each success callback shows it and reports
        // the time elapsed since timeStart to the slideshow listener.
        mImageView.setVisibility(View.GONE);
        if (mISlideShowListener != null) mISlideShowListener.startLoadNextImage(mPosition);
        final long timeStart = System.currentTimeMillis();
        // During a slideshow the file is fetched with FileLoader so download progress can be
        // reported through IImageLoading; every call writes the same tempd.png in the files
        // directory.
        if (PreviewImageActivity.isSlideShowRunning) {
            final File file = new File(getActivity().getFilesDir(), "tempd.png");
            FileLoader.load(file, String.format(link, sid), new FileLoader.IProcessListener() {
                @Override
                public void read(long max, long value) {
                    // Percent is value * 100 / max in long arithmetic before the int cast, so 512
                    // of 2048 bytes gives 25; a max of 0 or less skips reporting and avoids
                    // dividing by zero.
                    if (max > 0) {
                        // calculate progress
                        final int progress = (int) ((value * 100) / max);

                        if (mIImageLoading != null) {
                            mIImageLoading.loading(progress, mPosition);
                        }
                    }
                }

                @Override
                public void fileLoaded(File file) {
                    if (file != null) {
                        int heightPreview = 0;
                        try {
                            DataStoreEditor dataStoreEditor = new DataStoreEditor(getActivity());
                            heightPreview = dataStoreEditor.getInt("heightPreview", 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        // A height of 0 means none was stored, so it is derived from the display:
                        // the usable height, plus the status bar when the real height differs, or
                        // else the real height minus the action bar. Example: usable 2200, real
                        // 2400 and status bar 63 give 2263.
                        if (heightPreview == 0) {
                            try {
                                heightPreview = DisplayUtils.getDisplaySize(getActivity()).y;
                                int realH = DisplayUtils.getRealDisplaySize(getActivity()).y;
                                int barH = DisplayUtils.getStatusBarHeight(getActivity());
                                int actionBarH = DisplayUtils.getSizeActionBar(getActivity());
                                if (realH != heightPreview) {
                                    if (barH > 0)
                                        heightPreview += barH;
                                    else if (actionBarH > 0)
                                        heightPreview = realH - actionBarH;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(e);
                                heightPreview = 0;
                            }
                        }

                        int widthPreview;
                        try {
                            widthPreview = DisplayUtils.getDisplaySize(getActivity()).x;
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                            widthPreview = 0;
                        }

                        // On tablets the width is forced to 0, which selects the unresized load
                        // below.
                        if (FonApplication.mIsTablet) {
                            widthPreview = 0;
                        }

                        // Both dimensions must be non-zero for a resized load; a failure to get
                        // either falls back to the plain load, and exceptions while starting
                        // either load are dropped.
                        try {
                            if (widthPreview != 0 && heightPreview !=0) {
                                // Each load starts only while the fragment still has a context.
                                if (getContext() != null && getContext().getApplicationContext() != null) {
                                    GlideImageLoader.loadResizedWithCache(getContext().getApplicationContext(),
                                            file, widthPreview, heightPreview, mImageView,
                                            new GlideImageLoader.LoadCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    mProgressBar.setVisibility(View.GONE);
                                                    mImageView.setVisibility(View.VISIBLE);
                                                    mImageView.invalidate();
                                                    if (mISlideShowListener != null) {
                                                        mISlideShowListener.imageLoaded(mPosition, (System.currentTimeMillis() - timeStart));
                                                    }
                                                }

                                                @Override
                                                public void onError() {
                                                }
                                            });
                                }
                            } else {
                                if (getContext() != null && getContext().getApplicationContext() != null) {
                                    GlideImageLoader.loadWithoutCache(getContext().getApplicationContext(),
                                            file, mImageView,
                                            new GlideImageLoader.LoadCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    mProgressBar.setVisibility(View.GONE);
                                                    mImageView.setVisibility(View.VISIBLE);
                                                    mImageView.invalidate();
                                                    if (mISlideShowListener != null) {
                                                        mISlideShowListener.imageLoaded(mPosition, (System.currentTimeMillis() - timeStart));
                                                    }
                                                }

                                                @Override
                                                public void onError() {
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            // loading errors are ignored
                        }
                    }
                }
            });
            // The slideshow path is complete here; the format-based paths below must not also run.
            return;
        }

        // Any format other than 0 loads the URL as it is, with caching; a failed load hides the
        // spinner and leaves the image hidden.
        if (SettingsPref.getSetFormatPreviewType(getActivity()) != 0) {
            String url = String.format(link, sid);
            GlideImageLoader.loadWithCache(getContext(), url, mImageView,
                    new GlideImageLoader.LoadCallback() {
                        @Override
                        public void onSuccess() {
                            mProgressBar.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                            mImageView.invalidate();
                            if (mISlideShowListener != null) {
                                mISlideShowListener.imageLoaded(mPosition, (System.currentTimeMillis() - timeStart));
                            }
                        }

                        @Override
                        public void onError() {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    });

            Log.d("displayImage", url);
            return;
        }

        // Format 0 path: the same height derivation as the slideshow path, except that on Android
        // R and later the status bar height is replaced by the navigation bar height saved in
        // settings.
        Log.d("displayImage", sid);
        int heightPreview = 0;
        try {
            DataStoreEditor dataStoreEditor = new DataStoreEditor(getActivity());
            heightPreview = dataStoreEditor.getInt("heightPreview", 0);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (heightPreview == 0) {
            try {
                heightPreview = DisplayUtils.getDisplaySize(getActivity()).y;
                int realH = DisplayUtils.getRealDisplaySize(getActivity()).y;
                int barH = DisplayUtils.getStatusBarHeight(getActivity());
                int actionBarH = DisplayUtils.getSizeActionBar(getActivity());
                // Example on R and later: usable 2200, real 2400 and a stored navigation bar of
                // 126 give 2326; with 0 stored, the height becomes the real height minus the
                // action bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    barH = SettingsPref.getHeightNavigationBar(getActivity());
                }
                if (realH != heightPreview) {
                    if (barH > 0)
                        heightPreview += barH;
                    else if (actionBarH > 0)
                        heightPreview = realH - actionBarH;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                heightPreview = 0;
            }
        }

        int widthPreview;
        try {
            widthPreview = DisplayUtils.getDisplaySize(getActivity()).x;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            widthPreview = 0;
        }

        if (FonApplication.mIsTablet) {
            widthPreview = 0;
        }

        String url = String.format(link, sid);
        // A zero width, on tablets or after a failure, or a zero height skips resizing and loads
        // without cache.
        if (widthPreview != 0 && heightPreview !=0) {
            GlideImageLoader.loadResizedWithCache(getContext(), url, widthPreview, heightPreview, mImageView,
                    new GlideImageLoader.LoadCallback() {
                        @Override
                        public void onSuccess() {
                            mProgressBar.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                            mImageView.invalidate();
                            if (mISlideShowListener != null) {
                                mISlideShowListener.imageLoaded(mPosition, (System.currentTimeMillis() - timeStart));
                            }
                        }

                        @Override
                        public void onError() {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            GlideImageLoader.loadWithoutCache(getContext(), url, mImageView,
                    new GlideImageLoader.LoadCallback() {
                        @Override
                        public void onSuccess() {
                            mProgressBar.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                            mImageView.invalidate();
                            if (mISlideShowListener != null) {
                                mISlideShowListener.imageLoaded(mPosition, (System.currentTimeMillis() - timeStart));
                            }
                        }

                        @Override
                        public void onError() {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Clearing first means each call leaves exactly the preview menu, whatever other fragments
     * added before.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.preview, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The slideshow action is hidden for favorite and downloaded lists.
        if (mType == PreviewImageActivity.TYPE_FAVORITE || mType == PreviewImageActivity.TYPE_DOWNLOAD) {
            MenuItem menuItem = menu.findItem(R.id.action_slideshow);
            menuItem.setVisible(false);
        }
        // The format toggle is offered only on phones; its icon follows the stored setting,
        // ic_action_to_horizontal while it is 0 and ic_action_to_vertical otherwise.
        MenuItem format = menu.findItem(R.id.action_format_vertical);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!isTablet) {
            if (format != null) {
                if (SettingsPref.getSetFormatPreviewType(getActivity()) == 0) {
                    format.setIcon(R.drawable.ic_action_to_horizontal);
                } else {
                    format.setIcon(R.drawable.ic_action_to_vertical);
                }
                format.setVisible(true);
            }
        } else {
            if (format != null) {
                format.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Share needs the image already drawn as a bitmap, because getLocalBitmapUri returns
            // null otherwise and nothing happens; the intent text appends the sid to a fixed link
            // and grants read access to the URI.
            if (item.getItemId() == R.id.action_share) {
                Uri bmpUri = getLocalBitmapUri(mImageView);
                if (bmpUri != null && mImgObj != null) {
                    Intent shareIntent = IntentUtils.createShareIntent(bmpUri,
                                    getString(R.string.label_action_download) + " https://wallpaper-site.example/Wall/" + mImgObj.getSid())
                            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(shareIntent);
                }
            } else if (item.getItemId() == R.id.action_slideshow) {
                if (getActivity() != null && getActivity() instanceof PreviewImageActivity) {
                    ((PreviewImageActivity) getActivity()).startSlideShow();
                }
            } else if (item.getItemId() == R.id.action_format_vertical) {
                boolean isTablet = getResources().getBoolean(R.bool.isTablet);
                if (!isTablet) {
                    item.setVisible(true);
                    if (SettingsPref.getSetFormatPreviewType(getActivity()) == 0) {
                        SettingsPref.setSetFormatPreviewType(getActivity(), 1);
                        item.setIcon(R.drawable.ic_action_to_vertical);
                        EventBus.getDefault().post(new ChangeFormatMessage(1, mPosition));
                    } else {
                        SettingsPref.setSetFormatPreviewType(getActivity(), 0);
                        item.setIcon(R.drawable.ic_action_to_horizontal);
                        EventBus.getDefault().post(new ChangeFormatMessage(0, mPosition));
                    }
                    showImage();
                } else {
                    item.setVisible(true);
                }
            }
            // Every branch falls through to the superclass; any exception is recorded and the item
            // is reported as not handled.
            return super.onOptionsItemSelected(item);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Runs on the main thread. A message carrying this fragment's own position is ignored because
     * the sender already redrew, and every other receiver stores the same format again and
     * redisplays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeFormatMessage message) {
        if (message.position == mPosition) return;
        if (message.type == 0) {
            SettingsPref.setSetFormatPreviewType(getActivity(), 0);
            showImage();
            return;
        }

        SettingsPref.setSetFormatPreviewType(getActivity(), 1);
        showImage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up this position's image in the static page map: the key is mPosition / size, and the
     * inner map is keyed by absolute position. Example with size 100: position 250 reads page 2,
     * entry 250. A missing page or entry shows nothing, and mImgObj is left unchanged.
     */
    public void showImage() {
        int key = mPosition / WeakRecyclerAdapter.size;
        ImgObj imgObj = (PreviewImageActivity.mItems.get(key) == null ? null : PreviewImageActivity.mItems.get(key).get(mPosition));

        if (imgObj != null) {
            displayImage(imgObj.getSid());
        }
    }

    private void loadImages() {
        Map<String, String> data;
        try {
            // Offset of the first image of this fragment's page, where the entries below are
            // stored from.
            int spn = mPosition / WeakRecyclerAdapter.size * WeakRecyclerAdapter.size;
            // A null tip is written back into mReqImages as an empty string before the query is
            // built.
            if (mReqImages.tip == null) {
                mReqImages.tip = "";
            }
            // Any failure while building the query is recorded, and no request is sent.
            data = RequestHelper.getSearchData(
                    mReqImages.tip,
                    mReqImages.top,
                    mReqImages.sch,
                    spn,
                    mReqImages.rzr,
                    mReqImages.color,
                    mReqImages.getNrzr(),
                    "0",
                    "0",
                    "0");
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }

        Call<ImagesRes> imagesResCall = HttpHelper.getInstance().getHttpService().getImages(data);
        imagesResCall.enqueue(new Callback<ImagesRes>() {
            @Override
            public void onResponse(Call<ImagesRes> call, Response<ImagesRes> response) {
                ImagesRes imagesRes = response.body();

                // An empty body, or one without an image list, is ignored; the page stays unstored
                // and nothing is shown.
                if (imagesRes == null || imagesRes.getId() == null) {
                    return;
                }

                HashMap<Integer, ImgObj> list = new HashMap<>();

                // Integer division comes before the multiplication, so the position is truncated to
                // its page first: position 250 with size 100 gives 2 * 100 = 200.
                mReqImages.setSpn(mPosition / WeakRecyclerAdapter.size * WeakRecyclerAdapter.size);

                // The static map may not exist yet when this fragment is the first to fetch a
                // page.
                if (PreviewImageActivity.mItems == null) {
                    PreviewImageActivity.mItems = new HashMap<>();
                }
                int i = 0;
                // Images are keyed by absolute position, page start plus index, so with spn 200
                // the third image is stored at 202.
                for (ImgObj image : imagesRes.getId()) {
                    list.put(mReqImages.spn + i, image);
                    i++;
                }

                int key = mPosition / WeakRecyclerAdapter.size;
                // Replaces any page already stored under this key with the fresh response.
                PreviewImageActivity.mItems.put(key, list);
                // The response's warning is copied to MainActivity and shown in the host's warning
                // box, but only when the host is PreviewImageActivity.
                if (getActivity() != null && getActivity() instanceof PreviewImageActivity) {
                    MainActivity.mWarning = imagesRes.warning;
                    ((PreviewImageActivity) getActivity()).updateWarningBox(MainActivity.mWarning);
                }

                showImage();
            }

            // A failed request is dropped, and the image stays empty.
            @Override
            public void onFailure(Call<ImagesRes> call, Throwable t) {
            }
        });
    }

    /**
     * Plain download, never full size, at the crop stored in the arguments.
     */
    public void download(String url, final IDownloadingListener downloadingListener) {
        int crop = 0;
        if (getArguments() != null) {
            crop = getArguments().getInt("crop", 0);
        }
        download(url, false, crop, downloadingListener);
    }

    /**
     * Requires an attached activity and an image with a non-empty sid. Without full size, an
     * existing file in the downloaded folder or a favorite copy is reused and done is called at
     * once; otherwise the file is fetched into the downloaded folder.
     */
    public void download(String url, boolean needFullSize, int crop, final IDownloadingListener downloadingListener) {
        if (getActivity() == null || mImgObj == null || TextUtils.isEmpty(mImgObj.getSid())) {
            return;
        }
        mImgObj.setCrop(crop);
        mImgObj.setFullSize(needFullSize);
        IFile favoriteFolder = PathHelper.getFavoriteFolder();
        DocumentFile toFileFav = favoriteFolder.getFile(mImgObj.getSid() + ".jpg");
        IFile downloadFolder = PathHelper.getDownloadedFolder();
        DocumentFile toFile = downloadFolder.getFile(mImgObj.getSid() + ".jpg");
        // Example: a favorite exists but no downloaded copy, so the favorite is handed to
        // IOHelper.copyAsync and done receives toFile right after.
        if (!needFullSize && toFile != null && ((toFileFav != null && toFileFav.exists()) || toFile.exists())) {
            if (!toFile.exists()) {
                IOHelper.copyAsync(toFileFav, toFile);
            }
            // The crop set through setCrop replaces the crop passed to this method.
            mImgObj.setCrop(mCrop);
            LoadedImgHelper.downloaded(getActivity(), mImgObj);
            Point point = DisplayUtils.getRealDisplaySize(getActivity());
            new InstallImageHelper().sendDownloadingImageStatistic(mImgObj.getSid(), "down", point.x, point.y);
            downloadingListener.done(toFile);
        } else {
            // A full-size request deletes any existing copy so that a fresh one is fetched.
            if (needFullSize && toFile != null && toFile.exists()) {
                toFile.delete();
            }
            // Passing isView as true forces the downloaded folder whatever the save setting is.
            downloadFile(url, downloadingListener, true);
        }

        // In both cases the image is also fetched at FonApplication.imageQuality, bypassing
        // Glide's memory and disk caches, and the bitmap goes to LoadedImgHelper.saveImage;
        // failures are ignored.
        Glide.with(getContext())
                .asBitmap()
                .load(DomainHelper.getUrl(getContext(), FonApplication.imageQuality, mImgObj.getSid()))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        LoadedImgHelper.saveImage(resource, mImgObj.getSid());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }
                });
    }

    /**
     * Records a like with the crop from the arguments, saves the image from the view and
     * broadcasts the change; returns the sid, or null when there is no image.
     */
    public String like() {
        if (mImgObj == null) {
            return null;
        }
        int crop = 0;
        if (getArguments() != null) {
            crop = getArguments().getInt("crop", 0);
        }
        mImgObj.setCrop(crop);
        LikeHelper.like(getActivity(), mImgObj);
        LikeHelper.saveImage(mImageView, mImgObj.getSid(), getContext());
        sendNotify();
        return mImgObj.getSid();
    }

    /**
     * Reverses like: removes the record and the saved image, then broadcasts; returns the sid, or
     * null when there is no image.
     */
    public String unlike() {
        if (mImgObj == null) {
            return null;
        }
        LikeHelper.unLike(getActivity(), mImgObj);
        LikeHelper.deleteImage(mImgObj.getSid());
        sendNotify();
        return mImgObj.getSid();
    }

    /**
     * The broadcast lets grid screens refresh the item at mPosition; it requires an attached
     * activity.
     */
    private void sendNotify() {
        Intent intent = new Intent(AbstractGridFragment.ACTION_UPDATED_ITEM);
        intent.putExtra(AbstractGridFragment.EXTRA_POSITION, mPosition);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Sets the wallpaper from uri without cropping; on failure it shows an error toast, and a
     * failure of that toast is only recorded.
     */
    private void requestSetWallpaper(Uri uri) {
        if (getActivity() == null) return;

        try {
            WallpaperHelper.setWallpaperWithoutCrop(getContext(), uri, 0);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            try {
                CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getContext().getString(R.string.error), Toast.LENGTH_SHORT).show();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e1);
            }
        }
    }

    /**
     * Expects a "uri" Parcelable in args; the decoder gets the view's height at the moment the
     * loader is created.
     */
    @NonNull
    @Override
    public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
        return new ImageLoader(getContext(), args.getParcelable("uri"), mImageView.getWidth(), mImageView.getHeight());
    }

    /**
     * A null result from a failed decode leaves the current image in place.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Bitmap> loader, Bitmap data) {
        if (data != null) {
            mImageView.setImageBitmap(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Bitmap> loader) {

    }

    /**
     * Decodes the URI off the main thread through WallpaperHelper; either IO failure is recorded
     * and yields null.
     */
    private static  class ImageLoader extends AsyncTaskLoader<Bitmap> {

        private final Uri file;
        private final int width;
        private final int height;

        public ImageLoader(Context context, Uri file, int width, int height) {
            super(context);
            this.file = file;
            this.width = width;
            this.height = height;
        }

        @Override
        public Bitmap loadInBackground() {
            try {
                return WallpaperHelper.decodeSampledBitmapFromResource(file, getContext(), height);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }
    }

    /**
     * Downloads wallLink into the chosen folder behind a progress dialog; with no connection it
     * shows a toast and returns without calling the listener.
     */
    private void downloadFile(String wallLink, final IDownloadingListener downloadingListener, boolean isView) {
        if (getActivity() == null) {
            return;
        }

        String url = wallLink;

        if (!NetworkUtils.isInternetConnection(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            return;
        }

        Point displaySize = DisplayUtils.getRealDisplaySize(getActivity());

        IFile folder;
        String fileName;
        final boolean saveFile;

        // isView or the save setting stores the file as sid.jpg in the downloaded folder and marks
        // it downloaded; otherwise the app folder's .tmp.jpg is used and no record is kept.
        if (SettingsHelper.isSaveFile(getContext()) || isView) {
            folder = PathHelper.getDownloadedFolder();
            fileName = mImgObj.getSid() + ".jpg";
            saveFile = true;
        } else {
            folder = FHelper.parse(PathHelper.getAppFolder(requireContext()));
            fileName = ".tmp.jpg";
            saveFile = false;
        }

        final DocumentFile toFile = folder.getFile(fileName);
        // Any previous file is removed first; a second delete is tried if the first reports
        // failure, and errors are only recorded.
        if (toFile != null && toFile.exists()) {
            try {
                if (!toFile.delete()) {
                    toFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        mProgressDialogFragment = new ProgressDialogFragment();
        mProgressDialogFragment.setCancelable(true);
        // Assumes the host is PreviewImageActivity, since this cast is not guarded.
        mProgressDialogFragment.setCalculatedResolution(((PreviewImageActivity) getActivity()).getResolutions());
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().beginTransaction().add(mProgressDialogFragment, "").commitAllowingStateLoss();

        // Listeners are set on the shared helper before the download starts, so the first progress
        // call already reaches the dialog.
        helper.setProcessListener(new InstallImageHelper.IProcessListener() {
            @Override
            public void read(long max, long value) {
                if (mProgressDialogFragment != null) mProgressDialogFragment.update(max, value);
            }

            @Override
            public void setImageSize(String size) {
                if (mProgressDialogFragment != null) mProgressDialogFragment.setResolution(size);
            }
        });

        helper.setListener(new InstallImageHelper.DownloadedImageListener() {
            // Restores the crop from setCrop, records the download only when the file is kept,
            // hands the file to the caller, dismisses the dialog if it is still resumed, and adds
            // one to the stored download count.
            @Override
            public void success() {
                if (getActivity() == null) {
                    return;
                }
                mImgObj.setCrop(mCrop);
                if (saveFile)
                    LoadedImgHelper.downloaded(getActivity(), mImgObj);
                downloadingListener.done(toFile);
                if (mProgressDialogFragment != null && mProgressDialogFragment.isResumed()) {
                    try {
                        mProgressDialogFragment.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                SettingsPref.setCountDown(getActivity(), SettingsPref.getCountDown(getActivity()) + 1);
            }

            // The partial file is deleted before the activity check, so it is removed even when
            // the fragment is detached; a user cancel skips the listener's fail and the toast.
            @Override
            public void fail(boolean isCancel) {
                if (toFile != null && toFile.exists()) {
                    try {
                        toFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                if (getActivity() == null) {
                    return;
                }
                if (!isCancel) {
                    downloadingListener.fail(toFile);
                    try {
                        CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                if (mProgressDialogFragment != null && mProgressDialogFragment.isResumed()) {
                    try {
                        mProgressDialogFragment.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        });

        try {
            // When the reserve domain is needed, the URL is replaced by the next reserve download
            // address; any error there keeps the original URL.
            if (DomainReserveHelper.getInstance(getContext()).needSupportDomain()) {
                url = FonApplication.mReserv.getDown()[DomainReserveHelper.getInstance(getContext()).getNextDomainIndex()];
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // sid, folder and fileName match toFile above, so the callbacks and the cancel hook act on
        // the same file the helper writes.
        helper.downloadImage(getActivity(), mImgObj.isFullSize(), url, mImgObj.getSid(), folder, fileName, "down", displaySize.x, displaySize.y, true, saveFile);
        // The cancel hook is attached after the download starts. Cancel stops the helper, deletes
        // the target, and reports through downloadingListener.cancel.
        mProgressDialogFragment.setICancelListener(isCancel -> {
            helper.cancel();
            if (toFile != null) {
                try {
                    toFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            if (downloadingListener != null) {
                downloadingListener.cancel(toFile, isCancel);
            }
        });
    }

    /**
     * Writes the drawn bitmap as JPEG at quality 100 and wraps it in a FileProvider URI; it
     * returns null when the drawable is not a BitmapDrawable or writing fails.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image in the app cache directory
        Uri bmpUri = null;
        try {
            File file = new File(getContext().getCacheDir(), "share");
            File tmpFile = new File(file, "wall.png");
            try {
                // The old file is removed so each share writes fresh content; mkdirs creates the
                // share directory on first use.
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            tmpFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(tmpFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // wrap File object into a content provider. NOTE: authority here should match authority in manifest declaration
            bmpUri = FileProvider.getUriForFile(getContext(), getString(R.string.app) + ".fileprovider", tmpFile);
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return bmpUri;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; with the retained instance, both run once per fragment
        // rather than once per view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // With the dismiss message cleared, tearing down the retained progress dialog's window
        // during a configuration change does not report a dismiss, so the dialog can come back
        // with the new view.
        if (mProgressDialogFragment != null && getRetainInstance() && (mProgressDialogFragment.getDialog() != null)) {
            mProgressDialogFragment.getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Read by the download success paths and by setWallpaperWithCrop.
     */
    public void setCrop(int crop) {
        this.mCrop = crop;
    }

    public void setCropLoad(boolean cropLoad) {
        this.isCropLoad = cropLoad;
    }

    /**
     * Result callback for downloadFile: done on success, fail on error, and cancel from the
     * progress dialog's cancel hook with the dialog's flag.
     */
    public interface IDownloadingListener {
        void done(DocumentFile file);

        void cancel(DocumentFile file, boolean isCanceled);

        void fail(DocumentFile file);
    }

    /**
     * Sets the image as wallpaper, using an existing downloaded file directly and otherwise
     * downloading it first; tablets set it without cropping, while phones open SetWallActivity
     * with mCrop. It does nothing without an activity, a context and an image.
     */
    public void setWallpaperWithCrop(String wallLink) {
        FragmentActivity activity = getActivity();
        Context context = getContext();
        if (activity != null && mImgObj != null && context != null) {
            IFile downFolder = PathHelper.getDownloadedFolder();
            DocumentFile toFile = downFolder.getFile(mImgObj.getSid() + ".jpg");
            if (toFile != null) {
                boolean saveFile = SettingsHelper.isSaveFile(context);
                Uri pUri = PathUtils.getDownUri(activity, toFile, true, saveFile);
                if (toFile.exists()) {
                    if (DisplayUtils.isTablet(context)) {
                        requestSetWallpaper(pUri);
                    } else {
                        SetWallActivity.open(activity, pUri, mCrop, false);
                    }
                    if (activity instanceof PreviewImageActivity) {
                        ((PreviewImageActivity) activity).closeMenu();
                    }
                } else {
                    // fToFile mirrors the choice made in downloadFile: passing saveFile as isView
                    // makes that folder test equal saveFile, so both name sid.jpg in the
                    // downloaded folder or the app folder's .tmp.jpg.
                    DocumentFile fToFile = saveFile
                            ? PathHelper.getDownloadedFolder().getFile(mImgObj.getSid() + ".jpg")
                            : FHelper.parse(PathHelper.getAppFolder(context)).getFile(".tmp.jpg");
                    downloadFile(wallLink, new IDownloadingListener() {
                        @Override
                        public void done(DocumentFile file) {
                            // The callback may run after the fragment is detached, so the activity
                            // is fetched again here, and nothing opens without one.
                            Uri pUri = PathUtils.getDownUri(getActivity(), fToFile, false, saveFile);
                            if (getActivity() != null) {
                                if (DisplayUtils.isTablet(requireContext())) {
                                    requestSetWallpaper(pUri);
                                } else {
                                    SetWallActivity.open(
                                            getActivity(),
                                            pUri,
                                            mCrop,
                                            true);
                                }
                                if (getActivity() instanceof PreviewImageActivity) {
                                    ((PreviewImageActivity) getActivity()).closeMenu();
                                    ((PreviewImageActivity) getActivity()).goneBtn();
                                }
                            }
                        }

                        // Cancel and fail both delete the target file and show a toast through the
                        // context captured when setWallpaperWithCrop was called.
                        @Override
                        public void cancel(DocumentFile file, boolean isCanceled) {
                            try {
                                if (fToFile.exists()) {
                                    fToFile.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            if (context != null) {
                                try {
                                    CustomToast.makeText(context, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        }

                        @Override
                        public void fail(DocumentFile file) {
                            try {
                                if (fToFile.exists()) {
                                    fToFile.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            if (context != null) {
                                try {
                                    CustomToast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        }
                    }, saveFile);
                }
            }
        }
    }

    /**
     * Reports slideshow download progress for the image at position, as the percent computed in
     * displayImage.
     */
    public interface IImageLoading {
        void loading(int percent, int position);
    }
}
