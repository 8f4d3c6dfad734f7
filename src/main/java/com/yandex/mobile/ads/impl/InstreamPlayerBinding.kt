package com.yandex.mobile.ads.impl

import android.content.Context

/** Binds the ad player's and the content player's controllers to the app's players. */
internal class InstreamPlayerBinding(
    private val context: Context,
    private val sdkEnvironmentModule: SdkEnvironmentModule,
    val instreamAdPlayerController: InstreamAdPlayerController,
    private val contentVideoPlayerController: ContentVideoPlayerController,
    private val applicationContext: Context,
)
