/*
 * Assembles a native video's view tree in one call, every view newly made from the given context.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.view.LayoutInflater
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/** Builds a native video's view: texture, placeholder and controls (the given layout, if any). */
internal class NativeVideoViewCreator {
    fun create(context: Context, videoOptions: VideoOptions, customControls: CustomControls, videoAsset: VideoAsset?, controlsLayoutId: Int?): VideoTextureContainer {
        val controls = FrameLayout(context)
        // Inflated with attachToRoot true, so the layout becomes a child of controls; a null id
        // leaves controls empty.
        controlsLayoutId?.let { LayoutInflater.from(context).inflate(it, controls, true) }
        val progressViews = ActionViewsContainer.ProgressViews(ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal), TextView(context))
        val container = VideoTextureContainer(context, VideoPlaceholderView(context), TextureView(context), ActionViewsContainer(context, controls, progressViews))
        // FrameLayout draws later children on top, so the texture is lowest and the controls
        // highest.
        container.addView(container.textureView)
        container.addView(container.placeholderView)
        container.addView(container.actionViewsContainer)
        return container
    }
}
