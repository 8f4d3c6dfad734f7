package com.yandex.mobile.ads.impl

/** Holds the providers of the content's position and of the video's duration (null: not known). */
internal class PositionProviderHolder(
    private val contentPositionProvider: ContentPositionProvider?,
    private val videoDurationProvider: VideoDurationProvider?,
)
