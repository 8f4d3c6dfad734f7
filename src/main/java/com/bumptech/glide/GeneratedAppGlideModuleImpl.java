package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import ru.pelvaFen.helpers.FonGlideModule;

/**
 * What Glide's annotation processor generates for the app's {@link FonGlideModule} (the processor
 * does not run in this build). Glide loads this class by name, with the application context, and
 * passes every module call on to FonGlideModule.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final FonGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new FonGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * Request managers are built as the app's GlideRequests.
     */
    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
