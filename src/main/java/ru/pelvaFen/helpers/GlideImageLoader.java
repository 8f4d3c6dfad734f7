/*
 * Static helpers that start Glide loads into an ImageView from a String, Uri, File or Integer
 * resource id, or fetch a Bitmap while blocking the caller. Loads can use caching or skip it, can
 * be resized with a center crop, or can try a second source when the first fails. Each method
 * first passes its source through resolveSource, which rejects other types. It then builds the
 * request on the application-wide Glide manager, so loads follow the application lifecycle and are
 * not paused or cleared when a screen stops. The callback variants report the outcome through the
 * optional LoadCallback from Glide's target callbacks.
 */
package ru.pelvaFen.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Holds no state, and nothing here tracks or cancels a request once it has started.
 */
public class GlideImageLoader {

    /**
     * Gets one outcome per finished load: onSuccess after the drawable is set on the view, or
     * onError when the request fails. A load that is cleared before it finishes calls neither. In
     * loadWithFallback, onError comes only after the fallback source has also failed.
     */
    public interface LoadCallback {
        void onSuccess();
        void onError();
    }

    /**
     * Загрузка с кэшированием
     */
    @SuppressLint("CheckResult")
    public static void loadWithCache(Context context, @NonNull Object source, ImageView target, @Nullable LoadCallback callback) {
        // SIZE_ORIGINAL loads at the original resolution; the ImageView's measured size is never
        // consulted. Use the resized variants to bound memory. The target is bound to the view,
        // so a new load on the same view cancels the one before it.
        Glide.with(context.getApplicationContext())
                .load(resolveSource(source))
                .override(Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(new CustomViewTarget<ImageView, Drawable>(target) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The drawable is set before the callback runs, so onSuccess can already
                        // read the new image from the view.
                        target.setImageDrawable(resource);
                        if (callback != null) callback.onSuccess();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // errorDrawable is ignored, so the view keeps whatever it showed before
                        // the failed load.
                        if (callback != null) callback.onError();
                    }

                    // Leaving the view untouched on clear means the last image stays visible until
                    // something else replaces it.
                    @Override
                    public void onResourceCleared(@Nullable Drawable placeholder) {
                        // Ничего не делаем
                    }
                });
    }

    /**
     * Загрузка с кэшированием
     */
    @SuppressLint("CheckResult")
    public static void loadWithCache(Context context, @NonNull Object source, ImageView target) {
        // Hands the ImageView to Glide's own view target. Unlike the callback overload, the image
        // is sized to the view's measured bounds and fitted by its scale type, and a failure is
        // silent.
        Glide.with(context.getApplicationContext())
                .load(resolveSource(source))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(target);
    }

    /**
     * Загрузка без кэширования
     */
    @SuppressLint("CheckResult")
    public static void loadWithoutCache(Context context, @NonNull Object source, ImageView target, @Nullable LoadCallback callback) {
        // With both the memory and disk caches off, every call fetches and decodes the source
        // again and keeps nothing for later loads.
        Glide.with(context.getApplicationContext())
                .load(resolveSource(source))
                .override(Target.SIZE_ORIGINAL)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new CustomViewTarget<ImageView, Drawable>(target) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        target.setImageDrawable(resource);
                        if (callback != null) callback.onSuccess();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (callback != null) callback.onError();
                    }

                    @Override
                    public void onResourceCleared(@Nullable Drawable placeholder) {
                        // Ничего не делаем
                    }
                });
    }

    /**
     * Returns the source unchanged; its only job is to reject other model types with
     * IllegalArgumentException, thrown on the calling thread while the request is being built. A
     * null source fails every instanceof test and then throws NullPointerException from getClass.
     */
    private static Object resolveSource(@NonNull Object source) {
        // A primitive int resource id autoboxes to Integer and is accepted, while URL, byte[],
        // Bitmap and Long sources are refused.
        if (source instanceof String || source instanceof Uri || source instanceof File || source instanceof Integer) {
            return source;
        } else {
            throw new IllegalArgumentException("Unsupported source type: " + source.getClass().getName());
        }
    }

    /**
     * Загружает изображение из основного источника, а при ошибке — из fallback-источника.
     * Поддерживает: String (URL), Uri, File, Integer (ресурс).
     *
     * @param context  контекст
     * @param primary  основной источник (например, URL)
     * @param fallback резервный источник
     * @param target   ImageView для отображения
     * @param callback опциональный callback
     */
    public static void loadWithFallback(
            Context context,
            @NonNull Object primary,
            @NonNull Object fallback,
            @NonNull ImageView target,
            @Nullable LoadCallback callback
    ) {
        // Uses an unbound CustomTarget instead of a view target. Its no-argument constructor asks
        // for the original size, and because it is not tied to the ImageView, a newer load into
        // the same view does not cancel it.
        Glide.with(context.getApplicationContext())
                .load(resolveSource(primary))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        target.setImageDrawable(resource);
                        if (callback != null) callback.onSuccess();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // The fallback request is built inside the failure callback, so an
                        // unsupported fallback type throws here rather than when loadWithFallback
                        // is called. Example: the primary URL fails, then an Integer resource
                        // loads here and onSuccess is reported.
                        Glide.with(context.getApplicationContext())
                                .load(resolveSource(fallback))
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        target.setImageDrawable(resource);
                                        if (callback != null) callback.onSuccess();
                                    }
                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        // Reached only when both the primary and the fallback
                                        // source have failed.
                                        if (callback != null) callback.onError();
                                    }
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                        // Ничего не делаем
                                    }
                                });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Ничего не делаем при очистке
                    }
                });
    }

    /**
     * Загружает изображение с изменением размера (до заданных width/height) и CenterCrop.
     */
    @SuppressLint("CheckResult")
    public static void loadResizedWithCache(
            Context context,
            @NonNull Object source,
            int width,
            int height,
            @NonNull ImageView target,
            @Nullable LoadCallback callback
    ) {
        // override sets the decode size and centerCrop fills it exactly. Example: a 4000x3000
        // image at 200x200 is scaled by max(200/4000, 200/3000) to about 267x200, then the central
        // 200x200 is kept. The size is part of the cache key, so each width and height pair is
        // cached separately.
        Glide.with(context.getApplicationContext())
                .load(resolveSource(source))
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(new CustomViewTarget<ImageView, Drawable>(target) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        target.setImageDrawable(resource);
                        if (callback != null) callback.onSuccess();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (callback != null) callback.onError();
                    }

                    @Override
                    public void onResourceCleared(@Nullable Drawable placeholder) {
                        // Ничего не делаем
                    }
                });
    }

    /**
     * Загрузка с изменением размера без кэширования.
     */
    @SuppressLint("CheckResult")
    public static void loadResizedWithoutCache(
            Context context,
            @NonNull Object source,
            int width,
            int height,
            @NonNull ImageView target,
            @Nullable LoadCallback callback
    ) {
        // Crops the same way as loadResizedWithCache, but with both caches off, so the source is
        // fetched and cropped again on every call.
        Glide.with(context.getApplicationContext())
                .load(resolveSource(source))
                .override(width, height)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new CustomViewTarget<ImageView, Drawable>(target) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        target.setImageDrawable(resource);
                        if (callback != null) callback.onSuccess();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (callback != null) callback.onError();
                    }

                    @Override
                    public void onResourceCleared(@Nullable Drawable placeholder) {
                        // Ничего не делаем
                    }
                });
    }

    /**
     * Синхронно загружает изображение и возвращает Bitmap.
     * ВНИМАНИЕ: вызывать только в фоновом потоке!
     *
     * @param source источник
     * @return Bitmap; при ошибке загрузки выбрасывается исключение
     */
    public static Bitmap getBitmapSync(Context context, @NonNull Object source) throws ExecutionException, InterruptedException {
            // Asks for a Bitmap without a size, so it decodes at the original resolution, and get
            // blocks the calling thread until decoding ends. A failed load arrives as
            // ExecutionException, and an interrupt while waiting as InterruptedException.
            return Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(resolveSource(source))
                    .submit()
                    .get();
    }
}
