package com.yandex.mobile.ads.impl

/** A native ad's media content: its video ad, if it has one. */
internal class NativeMediaContent(val videoAd: VideoAd?)
