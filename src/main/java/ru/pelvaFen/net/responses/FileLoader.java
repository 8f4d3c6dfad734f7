/*
 * Every download runs on one shared background thread, so downloads queue and run one after
 * another. Bytes stream from the connection straight into the file, and each progress step and the
 * final result are posted to the main looper.
 */
package ru.pelvaFen.net.responses;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a URL into a file off the main thread, reporting the progress; the listener is called
 * on the main thread, with the file, or with null when the download failed.
 */
public class FileLoader {

    public interface IProcessListener {
        void read(long max, long value);

        void fileLoaded(File file);
    }

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static void load(File file, String url, IProcessListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        sExecutor.execute(() -> {
            File result = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // This is -1 when the server sends no length, so the listener's max can be -1.
                long max = connection.getContentLengthLong();
                // try-with-resources closes both streams even when a read or write throws.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long value = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        value += n;
                        // An effectively final copy of the running total for the lambda. For
                        // example, after chunks of 8192 and 3000 bytes it posts 8192, then 11192.
                        long read = value;
                        main.post(() -> listener.read(max, read));
                    }
                }
                result = file;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On any IOException, result is still null here, and fileLoaded runs with null.
            File loaded = result;
            main.post(() -> listener.fileLoaded(loaded));
        });
    }
}
