package ru.pelvaFen.helpers;

import android.graphics.Bitmap;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background file I/O for images and DocumentFile copies.
 */
public class IOHelper {

    public interface SaveCallback {
        void onSuccess();
        void onError(Exception e);
    }

    // Один фоновой поток для всех операций ввода-вывода
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Сохраняет Bitmap в обычный файл (File) в фоновом потоке в формате JPEG.
     *
     * @param bitmap   изображение для сохранения
     * @param file     целевой файл (родительские папки создаются автоматически)
     * @param callback результат операции (в фоновом потоке!)
     */
    public static void save(Bitmap bitmap, File file, SaveCallback callback) {
        // All tasks share one thread, so saves and copies run one at a time in submission order
        // and never overlap. Callbacks run on that thread, not on the main thread.
        executor.execute(() -> {
            // The check runs inside the task, so a bitmap recycled after save is called but before
            // the task runs also reports onError.
            if (bitmap == null || bitmap.isRecycled()) {
                if (callback != null) {
                    callback.onError(new IllegalStateException("Bitmap is null or recycled"));
                }
                return;
            }

            FileOutputStream fos = null;
            try {
                // Убедимся, что родительская папка существует
                if (file.getParentFile() != null) {
                    //noinspection ResultOfMethodCallIgnored
                    file.getParentFile().mkdirs();
                }

                // An existing file at this path is truncated before writing starts.
                fos = new FileOutputStream(file);
                // JPEG quality 90 on a 0 to 100 scale. JPEG stores no alpha channel.
                boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

                if (success) {
                    if (callback != null) callback.onSuccess();
                } else {
                    // Thrown so that a failed compress is reported through the same onError path
                    // as an I/O exception.
                    throw new IOException("Bitmap compress failed");
                }
            } catch (Exception e) {
                if (callback != null) callback.onError(e);
            } finally {
                // The stream is closed on every path, and an error while closing is ignored.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }


    /**
     * Копирует содержимое одного DocumentFile в другой в фоновом потоке.
     *
     * @param src Источник
     * @param dst Целевой DocumentFile
     */
    public static void copyAsync(DocumentFile src, DocumentFile dst) {
        // Returns at once with no result reporting. The copy is queued behind any pending saves.
        executor.execute(() -> StorageHelper.copyFile(src, dst));
    }
}
