/*
 * Frame layout that keeps references to a video placeholder, a texture view and an action views
 * container. It delegates measuring to a swappable resolver and passes attach and detach events to
 * one optional listener.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.view.TextureView
import android.widget.FrameLayout

/**
 * Container layout for a video TextureView
 */
internal class VideoTextureContainer(
    context: Context,
    val placeholderView: VideoPlaceholderView,
    val textureView: TextureView,
    val actionViewsContainer: ActionViewsContainer,
) : FrameLayout(context) {
    private var measurer: MeasureResolver = DefaultMeasureResolver()
    private var attachStateListener: AttachStateListener? = null

    public override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        // The resolver may rewrite both specs before the frame layout measures itself.
        val result = measurer.resolve(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(result.widthMeasureSpec, result.heightMeasureSpec)
    }

    /**
     * Measures the container with the given aspect ratio
     */
    fun setAspectRatio(aspectRatio: Float) {
        // Replaces the default resolver, which takes effect at the next measure pass; this method
        // does not request one.
        measurer = AspectRatioMeasureResolver(aspectRatio)
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        attachStateListener?.onAttached()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        attachStateListener?.onDetached()
    }

    /**
     * Holds a single listener, which a new listener or null replaces. It is called after the
     * framework's own attach or detach handling.
     */
    fun setOnAttachStateChangeListener(listener: AttachStateListener?) {
        attachStateListener = listener
    }
}
