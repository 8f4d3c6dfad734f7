/*
 * Reports whether any extension has type "ad_system" and value "adfox"; the one-argument
 * constructor takes the list from the video extensions.
 */
package com.yandex.mobile.ads.impl

class AdExtensionList constructor(
    videoAdExtensions: VideoAdExtensions,
    private val extensions: List<AdExtension>
) {
    constructor(videoAdExtensions: VideoAdExtensions) : this(videoAdExtensions, videoAdExtensions.extensions)

    fun hasAdfoxExtension(): Boolean {
        return extensions.any { it.type == "ad_system" && it.value == "adfox" }
    }
}
