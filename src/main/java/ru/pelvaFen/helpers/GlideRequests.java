/*
 * Request manager that hands out GlideRequest builders instead of plain RequestBuilder ones. The
 * factory as creates each GlideRequest, and the base class's asBitmap, asGif, asDrawable, asFile,
 * download and load methods all go through it, which is why the casts here hold. Default options
 * given to this manager are turned into GlideOptions before they are stored, so later requests see
 * the generated options type.
 */
package ru.pelvaFen.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * The {@link com.bumptech.glide.RequestManager} generated API entry point for Glide's generated API extensions in this
 * application.
 */
public class GlideRequests extends RequestManager {

    /**
     * Binds the manager to a lifecycle, so its requests are paused, resumed or cleared along with
     * it.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode,
                  @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // The single place where new builders are made, so every typed request from this manager
        // is a GlideRequest.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @SuppressLint("CheckResult")
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are already GlideOptions are stored as they are; any other RequestOptions
        // are copied onto a new GlideOptions with the same settings.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Merges these options into the defaults of every request this manager creates afterwards.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Replaces the defaults entirely, unlike applyDefaultRequestOptions, which merges.
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @Override
    public synchronized GlideRequests clearOnStop() {
        // Makes the manager clear its requests when its lifecycle stops, instead of only pausing
        // them.
        return (GlideRequests) super.clearOnStop();
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
        // This listener is added to each request that the manager starts.
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // The typed as methods fix the result type before a model is set.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @SuppressWarnings({"deprecation", "PMD.UnnecessaryOverride"})
    @NonNull
    @CheckResult
    @Deprecated
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Each load overload goes through asDrawable, so its result is a Drawable request.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> downloadOnly() {
        // Builds a File request with download-only options: the source is written to the disk
        // cache and nothing is decoded.
        return (GlideRequest<File>) super.downloadOnly();
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        // Same as downloadOnly, with the model already set.
        return (GlideRequest<File>) super.download(model);
    }

    @SuppressWarnings("PMD.UnnecessaryOverride")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> asFile() {
        // File-typed request without the download-only options.
        return (GlideRequest<File>) super.asFile();
    }
}
