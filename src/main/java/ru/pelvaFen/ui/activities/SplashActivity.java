/*
 * Entry screen that counts launches, stores screen sizes in settings and then routes the user
 * onward. On the first start it overwrites all stored sizes and opens DeviceActivity. On later
 * starts it goes straight to MainActivity when the splash is disabled, or shows the splash image
 * for one second first. The image is decoded downsampled to the display size, and any decode or
 * layout failure falls through to proceed().
 */
package ru.pelvaFen.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.pelvaFen.R;
import ru.pelvaFen.helpers.SettingsPref;

public class SplashActivity extends Activity {

    /**
     * Set to true only on the first-start path; nothing in this class resets it.
     */
    public static boolean FirstStart = false;

    /**
     * XOR flips both flags, so each call reverses the previous one: two calls restore the original
     * visibility.
     */
    public void toggleHideyBar() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(ContextCompat.getColor(SplashActivity.this, R.color.primaryDarkTheme));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        int pixWindowWidth = SettingsPref.getRealSizeDisplay("w", 1);
        int pixWindowHeight = SettingsPref.getRealSizeDisplay("h", 2);

        // The counter is incremented and saved every time onCreate runs, including when the
        // activity is recreated.
        int curCount = SettingsPref.getCountStart(SplashActivity.this);

        curCount++;

        SettingsPref.setCountStart(SplashActivity.this, curCount);

        SettingsPref.setRealScreenWidth(SplashActivity.this, pixWindowWidth);
        SettingsPref.setRealScreenHeight(SplashActivity.this, pixWindowHeight);

        FirebaseCrashlytics.getInstance().setCustomKey("APP", getPackageName());

        SettingsPref.setXiaomi(SplashActivity.this);

        // A stored dimension below 100 is treated as unset, and both values of the pair are
        // replaced. A stored 0 x 1920, for example, is overwritten entirely with the real width
        // and height.
        if (SettingsPref.getScreenWidth(SplashActivity.this) < 100
                || SettingsPref.getScreenHeight(SplashActivity.this) < 100) {
            SettingsPref.setScreenWidth(SplashActivity.this, pixWindowWidth);
            SettingsPref.setScreenHeight(SplashActivity.this, pixWindowHeight);
        }

        if (SettingsPref.getScreenWidthForSearch(SplashActivity.this) < 100
                || SettingsPref.getScreenHeightForSearch(SplashActivity.this) < 100) {
            SettingsPref.setScreenWidthForSearch(SplashActivity.this, pixWindowWidth);
            SettingsPref.setScreenHeightForSearch(SplashActivity.this, pixWindowHeight);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The flag is cleared first, and both size pairs are then overwritten unconditionally,
        // regardless of the check above.
        if (SettingsPref.isFirstStart(this)) {
            SettingsPref.setFirstStart(this, false);
            SettingsPref.setScreenWidth(SplashActivity.this, pixWindowWidth);
            SettingsPref.setScreenHeight(SplashActivity.this, pixWindowHeight);

            SettingsPref.setScreenWidthForSearch(SplashActivity.this, pixWindowWidth);
            SettingsPref.setScreenHeightForSearch(SplashActivity.this, pixWindowHeight);

            FirstStart = true;
            try {
                Intent intent = new Intent(SplashActivity.this, DeviceActivity.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                proceed();
            }
        } else {
            // With the splash disabled, no layout is inflated at all.
            if (SettingsPref.isDisabledSplashScreen(this)) {
                proceed();
                return;
            }

            try {
                setContentView(R.layout.activity_splash_screen);

                Bitmap bitmap = decodeDrawableFromResource(SplashActivity.this, R.drawable.splash);

                if (bitmap != null) {
                    ImageView imageView = findViewById(R.id.image);
                    imageView.setImageBitmap(bitmap);

                    // The Handler is bound to the main looper, so proceed() runs on the UI thread
                    // one second after the image appears.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> proceed(), 1000);
                } else {
                    proceed();
                }

            } catch (Exception e) {
                e.printStackTrace();
                proceed();
            }
        }
    }

    /**
     * finish() removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void proceed() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }



    //------------------------------------- Util Methods -------------------------------------------

    public static Bitmap decodeDrawableFromResource(Context context, int id) {
        // This is a two-pass decode: the first pass, with inJustDecodeBounds set, reads only the
        // dimensions, the sample size is then sized to the display, and the second pass decodes
        // the pixels. On OutOfMemoryError it returns null, and the caller then skips the splash.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), id, options);
        options.inSampleSize = calculateInSampleSize(options,
                context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            return BitmapFactory.decodeResource(context.getResources(), id, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, still reach the
     * request. For a 4320x7680 image and a 1080x1920 display, the halves are 2160 and 3840: at
     * size 1 and then 2 both still fit, and at 4 the height half drops to 960, so the result is 4
     * and the bitmap decodes at 1080x1920.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
