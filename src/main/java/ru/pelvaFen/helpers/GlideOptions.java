package ru.pelvaFen.helpers;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link RequestOptions} type of the generated API: GlideRequests keeps its default options as
 * a GlideOptions instance.
 */
final class GlideOptions extends RequestOptions implements Cloneable {

    GlideOptions() {
    }

    @NonNull
    @CheckResult
    @Override
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // apply returns this options object (or its clone when auto-clone is on), so the runtime
        // class stays GlideOptions.
        return (GlideOptions) super.apply(options);
    }
}
