/*
 * Chooses the next auto-wallpaper image and returns it as a screen-sized bitmap. The constructor
 * builds a Retrofit client and reads the settings once: the enabled flag, the interval, the source
 * and the custom folder. start saves the next change time and calls tryGetAndSet. For favorites or
 * downloads, that method picks an ImgObj stored as <sid>.jpg in the downloaded folder. For a
 * custom folder, it picks a DocumentFile. The "order_wallpapers" preference decides between a
 * random pick and a sequential one. The last choice is stored under DataStoreEditor keys, so the
 * next call can avoid it or move past it. A favorite or download whose file is missing is fetched
 * from the server before it is decoded.
 */
package ru.pelvaFen.wallpapers.auto.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.helpers.PathUtils;
import ru.pelvaFen.helpers.StorageHelper;
import ru.pelvaFen.helpers.WallpaperHelper;
import ru.pelvaFen.net.HttpService;
import ru.pelvaFen.net.InstallImageHelper;
import ru.pelvaFen.sd.FHelper;
import ru.pelvaFen.sd.IFile;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.utils.RequestInterceptor;
import ru.pelvaFen.wallpapers.auto.AutoWallpaperDetails;
import ru.pelvaFen.wallpapers.auto.AutoWallpaperHelper;
import ru.pelvaFen.wallpapers.auto.WallTaskService;

public class LiveWallController {

    private static final String TAG = "WallController";
    private final Context context;
    private final Retrofit retrofit;
    private AutoWallpaperDetails autoWallpaperDetails;
    private final HttpService httpService;
    private int source;
    public boolean isEnabledAutoWall;
    private int countFiles;
    /**
     * Interval in seconds, set by fetchSettings and read by the engine through getTime.
     */
    private int time = 0;
    private boolean isStart;
    private int trying;

    public LiveWallController(Context context) {
        this.context = context;
        // Connecting is limited to 6 seconds; RequestInterceptor is applied to every call made
        // through this client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(6, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .build();

        // Retrofit rejects a base URL that does not end in a slash, so one is added when it is
        // missing.
        String baseUrl = ru.pelvaFen.utils.Constants.BASE_URL.endsWith("/") ?
                ru.pelvaFen.utils.Constants.BASE_URL :
                ru.pelvaFen.utils.Constants.BASE_URL + "/";

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder()
                                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                                .serializeNulls()
                                .create()))
                .client(okHttpClient)
                .build();
        httpService = retrofit.create(HttpService.class);

        // Settings are read only here; later preference changes reach only a newly created
        // controller.
        fetchSettings();

        trying = 0;
    }

    /**
     * Returns null when auto change is off, when nothing can be picked, or when any exception is
     * thrown while picking; such exceptions are printed and swallowed.
     */
    public Bitmap start(boolean isStart) {
        if (!isEnabledAutoWall)
            return null;

        long interval = WallTaskService.getIntervalChange(context);
        long currentTime = System.currentTimeMillis() / 1000;
        // The next change time is saved before the pick is tried, so it moves forward even if this
        // attempt returns nothing.
        AutoWallpaperHelper.setNextChangeWall(context, currentTime + interval);

        try {
            return tryGetAndSet();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private Bitmap tryGetAndSet() {
        DocumentFile file = null;
        ImgObj fileWallpaper = null;
        PathHelper.getDownloadedFolder();

        // 0 - favorites, 1 - downloads, 2 - custom folder
        switch (source) {
            // Favorites and downloads follow the same path and differ only in the list that
            // getFileWallpaper reads.
            case 1:
            case 0:
                fileWallpaper = getFileWallpaper(source, true);
                file = toFile(PathHelper.getDownloadedFolder(), fileWallpaper);
                if (source == 1)
                    countFiles = ImgObj.getDownloadImages().size();
                else if (source == 0)
                    countFiles = ImgObj.getFavoritesImages().size();
                break;
            case 2:
                // A custom source with no folder set yields null at once.
                if (TextUtils.isEmpty(autoWallpaperDetails.sourceDir))
                    return null;
                IFile wallpaper = FHelper.parse(autoWallpaperDetails.sourceDir);
                countFiles = wallpaper.listFilesWithFilter().length;
                file = getWallpaperFileFromCustomDir(wallpaper);
                break;
        }

        if (file != null && file.exists()) {
            // Custom-folder files have no ImgObj, so they are decoded with crop 0.
            int crop = fileWallpaper == null ? 0 : fileWallpaper.getCrop();

            return use(file, crop);
        } else {
            // Only a favorite or download can be downloaded again; a custom-folder pick whose file
            // is gone ends in null.
            if (file != null && fileWallpaper != null) {
                DocumentFile wallFile = downloadFile(fileWallpaper, file);
                if (wallFile != null && wallFile.exists()) {
                    int crop = fileWallpaper.getCrop();

                    return use(wallFile, crop);
                }
            }
        }

        return null;
    }

    /** What is done with the picked file: the live wallpaper draws its screen-sized bitmap. */
    protected Bitmap use(DocumentFile file, int crop) {
        return WallpaperHelper.getWallpaperBitmap(context, file, crop);
    }

    private ImgObj getFileWallpaper(int source, boolean onlyExists) {
        ImgObj imgObj = null;
        // A value of 0 means a random pick; any other value means a sequential pick.
        int ordering_type = new DataStoreEditor(context).getInt("order_wallpapers", 0);
        if (source == 0) {
            if (ordering_type == 0) {
                List<ImgObj> list = onlyExists ?
                        ImgObj.getFavoritesImages() :
                        getWithFiles(ImgObj.getFavoritesImages());
                imgObj = getRandomFile(list);
            } else {
                // The saved position is kept separately for "fav" and "down"; the default -1 lets
                // the first item in the list qualify.
                long id = getLastTime("fav");
                List<ImgObj> list = onlyExists ?
                        ImgObj.getFavoritesImages() :
                        getWithFiles(ImgObj.getFavoritesImages());
                imgObj = getByTime(list, id, "fav");
            }
        } else if (source == 1) {
            if (ordering_type == 0) {
                List<ImgObj> list = onlyExists ?
                        ImgObj.getDownloadImages() :
                        getWithFiles(ImgObj.getDownloadImages());
                imgObj = getRandomFile(list);
            } else {
                long id = getLastTime("down");
                List<ImgObj> list = onlyExists ?
                        ImgObj.getDownloadImages() :
                        getWithFiles(ImgObj.getDownloadImages());
                imgObj = getByTime(list, id, "down");
            }
        }

        return imgObj;
    }

    private DocumentFile getWallpaperFileFromCustomDir(IFile dirImages) {
        DocumentFile fileWall = null;
        int ordering_type = new DataStoreEditor(context).getInt("order_wallpapers", 0);
        DocumentFile[] files = dirImages.listFilesWithFilter();
        if (ordering_type == 0) {
            fileWall = getRandomFileFromCustomDir(files);
        } else {
            long time = getLastTime("custom");
            // The files are sorted by ascending modification time, so the pick is the oldest file
            // that is newer than the saved time.
            fileWall = getByTimeFromCustomDir(sortByTime(files), time, "custom");
        }

        return fileWall;
    }

    /**
     * Takes the first file, in list order, whose lastModified exceeds time, and saves that time.
     * There are up to three passes, and the third resets time to 0 so the search wraps around. For
     * example, with times 100, 200 and 300 and a saved 300, no file qualifies until the third
     * pass, which picks 100. A single-file list is returned without saving anything.
     */
    private DocumentFile getByTimeFromCustomDir(List<DocumentFile> files, long time, String type) {
        if (files == null || files.isEmpty())
            return null;
        else if (files.size() == 1)
            return files.get(0);

        DocumentFile file = null;
        boolean isGet = false;
        int t = 0;
        while (!isGet && t < 3) {
            if (t > 1)
                time = 0;

            for (DocumentFile f :
                    files) {
                if (f.lastModified() > time) {
                    saveLastTime(type, f.lastModified());
                    isGet = true;
                    file = f;
                    break;
                }
            }
            t++;
        }

        return file;
    }

    private List<DocumentFile> sortByTime(DocumentFile[] files) {
        // Arrays.asList is backed by the array, so the sort also reorders the caller's array;
        // files with equal times keep their order.
        List<DocumentFile> list = Arrays.asList(files);
        Collections.sort(list, (o1, o2) -> {
            if (o1.lastModified() > o2.lastModified()) {
                return 1;
            } else if (o1.lastModified() < o2.lastModified()) {
                return -1;
            } else {
                return 0;
            }
        });
        return list;
    }

    /**
     * Takes the first item, in list order, whose id exceeds the saved id, and saves that id. The
     * third pass resets the bound to -1, so the list wraps around even when an id is 0. For
     * example, with ids 3, 7 and 9 and a saved 9, the result is 3.
     */
    private ImgObj getByTime(List<ImgObj> files, long time, String type) {
        if (files.isEmpty())
            return null;
        else if (files.size() == 1)
            return files.get(0);

        ImgObj imgObj = null;
        boolean isGet = false;
        int t = 0;
        while (!isGet && t < 3) {
            if (t > 1)
                time = -1;

            for (ImgObj f :
                    files) {
                if (f.getId() > time) {
                    saveLastTime(type, f.getId());
                    isGet = true;
                    imgObj = f;
                    break;
                }
            }
            t++;
        }

        return imgObj;
    }

    /**
     * Shuffles the given list in place and takes its head. It shuffles again while the head's sid
     * matches the last saved sid, ignoring case, so two picks in a row differ. The chosen sid is
     * then saved for the next call.
     */
    private ImgObj getRandomFile(List<ImgObj> files) {
        if (files.isEmpty())
            return null;
        else if (files.size() == 1)
            return files.get(0);

        ImgObj imgObj = null;
        String id = getLastSid();
        if (TextUtils.isEmpty(id))
            id = "";
        while (true) {
            Collections.shuffle(files);
            imgObj = files.get(0);

            if (id.equalsIgnoreCase(files.get(0).getSid())) {
                continue;
            }
            break;
        }

        if (imgObj != null)
            saveLastSid(imgObj.getSid());

        return imgObj;
    }

    private DocumentFile getRandomFileFromCustomDir(DocumentFile[] files) {
        if (files == null || files.length == 0)
            return null;
        else if (files.length == 1)
            return files[0];

        // Picks random indexes until the file name differs from the last saved name, ignoring
        // case, and then saves the new name.
        Random random = new Random();
        String lastName = getLastNameFile();
        if (lastName == null)
            lastName = "";
        DocumentFile file;
        while (true) {
            file = files[random.nextInt(files.length)];

            if (lastName.equalsIgnoreCase(file.getName())) {
                continue;
            }
            break;
        }

        saveLastNameFile(file.getName());

        return file;
    }

    /**
     * Keeps only the items whose <sid>.jpg is present in the downloaded folder.
     */
    private List<ImgObj> getWithFiles(List<ImgObj> items) {
        IFile dirImages = PathHelper.getDownloadedFolder();
        List<ImgObj> res = new ArrayList<>();
        for (ImgObj img : items) {
            DocumentFile file = toFile(dirImages, img);
            if (file.exists())
                res.add(img);
        }

        return res;
    }

    private DocumentFile toFile(IFile dirImages, ImgObj item) {
        if (dirImages == null || item == null)
            return null;

        // The name rule <sid>.jpg must match the one downloadFile uses, or downloaded images are
        // never found.
        return dirImages.getFile(item.getSid() + ".jpg");
    }

    private void saveLastSid(String sid) {
        new DataStoreEditor(context).putString("last_auto_id", sid);
    }

    private String getLastSid() {
        return new DataStoreEditor(context).getString("last_auto_id", "");
    }

    private long getLastTime(String source) {
        // Returns -1 when nothing has been saved for this source yet.
        return new DataStoreEditor(context).getLong("auto_change_last_time_" + source, -1);
    }

    private void saveLastTime(String source, long time) {
        new DataStoreEditor(context).putLong("auto_change_last_time_" + source, time);
    }

    private void saveLastNameFile(String name) {
        new DataStoreEditor(context).putString("filename_last_custom_dir", name);
    }

    private String getLastNameFile() {
        return new DataStoreEditor(context).getString("filename_last_custom_dir", "");
    }

    /**
     * Fetches the image at the real display size, or at 1920x1080 when that size is unknown.
     * Exceptions from the request are ignored and treated as a failed download. Only a response
     * with Content-Type image/jpeg is written. Returns wallpaperFile after the bytes are copied,
     * and null on failure or IOException.
     */
    private DocumentFile downloadFile(ImgObj imgObj, DocumentFile wallpaperFile) {
        Response<ResponseBody> response = null;
        InstallImageHelper imageHelper = new InstallImageHelper();

        int width = 0;
        int height = 0;
        if (DisplayUtils.getRealDisplaySize(context) != null) {
            width = DisplayUtils.getRealDisplaySize(context).x;
            height = DisplayUtils.getRealDisplaySize(context).y;
        } else {
            width = 1920;
            height = 1080;
        }
        try {
            response = imageHelper.downloadImageSync(context, imgObj.getSid(), "down", width, height, false);
        } catch (Exception e) {
        }

        try {
            boolean success = true;
            if (response == null || !response.isSuccessful() || response.body() == null) {
                success = false;
                Log.i(TAG, "--download: failure");
            } else {
                success = "image/jpeg".equalsIgnoreCase(response.headers().get("Content-Type"));
            }

            // On Android 10 and later, the bytes go to the MediaStore content Uri for the file's
            // path; if none exists, a new entry named <sid>.jpg is created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && success && wallpaperFile != null) {
                java.io.File file = new File("" + wallpaperFile.getUri().getPath());
                Uri uriContent = PathUtils.getImageContentUri(context, file);
                if (uriContent == null) {
                    uriContent = PathUtils.setImageContentUri(context, "" + imgObj.getSid() + ".jpg");
                }
                if (uriContent == null) {
                    return null;
                }
                FileOutputStream stream = (FileOutputStream) context.getContentResolver().openOutputStream(uriContent);
                StorageHelper.copyStream(response.body().byteStream(), stream);
            } else if (success && wallpaperFile != null) {
                // On older versions any existing file is deleted and created again before writing.
                if (wallpaperFile.exists())
                    wallpaperFile.delete();
                wallpaperFile.createFile("image/*", "" + imgObj.getSid() + ".jpg");

                FileOutputStream stream = null;
                // A plain file is opened by path. Otherwise the document Uri is opened in "rw"
                // mode through its file descriptor.
                if (wallpaperFile.isFile()) {
                    stream = new FileOutputStream(new File(wallpaperFile.getUri().getPath(), "" + imgObj.getSid() + ".jpg"));
                } else {
                    wallpaperFile.createFile("image/*", imgObj.getSid() + ".jpg");
                    stream = new FileOutputStream(Objects.requireNonNull(context.getContentResolver()
                            .openFileDescriptor(wallpaperFile.getUri(), "rw")).getFileDescriptor());
                }

                StorageHelper.copyStream(response.body().byteStream(), stream);
            } else {
                return null;
            }

            return wallpaperFile;
        } catch (IOException e) {
            Log.i(TAG, "--download: failure");
            e.printStackTrace();
        }

        return null;
    }

    public boolean isDeviceScreenOn() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // True while the device is interactive, which normally means the screen is on.
        return pm.isInteractive();
    }

    public void setIntent(Intent intent) {
        if (intent != null) {
            isStart = intent.getBooleanExtra("extra_is_start", false);
        }
    }

    private void fetchSettings() {
        isEnabledAutoWall = AutoWallpaperHelper.isEnabled(context);
        DataStoreEditor editor = new DataStoreEditor(context);
        int unit = editor.getInt("valueAutoWall", 0);
        // A unit of 1 means hours, 2 means days, and anything else means minutes; the count
        // defaults to 15. For example, 15 with unit 0 gives 900 seconds, and 2 with unit 1 gives
        // 7200.
        time = editor.getInt("countAutoWall", 15) * (unit == 1 ? 3600 : unit == 2 ? 86400 : 60);
        time = time == 0 ? 0 : time;

        source = AutoWallpaperHelper.getSource(context);
        autoWallpaperDetails = new AutoWallpaperDetails(AutoWallpaperHelper.getSourceDir(context));
    }

    /**
     * Seconds; the engine multiplies this value by 1000 to get its posting delay.
     */
    public long getTime() {
        return time;
    }
}
