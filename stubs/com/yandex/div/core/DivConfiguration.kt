// Stand-in for com.yandex.div.core.DivConfiguration of the ad SDK's design renderer (the maker's, not
// fetched): what a renderer is built with, gathered by its Builder (custom container adapter,
// typeface provider, extension handlers in the order added).
package com.yandex.div.core

import android.content.Context
import com.yandex.div.core.extension.DivExtensionHandler
import com.yandex.div.core.font.DivTypefaceProvider

class DivConfiguration private constructor(
    val context: Context,
    val divCustomContainerViewAdapter: DivCustomContainerViewAdapter?,
    val typefaceProvider: DivTypefaceProvider?,
    val extensionHandlers: List<DivExtensionHandler>,
) {

    override fun toString() = "DivConfiguration(container adapter=${divCustomContainerViewAdapter?.javaClass?.simpleName}, " +
        "typeface=${typefaceProvider?.javaClass?.simpleName}, extensions=${extensionHandlers.map { it.javaClass.simpleName }})"

    class Builder(private val context: Context) {
        private var containerAdapter: DivCustomContainerViewAdapter? = null
        private var typefaceProvider: DivTypefaceProvider? = null
        private val extensions = mutableListOf<DivExtensionHandler>()

        fun divCustomContainerViewAdapter(adapter: DivCustomContainerViewAdapter) = apply { containerAdapter = adapter }

        fun typefaceProvider(provider: DivTypefaceProvider) = apply { typefaceProvider = provider }

        fun extension(handler: DivExtensionHandler) = apply { extensions += handler }

        fun build() = DivConfiguration(context, containerAdapter, typefaceProvider, extensions.toList())
    }
}
