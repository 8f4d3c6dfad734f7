package com.yandex.mobile.ads.impl

/** Joins an ad pod's video data to the controller of its video events. */
internal class VideoEventListenerAdapter(val videoData: List<String>, val videoEventController: VideoEventController)
