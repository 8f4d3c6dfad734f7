/*
 * Assembles a new DivConfiguration for slider ads on each call, creating new loader, player and
 * custom-view instances every time.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import com.yandex.div.core.DivConfiguration

class SliderDivConfigurationCreator {
    fun createDivConfiguration(
        context: Context,
        divExtensionHandler: SliderDivExtensionHandler,
        clickHandler: ClickHandler,
    ): DivConfiguration {
        val divContext = DivContext(context)
        val imageLoaderBase = AdDivImageLoader()
        val videoLoader = DivVideoLoader()
        val typefaceProvider = DivTypefaceLoader()
        val fallbackDivCustomViewAdapter = DivCustomAdapter()
        val divPlayerFactory = AdDivPlayerFactory()
        val divCustomViewFactoryStub = AdDivCustomViewFactory()

        // The image, video, typeface and player helpers are bundled into the custom container
        // adapter, apart from the AdDivTypefaceProvider that the builder itself receives.
        val divViewAdapter = DivCustomContainerAdapter(
            imageLoaderBase,
            videoLoader,
            typefaceProvider,
            fallbackDivCustomViewAdapter,
            divCustomViewFactoryStub,
            divPlayerFactory
        )

        val divClickExtension = DivClickExtension(clickHandler)

        // Both the slider extension handler and the click extension, which wraps the given click
        // handler, are registered on the configuration.
        return DivConfiguration.Builder(divContext)
            .divCustomContainerViewAdapter(divViewAdapter)
            .typefaceProvider(AdDivTypefaceProvider(context))
            .extension(divExtensionHandler)
            .extension(divClickExtension)
            .build()
    }
}
