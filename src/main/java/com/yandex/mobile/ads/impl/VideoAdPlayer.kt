package com.yandex.mobile.ads.impl

import android.view.TextureView

/** Plays a video ad of type T into a texture view, telling its progress. */
interface VideoAdPlayer<T> {
    var volume: Float

    fun setTextureView(textureView: TextureView?)

    fun setProgressListener(listener: VideoProgressListener?)

    fun prepare(videoUri: String)

    fun play()
}
