package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The context a video ad plays in, shared by its trackers.
 */
internal class VideoAdContext(context: Context)
