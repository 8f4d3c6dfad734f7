package ru.pelvaFen.helpers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;

/**
 * The banner of a screen: shows a banner in the screen's ad container while ads are due (no
 * subscription, no "noads" from the server, the session count between the server's AD_SHOW and
 * AD_STOP), hides the container otherwise or when no ad loads, and tells the screen.
 */
public class AdsController {

    /** What the screen hears of its banner. */
    public interface IAdsListener {
        void adsShow(int heightPixel);

        void changeState(boolean isVisible);

        void loaded(int heightPixel);

        void failLoad();
    }

    private final Activity mActivity;
    private final ViewGroup mAdContainer;
    private final int mType;
    private IAdsListener mListener;
    private BannerAdView mBannerAdView;

    /** type: the screen, 1 for the viewer (its default banner code). */
    public AdsController(Activity activity, View adContainer, int type) {
        mActivity = activity;
        mAdContainer = (ViewGroup) adContainer;
        mType = type;
    }

    /**
     * Applies the ad settings of the sections response: the session thresholds and, when sent,
     * the banner ad unit codes.
     */
    public static void handleAdsSettings(Context context, String adMob, int adShow, int adStop) {
        FonApplication.AD_SHOW = adShow;
        FonApplication.AD_STOP = adStop;
        if (!TextUtils.isEmpty(adMob)) {
            new DataStoreEditor(context).putString("banner_code_list", adMob);
        }
    }

    public void setIAdsListener(IAdsListener listener) {
        mListener = listener;
    }

    public boolean isNeedShowBannerAdv() {
        int session = FonApplication.mCountSessionApp;
        return FonApplication.SUBSCRIBED_STATUS != 1
                && new DataStoreEditor(mActivity).getInt("noads", 0) != 1
                && session >= FonApplication.AD_SHOW
                && (FonApplication.AD_STOP == 0 || session < FonApplication.AD_STOP);
    }

    /**
     * Loads a banner into the container while ads are due and the server wants this container
     * (ads 0), else removes it and hides the container.
     */
    public void showOrHideAdsIfNeed() {
        if (!isNeedShowBannerAdv() || ConfigHelper.getAds() != 0) {
            if (mBannerAdView != null) {
                mBannerAdView.destroy();
                mAdContainer.removeView(mBannerAdView);
                mBannerAdView = null;
            }
            mAdContainer.setVisibility(View.GONE);
            if (mListener != null) mListener.changeState(false);
            return;
        }
        if (mBannerAdView == null) {
            mBannerAdView = new BannerAdView(mActivity);
            mBannerAdView.setAdUnitId(new DataStoreEditor(mActivity).getString("banner_code_list", defaultAdsCodes(mActivity, mType)));
            int widthDp = (int) (mActivity.getResources().getDisplayMetrics().widthPixels
                    / mActivity.getResources().getDisplayMetrics().density);
            BannerAdSize size = BannerAdSize.stickySize(mActivity, widthDp);
            mBannerAdView.setAdSize(size);
            mBannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
                @Override
                public void onAdLoaded() {
                    if (mListener != null) {
                        mListener.loaded(size.getHeightInPixels(mActivity));
                        mListener.adsShow(size.getHeightInPixels(mActivity));
                    }
                }

                @Override
                public void onAdFailedToLoad(AdRequestError error) {
                    mAdContainer.setVisibility(View.GONE);
                    if (mListener != null) mListener.failLoad();
                }
            });
            mAdContainer.addView(mBannerAdView);
        }
        mAdContainer.setVisibility(View.VISIBLE);
        if (mListener != null) mListener.changeState(true);
        mBannerAdView.loadAd(new AdRequest.Builder().build());
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (mBannerAdView != null) mBannerAdView.destroy();
    }

    /**
     * Loads the viewer's own banner view; on an ad the buttons (llInterface) are lifted over it,
     * else the view is hidden.
     */
    public static void showYandexBanner(BannerAdView bannerAdView, AdRequest adRequest, LinearLayout llInterface) {
        bannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llInterface.getLayoutParams();
                params.bottomMargin = bannerAdView.getHeight();
                llInterface.setLayoutParams(params);
            }

            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                bannerAdView.setVisibility(View.GONE);
            }
        });
        bannerAdView.loadAd(adRequest);
    }

    /** The banner code of the screen type when the server sent none. */
    public static String defaultAdsCodes(Context context, int type) {
        return context.getString(type == 1 ? R.string.banner_code_preview : R.string.banner_code_list);
    }
}
