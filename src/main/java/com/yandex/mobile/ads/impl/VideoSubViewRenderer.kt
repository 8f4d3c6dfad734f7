package com.yandex.mobile.ads.impl

/** Part of the native video view; nothing here calls it yet. */
internal class VideoSubViewRenderer
