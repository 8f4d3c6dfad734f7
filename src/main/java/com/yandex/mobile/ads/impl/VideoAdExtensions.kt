/*
 * A VAST ad's parsed extensions, collected through a builder. build hands over the builder's own
 * list, so extensions added after build also appear in that result.
 */
package com.yandex.mobile.ads.impl

/**
 * A VAST ad's <Extensions>, in document order.
 */
data class VideoAdExtensions(val extensions: List<AdExtension>) {

    class VideoAdExtensionsBuilder {

        private val extensions = ArrayList<AdExtension>()

        fun addExtensions(extensions: List<AdExtension>) = also { this.extensions.addAll(extensions) }

        fun build(): VideoAdExtensions = VideoAdExtensions(extensions)
    }
}
