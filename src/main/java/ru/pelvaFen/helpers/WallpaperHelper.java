/*
 * Turns a chosen image into a wallpaper. Each install path decodes the image with
 * decodeSampledBitmapFromResource, rescales it to REL_HEIGHT rows, cuts a horizontal window from
 * it and passes the result to WallpaperManager; getWallpaperBitmap returns that window instead of
 * installing it. The window comes from a position percentage and the set-wall type, or from a
 * caller's RectF. Filters numbered 1–10 for auto wallpapers, or 11–20 as Uri targets, can alter
 * the lock-screen copy. The Uri setters post a result toast to the main looper, and the auto paths
 * share a "pastInstallation" timestamp that skips requests under 10 seconds apart.
 */
package ru.pelvaFen.helpers;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.ui.widgets.CustomToast;
import ru.pelvaFen.wallpapers.auto.AutoWallpaperHelper;

public class WallpaperHelper {

    /**
     * One cache file name shared by every method here that touches it under getCacheDir(). Each of
     * them deletes the file before starting and again when it finishes.
     */
    private static final String TEMP_FILE_NAME = "temp.png";

    /**
     * Read once, when the class loads. Every decoded image is scaled to REL_HEIGHT rows, and the
     * crop widths below are measured in REL_WIDTH units: one unit for a single window and two for
     * a scroll strip.
     */
    private static final int REL_WIDTH = SettingsPref.getRealSizeDisplay("w", 1);
    private static final int REL_HEIGHT = SettingsPref.getRealSizeDisplay("h", 2);

    // Создание установочного изображения с фильтром (для авто-обоев)
    public static Bitmap getWallpaperBitmap(Context context, DocumentFile file, int position) {
        // Builds the same crop as setWallpaper(Context, DocumentFile, int) but returns it instead
        // of installing it. It returns null when throttled, when decoding gives nothing or a
        // recycled bitmap, when the scaled width is not positive, or when any exception or
        // OutOfMemoryError is caught.
        try {
            DataStoreEditor ds = new DataStoreEditor(context);
            // Times are in whole seconds. This method only reads "pastInstallation"; the
            // DocumentFile setter writes it. For example, with past = 1000 and now = 1005, elapsed
            // is 5, so the call returns null unless getUnlockChangeWall allows changes on unlock.
            long currentTime = System.currentTimeMillis() / 1000;
            long past = ds.getLong("pastInstallation", 0);
            long elapsed = currentTime - past;

            if (elapsed < 10 && !AutoWallpaperHelper.getUnlockChangeWall(context)) {
                Log.d("WallController", "past installation time "+past);
                return null;
            }

            Uri uri;
            // From Android Q on, the DocumentFile's path is turned into a content Uri through
            // PathUtils.getImageContentUri. Earlier versions decode straight from the
            // DocumentFile's own Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                uri = PathUtils.getImageContentUri(context, new File(file.getUri().getPath()));
            else
                uri = file.getUri();

            int setWallType = SettingsPref.getSetWallType(context);

            // Passing REL_HEIGHT as the requested height keeps the sampled bitmap at least that
            // tall whenever the source is taller, so the rescale below mostly shrinks rather than
            // enlarges.
            Bitmap b = decodeSampledBitmapFromResource(uri,  context, REL_HEIGHT);
            if (b == null || b.isRecycled()) return null;
            float imgWidth = b.getWidth();
            float imgHeight = b.getHeight();

            int targetHeight = REL_HEIGHT;
            // Scales width by the same factor as height to keep proportions. For example, a
            // decoded 1500×1000 image with REL_HEIGHT 2000 gives a ratio of 2.0 and a width of
            // 3000.
            float aspectRatio = targetHeight / imgHeight;
            float scaledWidth = imgWidth * aspectRatio;
            // createScaledBitmap needs positive sizes, so a zero or negative width ends the call
            // with null.
            if (scaledWidth <= 0) return null;
            int targetWidth = (int) scaledWidth;
            b = Bitmap.createScaledBitmap(b, targetWidth, targetHeight, true);

            Bitmap w;
            // Set-wall type 1 takes a strip two REL_WIDTH wide, centred on the image. x_center is
            // the strip's left edge. For example, with width 3000 and REL_WIDTH 1000, x_center =
            // 1500 − 1000 = 500 and the strip spans 500..2500.
            if (setWallType == 1) {
                int x_center = (b.getWidth() / 2) - REL_WIDTH;
                int width = (REL_WIDTH * 2);
                // Shortens the strip so it ends at the bitmap's right edge. For example, with
                // width 2400, x_center = 200 and 200 + 2000 ≥ 2400, so the width becomes 2200.
                if (x_center + width >= b.getWidth()) width = b.getWidth() - x_center;
                // A negative start means the image is narrower than the strip. For example, with
                // width 1800, x_center = −100, so the whole 1800-pixel width is used from 0.
                if (x_center < 0) {
                    x_center = 0;
                    width = b.getWidth();
                } else if (x_center + width > targetWidth) x_center = targetWidth - width;
                w = Bitmap.createBitmap(b, x_center, 0, width,
                        b.getHeight(), null, true);
            } else {
                // Any other type takes one REL_WIDTH window whose centre sits at position percent
                // of the width, with 0 read as 50. For example, with width 3000, position 30 and
                // REL_WIDTH 1000, x_center = 900 − 500 = 400. Position 100 gives 2500, which runs
                // past the end and is pulled back to 2000.
                position = position == 0 ? 50 : position;
                int x_center = ((b.getWidth() * position) / 100) - REL_WIDTH / 2;
                int width = REL_WIDTH;
                // A tablet in landscape forces x_center to −1, so the next check always takes the
                // full image width.
                if (context.getResources().getBoolean(R.bool.isTablet)
                        && context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) x_center = -1;
                // A window that would start left of 0 is not shifted but replaced by the full
                // width. For example, position 10 on a 3000-wide bitmap gives 300 − 500 = −200, so
                // the whole 3000 pixels are used.
                if (x_center < 0) {
                    x_center = 0;
                    width = b.getWidth();
                } else if (x_center + width > targetWidth) x_center = targetWidth - width;
                w = Bitmap.createBitmap(b, x_center, 0, width, b.getHeight(), null,
                        true);
            }
            // Filtering is only reached from Android N on and only in double mode. A value of 0
            // from isDoubleAutoWallpaper picks a random filter from 1 to 10; any value outside
            // 1–10 falls through applyWallpaperFilter unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (AutoWallpaperHelper.isAutoDouble(context)) {
                    int autoWallpaper = AutoWallpaperHelper.isDoubleAutoWallpaper(context);
                    if (autoWallpaper == 0) {
                        Random random = new Random();
                        // Генерация случайного числа от 1 до 10
                        autoWallpaper = random.nextInt(10) + 1;
                    }
                    return applyWallpaperFilter(w, autoWallpaper);
                }
            }
            return w;
        } catch (OutOfMemoryError | Exception e) {
            // OutOfMemoryError is caught together with exceptions, so the caller sees null in both
            // cases after the error is printed and sent to Crashlytics.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    // Метод для применения фильтров к изображению
    private static Bitmap applyWallpaperFilter(Bitmap wall, int filterType) {
        // Maps 1–10 to a filter, and any other value returns the input bitmap. The same numbering
        // is repeated inline in the DocumentFile setter and, shifted by 10, as targets 11–20 in
        // the Uri setters, so a change here must be mirrored there.
        switch (filterType) {
            case 1:
                return getGrayWall(wall);
            case 2:
                return ImageFilters.setSepiaFilter(wall);
            case 3:
                return ImageFilters.setSketchFilter(wall);
            case 4:
                return ImageFilters.setNegativeFilter(wall);
            case 5:
                // A scale of 1f keeps the size. The radius of 30 is adjusted to the bitmap height
                // inside getBlurWall.
                return getBlurWall(wall, 1f, 30);
            case 6:
                return getBlurWall(getGrayWall(wall), 1f, 30); // Черно-белый с блюром
            case 7:
                return getPixelWall(wall, 8, 8, 0); // Пиксельный цвет
            case 8:
                return getPixelWall(wall, 8, 8, 1); // Пиксельный ч/б
            case 9:
                return ImageFilters.setGreyDiagonalFilter(wall);
            case 10:
                return ImageFilters.setGreyOutBarsFilter(wall);
            default:
                return wall; // Без фильтра
        }
    }
    // Установка изображения с фильтром (для авто-обоев)
    public static void setWallpaper(final Context context, final DocumentFile file, final int position){
        // Runs on a new thread per call and reports nothing to the user. Failures only reach the
        // log and Crashlytics.
        new Thread(() -> {
            try {
                // Same throttle as getWallpaperBitmap. "pastInstallation" is written only after
                // WallpaperManager accepts the image, so a failed attempt does not start a new
                // 10-second window.
                DataStoreEditor ds = new DataStoreEditor(context);
                long currentTime = System.currentTimeMillis() / 1000;
                long past = ds.getLong("pastInstallation", 0);
                long elapsed = currentTime - past;
                if (elapsed < 10 && !AutoWallpaperHelper.getUnlockChangeWall(context)){
                    Log.d("WallController", "past installation time "+past);
                    return;
                }
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    uri = PathUtils.getImageContentUri(context, new File(file.getUri().getPath()));
                else
                    uri = file.getUri();
                File tempFile = new File(context.getCacheDir(), TEMP_FILE_NAME);
                // A leftover file from another run is removed, so the exists() check further down
                // reflects only this run's write.
                if(tempFile.exists()) tempFile.delete();

                int setWallType = SettingsPref.getSetWallType(context);

                Bitmap b = decodeSampledBitmapFromResource(uri, context, REL_HEIGHT);
                if (b == null) return;
                float imgWidth = b.getWidth();
                float imgHeight = b.getHeight();

                int targetHeight = REL_HEIGHT;
                float aspectRatio = targetHeight / imgHeight;
                float scaledWidth = imgWidth * aspectRatio;

                if (scaledWidth <= 0) return;

                int targetWidth = (int) scaledWidth;

                b = Bitmap.createScaledBitmap(b, targetWidth, targetHeight, true);

                Bitmap w;
                // Same window rules as getWallpaperBitmap: a double-width centred strip for type
                // 1, otherwise a percentage-placed single window.
                if(setWallType == 1){
                    int x_center = (b.getWidth()/2) - REL_WIDTH;
                    int width = (REL_WIDTH * 2);
                    if(x_center+width >= b.getWidth()) width = b.getWidth()-x_center;
                    if(x_center < 0) {x_center = 0; width = b.getWidth();}
                    else if(x_center+width > targetWidth) x_center = targetWidth - width;
                    w = Bitmap.createBitmap(b,x_center,0,width,
                            b.getHeight(), null, true);
                }else{
                    int xPercent = position == 0 ? 50 : position;
                    int x_center = ((b.getWidth() * xPercent) / 100) - REL_WIDTH / 2;
                    int width = REL_WIDTH;
                    if(context.getResources().getBoolean(R.bool.isTablet)
                            && context.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE) x_center = -1;
                    if(x_center < 0) {x_center = 0; width = b.getWidth();}
                    else if(x_center+width > targetWidth)x_center = targetWidth - width;
                    w = Bitmap.createBitmap(b,x_center,0,width,b.getHeight(), null,
                            true);
                }
                if(w != null){
                    // The crop is written as JPEG at quality 100. The home-screen install reads
                    // this file back as a stream.
                    try (FileOutputStream out = new FileOutputStream(tempFile)) {
                        w.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                }

                // Nothing is installed when no file was written, for example when the crop
                // returned null.
                if(tempFile.exists()){
                    WallpaperManager wm = WallpaperManager.getInstance(context);
                    FileInputStream fis = new FileInputStream(tempFile);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Double mode sends the filtered bitmap to the lock screen through
                        // setBitmap and the unfiltered JPEG in fis to the home screen. fis was
                        // filled before w is reassigned, so the filter cannot leak into the home
                        // screen.
                        if (AutoWallpaperHelper.isAutoDouble(context) && w != null && wm != null) {
                            int autoWallpaper = AutoWallpaperHelper.isDoubleAutoWallpaper(context);
                            if (autoWallpaper == 0) {
                                Random random = new Random();
                                // Генерация случайного числа от 1 до 10
                                autoWallpaper = random.nextInt(10) + 1;
                            }
                            // Numbers follow applyWallpaperFilter. There is no default, so any
                            // other value leaves w unfiltered and both screens get the same
                            // picture.
                            switch (autoWallpaper) {
                                case 1:
                                    w = getGrayWall(w);
                                    break; // ч/б
                                case 2:
                                    w = ImageFilters.setSepiaFilter(w);
                                    break;
                                case 3:
                                    w = ImageFilters.setSketchFilter(w);
                                    break;
                                case 4:
                                    w = ImageFilters.setNegativeFilter(w);
                                    break;
                                case 5:
                                    w = getBlurWall(w, 1, 30);
                                    break;
                                case 6:
                                    w = getBlurWall(getGrayWall(w), 1, 30);
                                    break; // черно-белый с блюром
                                case 7:
                                    w = getPixelWall(w, 8, 8, 0);
                                    break; // пиксельный цвет
                                case 8:
                                    w = getPixelWall(w, 8, 8, 1);
                                    break; // пиксельный ч/б
                                case 9:
                                    w = ImageFilters.setGreyDiagonalFilter(w);
                                    break;
                                case 10:
                                    w = ImageFilters.setGreyOutBarsFilter(w);
                                    break;
                            }
                            wm.setBitmap(w, null, true, WallpaperManager.FLAG_LOCK);
                            wm.setStream(fis,
                                    null, true, WallpaperManager.FLAG_SYSTEM);
                        } else if (wm != null) {
                            // 1 installs on the home screen only, 2 on the lock screen only, and
                            // any other value on both.
                            int installTarget = AutoWallpaperHelper.isInstallAutoWallpaper(context);
                            if (installTarget == 1)
                                wm.setStream(fis, null, true,
                                        WallpaperManager.FLAG_SYSTEM);
                            else if (installTarget == 2)
                                wm.setStream(fis, null, true,
                                        WallpaperManager.FLAG_LOCK);
                            else
                                wm.setStream(fis, null, true,
                                        WallpaperManager.FLAG_SYSTEM |
                                                WallpaperManager.FLAG_LOCK);
                        }
                    } else wm.setStream(fis);
                    // Closed here only on the normal path; the finally block deletes the file
                    // whether or not the install succeeded.
                    fis.close();
                    Log.d("WallController", "Installation time "+currentTime);
                    // Stored in seconds, the unit both throttle checks compare against.
                    ds.putLong("pastInstallation", currentTime);
                }
                Log.d("WallController", uri + "");
            } catch (OutOfMemoryError | Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                try {
                    // Runs on every exit, including the early returns, so no temp file remains.
                    // Delete errors are ignored.
                    File tempFile = new File(context.getCacheDir(), TEMP_FILE_NAME);
                    tempFile.delete();
                } catch (Exception e){}
            }
        }).start();
    }

    /**
     * Installs from a Uri using the same position-based window as the auto path, but with no
     * throttle and no filters. The screen choice comes from SettingsHelper.isInstallWallpaper, and
     * the outcome is shown as a toast.
     */
    public static void setWallpaperWithoutCrop(final Context context, Uri uri, int position){
        // A new executor per call. shutdown() right after execute lets the queued task finish and
        // then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Bound to the main looper, so the toast runnable runs on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            // Read in finally to choose the toast. isSetImage becomes true only after setStream
            // returns, and isOomError only when decoding or cropping ran out of memory.
            boolean isSetImage = false;
            boolean isOomError = false;
            File tempFile = new File(context.getCacheDir(), TEMP_FILE_NAME);
            try {
                // The inner try turns errors into flags. The outer finally cleans up and posts the
                // toast on every exit, including the early returns below.
                try {
                    if(tempFile.exists()) tempFile.delete();

                    int setWallType = SettingsPref.getSetWallType(context);

                    Bitmap b = decodeSampledBitmapFromResource(uri, context, REL_HEIGHT);
                    // Returning here still runs the finally block, so the user sees the
                    // not-installed message.
                    if (b == null) return;
                    float imgWidth = b.getWidth();
                    float imgHeight = b.getHeight();

                    int targetHeight = REL_HEIGHT;
                    float aspectRatio = targetHeight / imgHeight;
                    float scaledWidth = imgWidth * aspectRatio;

                    if (scaledWidth <= 0) return;

                    int targetWidth = (int) scaledWidth;

                    b = Bitmap.createScaledBitmap(b, targetWidth, targetHeight, true);
                    Bitmap w;
                    if(setWallType == 1){
                        int x_center = (b.getWidth()/2) - REL_WIDTH;
                        int width = (REL_WIDTH * 2);
                        if(x_center+width >= b.getWidth()) width = b.getWidth()-x_center;
                        if(x_center < 0){ x_center = 0; width = b.getWidth();}
                        else if(x_center+width > targetWidth) x_center = targetWidth-width;
                        w = Bitmap.createBitmap(b, x_center, 0, width,
                                b.getHeight(), null, true);
                    }else{
                        int xPercent = position == 0 ? 50 : position;
                        int x_center = ((b.getWidth() * xPercent) / 100) - REL_WIDTH / 2;
                        int width = REL_WIDTH;
                        if(context.getResources().getBoolean(R.bool.isTablet)
                                && context.getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_LANDSCAPE) x_center = -1;
                        if(x_center < 0){ x_center = 0; width = b.getWidth();}
                        else if(x_center+width > targetWidth) x_center = targetWidth-width;
                        w = Bitmap.createBitmap(b,x_center,0,width,b.getHeight(),null,
                                true);
                    }

                    if(w != null){
                        try (FileOutputStream out = new FileOutputStream(tempFile)) {
                            w.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                    }

                    if(tempFile.exists()){
                        WallpaperManager wm = WallpaperManager.getInstance(context);
                        // try-with-resources closes the stream even when setStream throws.
                        try (FileInputStream fis = new FileInputStream(tempFile)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                int installTarget = SettingsHelper.isInstallWallpaper(context);
                                if (installTarget == 1)
                                    wm.setStream(fis, null, true,
                                            WallpaperManager.FLAG_SYSTEM);
                                else if (installTarget == 2)
                                    wm.setStream(fis, null, true,
                                            WallpaperManager.FLAG_LOCK);
                                else
                                    wm.setStream(fis, null, true,
                                            WallpaperManager.FLAG_SYSTEM |
                                                    WallpaperManager.FLAG_LOCK);
                            } else wm.setStream(fis);
                            isSetImage = true;
                        }
                    }
                } catch (OutOfMemoryError e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    isOomError = true;
                } catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } finally {
                try {
                    tempFile.delete();
                    // When the saved-file setting is off on Q and later, the image behind uri is
                    // removed through PathUtils.delImageContentUri once the install has been
                    // tried.
                    if(!SettingsHelper.isSaveFile(context)
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        PathUtils.delImageContentUri(context, uri);
                } catch (Exception e){}
                // Copied into effectively final locals because the lambda cannot capture the
                // reassigned flags.
                boolean finalIsSetImage = isSetImage;
                boolean finalIsOomError = isOomError;
                Runnable runnable = () -> {
                    // The toast is built with the application context, while the strings come from
                    // the caller's context.
                    Context appContext = FonApplication.getInstance().getApplicationContext();
                    if(finalIsSetImage) CustomToast.makeText(appContext,
                            context.getString(R.string.wallpaper_is_set),
                            Toast.LENGTH_SHORT).show();
                    else if(finalIsOomError) CustomToast.makeText(appContext,
                            context.getString(R.string.OutOfMemoryError),
                            Toast.LENGTH_LONG).show();
                    else CustomToast.makeText(appContext,
                                context.getString(R.string.not_install_wall),
                                Toast.LENGTH_LONG).show();
                };
                // Shown one second after the work ends. Success, out-of-memory and any other
                // failure each get their own message.
                handler.postDelayed(runnable, 1000);
            }
        });
        executor.shutdown();
    }

    /**
     * Installs a crop set by myRectF, whose edges are fractions of the scaled image. Position 0
     * installs the crop as given, position 1 widens it into a scroll strip, and any other position
     * installs nothing. Target 0 sets both screens, 1 the home screen and 2 the lock screen. Any
     * other target sets the home screen unfiltered and the lock screen after applying filter
     * 11–20, or unfiltered for values outside that range.
     */
    public static void setWallpaper(final Context context, final Uri uri, final int position,
                                    final RectF myRectF, final int target, boolean isSaveFile){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            boolean isSetImage = false;
            boolean isOomError = false;
            File tempFile = new File(context.getCacheDir(), TEMP_FILE_NAME);
            try {
                try {
                    if(tempFile.exists()) tempFile.delete();
                    Bitmap b = decodeSampledBitmapFromResource(uri, context, REL_HEIGHT);
                    int targetHeight = REL_HEIGHT;
                    // The ratio is computed in double. For example, a decoded 1500×1000 image with
                    // REL_HEIGHT 2000 gives 2.0 and a scaled width of 3000.
                    double aspectRatio = ((double) targetHeight / (double) b.getHeight());
                    int targetWidth = (int) (b.getWidth() * aspectRatio);
                    Bitmap result = Bitmap.createScaledBitmap(b, targetWidth, targetHeight,
                            true);

                    Bitmap w = null;
                    if (result != null) {
                        int imgWidth = result.getWidth();
                        int imgHeight = result.getHeight();

                        // The RectF fields are multiplied by the scaled size. For example, on a
                        // 3000×2000 image with left 0.2, top 0, right 0.6 and bottom 1, xPos is
                        // 600 and dWidth 1800, so width is 1200 and height 2000.
                        int xPos = (int) (imgWidth * myRectF.left);
                        int yPos = (int) (imgHeight * myRectF.top);
                        int dWidth = (int) (imgWidth * myRectF.right);
                        int dHeight = (int) (imgHeight * myRectF.bottom);

                        int width = dWidth - xPos;
                        int height = dHeight - yPos;

                        // An empty or inverted rectangle falls back to one REL_WIDTH across and
                        // the full scaled height.
                        if(width <= 0) width = REL_WIDTH;
                        if(height <= 0) height = targetHeight;

                        // Scroll mode: a strip twice the crop's width, centred on the crop. With width
                        // 1000 and left 500, x_center equals left, so xPos is 0. A strip that would
                        // start before the image starts at 0; one that would run past its end is
                        // moved back, and one wider than the image takes the full image width.
                        if(position == 1){
                            int x_center = width/2;
                            int scrollerW = width*2;
                            int left = (int)(imgWidth*myRectF.left);
                            if(x_center > left)
                                xPos = 0;
                            else
                                xPos = left-x_center;
                            if(xPos+scrollerW <= imgWidth) width = scrollerW;
                            else { width = Math.min(scrollerW, imgWidth); xPos = imgWidth - width; }
                        }

                        if (position == 0) {
                            // A crop running past the right edge is replaced by the whole width
                            // from 0. The vertical extent is passed to createBitmap unchecked, and
                            // a bad value throws into the generic catch.
                            if (xPos + width > result.getWidth()) {
                                width = result.getWidth();
                                xPos = 0;
                            }
                            w = Bitmap.createBitmap(result, xPos, yPos,
                                    width, height, null,
                                    true);
                        }else if (position == 1) {
                            w = Bitmap.createBitmap(result, xPos, yPos,
                                    width, height, null,
                                    true);
                            w = Bitmap.createScaledBitmap(w, w.getWidth(),
                                    w.getHeight(), true);
                        }
                    }

                    // w stays null when position is neither 0 nor 1, so nothing is installed and
                    // the failure toast is shown.
                    if(w != null){
                        WallpaperManager wm = WallpaperManager
                                .getInstance(context);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (target == 1) {
                                wm.setBitmap(w, null, true,
                                        WallpaperManager.FLAG_SYSTEM);
                            }else if (target == 2){
                                wm.setBitmap(w, null, true,
                                        WallpaperManager.FLAG_LOCK);
                            }else if (target == 0){
                                wm.setBitmap(w, null, true,
                                        WallpaperManager.FLAG_SYSTEM |
                                                WallpaperManager.FLAG_LOCK);
                            }else {
                                // The home screen receives the unfiltered crop before w is
                                // replaced by its filtered copy, so this order must stay as it is
                                // for the two screens to differ.
                                wm.setBitmap(w, null, true, WallpaperManager.FLAG_SYSTEM);
                                switch (target) {
                                    case 11: w = getGrayWall(w); break; // ч/б
                                    case 12: w = ImageFilters.setSepiaFilter(w); break;
                                    case 13: w = ImageFilters.setSketchFilter(w); break;
                                    case 14: w = ImageFilters.setNegativeFilter(w); break;
                                    case 15: w = getBlurWall(w, 1, 30); break;
                                    case 16: w = getBlurWall(getGrayWall(w), 1, 30); break; // черно-белый с блюром
                                    case 17: w = getPixelWall(w, 8, 8, 0); break; // пиксельный цвет
                                    case 18: w = getPixelWall(w, 8, 8, 1); break; // пиксельный ч/б
                                    case 19: w = ImageFilters.setGreyDiagonalFilter(w); break;
                                    case 20: w = ImageFilters.setGreyOutBarsFilter(w); break;
                                }
                                wm.setBitmap(w, null, true, WallpaperManager.FLAG_LOCK);
                            }
                        } else {
                            wm.setBitmap(w);
                        }
                        // Called once for each image that reaches WallpaperManager, before the
                        // size hint.
                        RateAppHelper.logEvent(2, context);
                        // Scroll mode asks for twice REL_WIDTH, matching the double-width strip,
                        // while other modes ask for a single width.
                        if(position == 1)
                            wm.suggestDesiredDimensions(REL_WIDTH*2, REL_HEIGHT); // Зафиксировать размер
                        else wm.suggestDesiredDimensions(REL_WIDTH, REL_HEIGHT);
                        isSetImage = true;
                    }
                } catch (OutOfMemoryError e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    isOomError = true;
                } catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } finally {
                try {
                    if(tempFile.exists()) tempFile.delete();
                    if(!SettingsHelper.isSaveFile(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        PathUtils.delImageContentUri(context, uri);
                } catch (Exception e){}
                // This flag is separate from SettingsHelper.isSaveFile. When it is false, the file
                // at the Uri's path is deleted after the attempt, whether or not it succeeded.
                if(!isSaveFile)
                    deleteWallpaper(context, uri);
                boolean finalIsSetImage = isSetImage;
                boolean finalIsOomError = isOomError;
                Runnable runnable = () -> {
                    Context appContext = FonApplication.getInstance().getApplicationContext();
                    if(finalIsSetImage)
                        CustomToast.makeText(appContext, context.getString(R.string.wallpaper_is_set),
                                Toast.LENGTH_SHORT).show();
                    else if(finalIsOomError)
                        CustomToast.makeText(appContext, context.getString(R.string.OutOfMemoryError),
                                Toast.LENGTH_LONG).show();
                    else
                        CustomToast.makeText(appContext, context.getString(R.string.not_install_wall),
                                Toast.LENGTH_LONG).show();
                };
                handler.postDelayed(runnable, 1000);
            }
        });
        executor.shutdown();
    }

    public static void setWallpaperScroller(final Context context, final Uri uri, final int position,
                                    final RectF myRectF, final int target, boolean isSaveFile) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            // This method never writes the temp file. It only deletes any leftover copy before and
            // after the work.
            File tempFile = new File(context.getCacheDir(), TEMP_FILE_NAME);
            boolean isSetImage = false;
            boolean isOomError = false;
            try {
                if (tempFile.exists()) tempFile.delete();
                Bitmap b = decodeSampledBitmapFromResource(uri, context, REL_HEIGHT);
                int targetHeight = REL_HEIGHT;
                // The same height-based rescale as setWallpaper(Uri, ...): the decoded image
                // becomes REL_HEIGHT rows high with proportional width.
                double aspectRatio = ((double) targetHeight / (double) b.getHeight());
                int targetWidth = (int) (b.getWidth() * aspectRatio);
                Bitmap result = Bitmap.createScaledBitmap(b, targetWidth, targetHeight,
                        true);

                // Масштаб: ширина изображения относительно ширины экрана
                float scale = result.getWidth() / (float) REL_WIDTH;
                // myRectF.left and right are in units where REL_WIDTH spans the whole scaled
                // width, and the crop always takes the full height. For example, with REL_WIDTH
                // 1000 and a scaled width of 3000, scale is 3, so left 200 and right 700 give 600
                // and 2100, a crop 1500 wide.
                int left = (int) (scale * myRectF.left);
                int right = (int) (scale * myRectF.right);
                // right - left, after scaling, is the crop width. It is shortened to targetWidth
                // - left when the frame would run past the image.
                int cropWidth = right > targetWidth ? targetWidth - left : right - left;
                // A negative left or a non-positive crop width makes createBitmap throw. The catch
                // below turns that into the not-installed toast.
                Bitmap w = Bitmap.createBitmap(result, left, 0,
                        cropWidth, result.getHeight(), null,
                        true);

                if (w != null) {
                    RateAppHelper.logEvent(2, context);
                    WallpaperManager wm = WallpaperManager
                            .getInstance(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Same target scheme as setWallpaper(Uri, ...). position is used only to
                        // pick the size hint further down.
                        if (target == 1) {
                            wm.setBitmap(w, null, true,
                                    WallpaperManager.FLAG_SYSTEM);
                        }else if (target == 2){
                            wm.setBitmap(w, null, true,
                                    WallpaperManager.FLAG_LOCK);
                        }else if (target == 0){
                            wm.setBitmap(w, null, true,
                                    WallpaperManager.FLAG_SYSTEM |
                                            WallpaperManager.FLAG_LOCK);
                        }else {
                            wm.setBitmap(w, null, true, WallpaperManager.FLAG_SYSTEM);
                            switch (target) {
                                case 11: w = getGrayWall(w); break; // ч/б
                                case 12: w = ImageFilters.setSepiaFilter(w); break;
                                case 13: w = ImageFilters.setSketchFilter(w); break;
                                case 14: w = ImageFilters.setNegativeFilter(w); break;
                                case 15: w = getBlurWall(w, 1, 30); break;
                                case 16: w = getBlurWall(getGrayWall(w), 1, 30); break; // черно-белый с блюром
                                case 17: w = getPixelWall(w, 8, 8, 0); break; // пиксельный цвет
                                case 18: w = getPixelWall(w, 8, 8, 1); break; // пиксельный ч/б
                                case 19: w = ImageFilters.setGreyDiagonalFilter(w); break;
                                case 20: w = ImageFilters.setGreyOutBarsFilter(w); break;
                            }
                            wm.setBitmap(w, null, true, WallpaperManager.FLAG_LOCK);
                        }
                    } else
                        wm.setBitmap(w);
                    // Scroll mode asks for twice REL_WIDTH, while other modes ask for a single
                    // width.
                    if (position == 1)
                        wm.suggestDesiredDimensions(REL_WIDTH * 2, REL_HEIGHT);
                    else
                        wm.suggestDesiredDimensions(REL_WIDTH, REL_HEIGHT);
                    isSetImage = true;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                isOomError = true;
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                try {
                    if (tempFile.exists()) tempFile.delete();
                    if (!SettingsHelper.isSaveFile(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        PathUtils.delImageContentUri(context, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Runs after the try block on every outcome, because both catch blocks swallow the
            // error. The toast is posted one second later on the main looper.
            boolean finalIsSetImage = isSetImage;
            boolean finalIsOomError = isOomError;
            Runnable runnable = () -> {
                Context appContext = FonApplication.getInstance().getApplicationContext();
                if(finalIsSetImage)
                    CustomToast.makeText(appContext, context.getString(R.string.wallpaper_is_set),
                            Toast.LENGTH_SHORT).show();
                else if(finalIsOomError)
                    CustomToast.makeText(appContext, context.getString(R.string.OutOfMemoryError),
                            Toast.LENGTH_LONG).show();
                else
                    CustomToast.makeText(appContext, context.getString(R.string.not_install_wall),
                            Toast.LENGTH_LONG).show();
            };
            handler.postDelayed(runnable, 1000);

            // Runs on the worker thread after the toast is posted, so the file at the Uri's path
            // is deleted even when installing failed.
            if(!isSaveFile)
                deleteWallpaper(context, uri);
        });
        executor.shutdown();
    }

    // Пикселизация изображения (при isBW == 1 — черно-белая)
    public static Bitmap getPixelWall(Bitmap bitmap, int mWidth, int mHeight, int isBW){
        // Shrinks by mWidth and mHeight with no filtering, then stretches back with no filtering,
        // which turns each mWidth×mHeight block into one flat colour. For example, 1080×2400 with
        // 8 and 8 becomes 135×300 and then 1080×2400 again. A side shorter than its factor divides
        // to 0, which createScaledBitmap rejects with an exception.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A bitmap with a zero side is returned unchanged.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width/mWidth, height/mHeight, false);
            // Graying the small bitmap gives the same result as graying after the stretch, because
            // the stretch only repeats pixels, and it touches fewer of them.
            if (isBW == 1) bitmap = getGrayWall(bitmap);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        return bitmap;
    }

    // Преобразование изображения в черно-белое
    private static Bitmap getGrayWall(Bitmap bmpOriginal){
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        // The result is a new bitmap of the same size and config, and the input is left unchanged.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, bmpOriginal.getConfig());
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Each colour channel becomes 0.3·R + 0.59·G + 0.11·B, the common luma weights, while
        // alpha passes through. For example, (200, 100, 50) becomes 60 + 59 + 5.5 ≈ 124 on all
        // three channels.
        float[] colorMatrix = {0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1f, 0};
        cm.set(colorMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    // Размытие изображения
    public static Bitmap getBlurWall(Bitmap bitmap, float scale, int radius){
        // Returns null for a radius below 1, before any work. The callers here pass 30.
        if(radius < 1) return null;
        // The radius grows with the height, 30 for every 1520 rows and at least 1. A
        // 3040-pixel-high image gives 60, a 1280-pixel-high one 25.
        radius = Math.max(1, bitmap.getHeight() * radius / 1520); // адаптация к разрешению
        final int width;
        final int height;
        // Callers pass a scale of 1, so the size is kept. Other scales blur a resized copy and
        // return it at that size.
        width = Math.round(bitmap.getWidth() * scale);
        height = Math.round(bitmap.getHeight() * scale);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

        // The output is written into this mutable copy, so the passed bitmap keeps its pixels.
        Bitmap mTmpBitmap = bitmap.copy(bitmap.getConfig(), true);

        int _width = bitmap.getWidth();
        int _height = bitmap.getHeight();

        int[] _pixels = new int[_width * _height];
        mTmpBitmap.getPixels(_pixels, 0, _width, 0, 0, _width, _height);

        int wm = _width - 1;
        int hm = _height - 1;
        int wh = _width * _height;
        // Each output channel is a weighted mean over 2·radius + 1 neighbours, with weights
        // falling linearly from radius + 1 at the centre to 1 at the ends. The weights total
        // (radius + 1)², which equals divSum. For example, radius 1 gives weights 1, 2, 1 and
        // divSum 4, so the values 0, 100, 200 average to 100.
        int div = radius + radius + 1;

        int r[] = new int[wh];
        int g[] = new int[wh];
        int b[] = new int[wh];
        int rSum, gSum, bSum;
        int x, y, i, p, yp, yi, yw;
        int vMin[] = new int[Math.max(_width, _height)];

        int divSum = (div + 1) >> 1;
        divSum *= divSum;
        // Lookup table that divides a weighted sum by divSum. Its 256·divSum entries cover the
        // largest possible sum, 255 times the total weight.
        int dv[] = new int[256 * divSum];
        for (i = 0; i < 256 * divSum; i++) {
            dv[i] = (i / divSum);
        }

        yw = yi = 0;

        // A ring buffer of the RGB samples now in the window. stackPointer marks the centre
        // sample.
        int stack[][] = new int[div][3];
        int stackPointer;
        int stackStart;
        int[] sir;
        int rbs;
        int r1 = radius + 1;
        int routSum, goutSum, boutSum;
        int rinSum, ginSum, binSum;

        // Horizontal pass: blurs each row into the r, g and b arrays, leaving _pixels unchanged
        // until the vertical pass.
        for (y = 0; y < _height; y++) {
            rinSum = ginSum = binSum = routSum = goutSum = boutSum = rSum = gSum = bSum = 0;
            // Builds the window for x = 0. Offsets left of the row clamp to its first pixel, and
            // the right end clamps to wm, so edge pixels are repeated.
            for (i = -radius; i <= radius; i++) {
                p = _pixels[yi + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                rbs = r1 - Math.abs(i);
                rSum += sir[0] * rbs;
                gSum += sir[1] * rbs;
                bSum += sir[2] * rbs;
                // The in-sums hold the samples right of the centre, and the out-sums hold the
                // centre and the samples left of it. Sliding by one subtracts the out-sum and adds
                // the in-sum, so the triangular weighted sum is updated in constant time per
                // pixel.
                if (i > 0) {
                    rinSum += sir[0];
                    ginSum += sir[1];
                    binSum += sir[2];
                } else {
                    routSum += sir[0];
                    goutSum += sir[1];
                    boutSum += sir[2];
                }
            }
            stackPointer = radius;

            for (x = 0; x < _width; x++) {

                // Written before the update, so each output uses the window centred on x.
                r[yi] = dv[rSum];
                g[yi] = dv[gSum];
                b[yi] = dv[bSum];

                rSum -= routSum;
                gSum -= goutSum;
                bSum -= boutSum;

                // The oldest slot, at the left end of the window, leaves the sums. Its slot is
                // reused for the pixel entering at x + radius + 1, clamped to the last column.
                stackStart = stackPointer - radius + div;
                sir = stack[stackStart % div];

                routSum -= sir[0];
                goutSum -= sir[1];
                boutSum -= sir[2];

                if (y == 0) {
                    // Entering-pixel indices are the same for every row, so they are computed on
                    // row 0 and cached in vMin.
                    vMin[x] = Math.min(x + radius + 1, wm);
                }
                p = _pixels[yw + vMin[x]];

                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                rinSum += sir[0];
                ginSum += sir[1];
                binSum += sir[2];

                rSum += rinSum;
                gSum += ginSum;
                bSum += binSum;

                // The centre moves one slot, and the sample it lands on moves from the in-sums to
                // the out-sums.
                stackPointer = (stackPointer + 1) % div;
                sir = stack[(stackPointer) % div];

                routSum += sir[0];
                goutSum += sir[1];
                boutSum += sir[2];

                rinSum -= sir[0];
                ginSum -= sir[1];
                binSum -= sir[2];

                yi++;
            }
            yw += _width;
        }
        // Vertical pass over the r, g and b arrays from the horizontal pass, writing the final
        // colours into _pixels.
        for (x = 0; x < _width; x++) {
            rinSum = ginSum = binSum = routSum = goutSum = boutSum = rSum = gSum = bSum = 0;
            yp = -radius * _width;
            for (i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;

                sir = stack[i + radius];

                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];

                rbs = r1 - Math.abs(i);

                rSum += r[yi] * rbs;
                gSum += g[yi] * rbs;
                bSum += b[yi] * rbs;

                if (i > 0) {
                    rinSum += sir[0];
                    ginSum += sir[1];
                    binSum += sir[2];
                } else {
                    routSum += sir[0];
                    goutSum += sir[1];
                    boutSum += sir[2];
                }

                // yp stops advancing once i reaches hm, so in a bitmap shorter than the window the
                // samples past the bottom repeat the last row reached.
                if (i < hm) {
                    yp += _width;
                }
            }
            yi = x;
            stackPointer = radius;
            for (y = 0; y < _height; y++) {
                // Keeps the original alpha, so only the colour channels are blurred.
                _pixels[yi] = (_pixels[yi] & 0xff000000) | (dv[rSum] << 16) | (dv[gSum] << 8) | dv[bSum];
                rSum -= routSum;
                gSum -= goutSum;
                bSum -= boutSum;

                stackStart = stackPointer - radius + div;
                sir = stack[stackStart % div];

                routSum -= sir[0];
                goutSum -= sir[1];
                boutSum -= sir[2];

                if (x == 0) {
                    // vMin is reused here, which its length of max(width, height) allows. It now
                    // caches row offsets already multiplied by the width.
                    vMin[y] = Math.min(y + r1, hm) * _width;
                }
                p = x + vMin[y];

                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];

                rinSum += sir[0];
                ginSum += sir[1];
                binSum += sir[2];

                rSum += rinSum;
                gSum += ginSum;
                bSum += binSum;

                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer];

                routSum += sir[0];
                goutSum += sir[1];
                boutSum += sir[2];

                rinSum -= sir[0];
                ginSum -= sir[1];
                binSum -= sir[2];

                yi += _width;
            }
        }

        // Writes the blurred pixels into the copy, which is the returned bitmap.
        mTmpBitmap.setPixels(_pixels, 0, _width, 0, 0, _width, _height);
        return mTmpBitmap;
    }

    /**
     * Decodes in two passes: a bounds-only read for the size, then a sampled decode. The stream is
     * reopened for each read because the first one consumes it. Open failures throw IOException to
     * the caller, and a stream the decoder cannot read yields null.
     */
    public static Bitmap decodeSampledBitmapFromResource(Uri uri, Context context, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(inputStream, null, options);
        }
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images at or below reqHeight decode at full size. Otherwise the sample size doubles
        // while half the height divided by it is still at least reqHeight. For example, a 6000-row
        // image with reqHeight 2400 stops at 2 and decodes to 3000 rows.
        if (height > reqHeight) {
            final int halfHeight = height / 2;
            while ((halfHeight / inSampleSize) >= reqHeight) {
                inSampleSize *= 2;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        // Повторяем декодирование с увеличением размера семплирования при необходимости
        while (true) {
            try {
                try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                    return BitmapFactory.decodeStream(inputStream, null, options);
                }
            } catch (OutOfMemoryError e) {
                // Each OutOfMemoryError doubles the sample size and retries. Starting from 2,
                // attempts run at 2, 4, 8, 16 and 32, and a failure at 32 returns null.
                if (options.inSampleSize < 32) {
                    options.inSampleSize *= 2;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Treats uri.getPath() as a filesystem path and deletes the file there if one exists. A Uri
     * whose path names no file is left alone.
     */
    public static void deleteWallpaper(Context context, Uri uri) {
        if (context != null || uri != null) {
            try {
                // requireNonNull throws when the Uri has no path, and the catch logs that like any
                // other failure.
                File file = new File(Objects.requireNonNull(uri.getPath()));
                if (file.exists()) file.delete();
            } catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
