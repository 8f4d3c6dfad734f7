package com.yandex.mobile.ads.impl

import android.view.View
import android.widget.TextView

/**
 * Shows an asset in its view: a text view gets the value's text, an image view the image its
 * binder loads; the click configurator makes the view open the asset's link.
 */
internal class AssetViewConfigurator(private val view: View, private val viewBinder: ViewBinder? = null) {

    fun setValue(value: Any?) {
        when {
            value == null -> Unit
            viewBinder != null -> viewBinder.bindView(view, value)
            view is TextView -> view.text = value.toString()
        }
    }

    fun bind(asset: Asset<*>, clickListenerProvider: ClickListenerProvider) = clickListenerProvider.configure(view, asset)
}
