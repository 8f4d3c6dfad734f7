package com.yandex.mobile.ads.impl

/** Keeps the info of the ad being played (null: none). */
internal class AdInfoStorage(private val adInfo: AdInfo?)
