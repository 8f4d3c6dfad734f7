package ru.pelvaFen.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.documentfile.provider.DocumentFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import ru.pelvaFen.sd.DocFile;
import ru.pelvaFen.sd.IFile;
import ru.pelvaFen.utils.Constants;

/**
 * Downloads a wallpaper of the wanted size (or its full size) from a download domain
 * (api.php tip "down") into a folder, reporting its size and the progress, and tells the server of
 * downloads served from a kept file.
 */
public class InstallImageHelper {

    public interface IProcessListener {
        void read(long max, long value);

        void setImageSize(String size);
    }

    public interface DownloadedImageListener {
        void success();

        void fail(boolean isCancel);
    }

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private IProcessListener mProcessListener;
    private DownloadedImageListener mListener;
    private Call<ResponseBody> mCall;
    private volatile boolean mCancelled;

    public void setProcessListener(IProcessListener processListener) {
        mProcessListener = processListener;
    }

    public void setListener(DownloadedImageListener listener) {
        mListener = listener;
    }

    /**
     * Downloads sid from the domain url as fileName into folder. w x h is the wanted size, ignored
     * by the server for a full-size download; count asks the server to count the download. The
     * listeners are called on the main thread.
     */
    public void downloadImage(Activity activity, boolean fullSize, String url, String sid, IFile folder, String fileName,
                              String tip, int w, int h, boolean count, boolean saveFile) {
        Context context = activity.getApplicationContext();
        HashMap<String, String> params = params(tip, sid, w, h);
        params.put("full", fullSize ? "1" : "0");
        params.put("count", count ? "1" : "0");
        mCancelled = false;
        mCall = RetrofitServiceFactory.createService(HttpService.DownloadImageService.class, url, sClient).download(params);
        sExecutor.execute(() -> {
            boolean ok = false;
            try {
                ok = save(context, mCall.execute(), folder, fileName);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            boolean done = ok;
            mMain.post(() -> {
                if (mListener == null) return;
                if (done && !mCancelled) {
                    mListener.success();
                } else {
                    mListener.fail(mCancelled);
                }
            });
        });
    }

    /**
     * Downloads sid at w x h from the main domain on the calling thread and gives the reply (the
     * image if its Content-Type is image/jpeg); count as in downloadImage.
     */
    public Response<ResponseBody> downloadImageSync(Context context, String sid, String tip, int w, int h, boolean count) throws IOException {
        HashMap<String, String> params = params(tip, sid, w, h);
        params.put("count", count ? "1" : "0");
        return RetrofitServiceFactory.createService(HttpService.DownloadImageService.class, Constants.BASE_URL, sClient)
                .download(params).execute();
    }

    /** Stops the running download; the listener hears fail(true). */
    public void cancel() {
        mCancelled = true;
        if (mCall != null) mCall.cancel();
    }

    /** Tells the server a kept file was downloaded again, so it counts it. */
    public void sendDownloadingImageStatistic(String sid, String tip, int w, int h) {
        HashMap<String, String> params = params(tip, sid, w, h);
        params.put("stat", "1");
        RetrofitServiceFactory.createService(HttpService.DownloadImageService.class, Constants.BASE_URL, sClient)
                .download(params).enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    private static HashMap<String, String> params(String tip, String sid, int w, int h) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tip", tip);
        params.put("id", sid);
        params.put("w", String.valueOf(w));
        params.put("h", String.valueOf(h));
        RequestHelper.putAuthData(params);
        return params;
    }

    /** Writes a JPEG reply to the folder's file, reporting the image size and the bytes written. */
    private boolean save(Context context, Response<ResponseBody> response, IFile folder, String fileName) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null || !"image/jpeg".equalsIgnoreCase(response.headers().get("Content-Type"))) {
            return false;
        }
        byte[] bytes = body.bytes();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        String size = options.outWidth + "x" + options.outHeight;
        mMain.post(() -> {
            if (mProcessListener != null) mProcessListener.setImageSize(size);
        });
        DocumentFile file = folder.getFile(fileName);
        if (file == null && folder instanceof DocFile) {
            file = ((DocFile) folder).getCurrentDir().createFile("image/jpeg", fileName);
        }
        if (file == null) return false;
        Uri uri = file.getUri();
        try (OutputStream out = "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
                : context.getContentResolver().openOutputStream(uri)) {
            for (int done = 0; done < bytes.length && !mCancelled; ) {
                int n = Math.min(16 * 1024, bytes.length - done);
                out.write(bytes, done, n);
                done += n;
                long value = done;
                mMain.post(() -> {
                    if (mProcessListener != null) mProcessListener.read(bytes.length, value);
                });
            }
        }
        return !mCancelled;
    }
}
