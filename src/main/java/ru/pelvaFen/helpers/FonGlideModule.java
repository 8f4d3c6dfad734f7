package ru.pelvaFen.helpers;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide reaches it through the generated
 * com.bumptech.glide.GeneratedAppGlideModuleImpl, which also makes Glide hand out GlideRequests.
 */
@GlideModule
public final class FonGlideModule extends AppGlideModule {

    /**
     * Glide modules are not declared in the manifest, so Glide does not parse it for them.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
