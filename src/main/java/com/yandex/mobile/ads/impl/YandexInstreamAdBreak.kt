package com.yandex.mobile.ads.impl

import com.yandex.mobile.ads.instream.InstreamAdBreak

/** The public face of a loaded ad break. */
internal class YandexInstreamAdBreak(val coreInstreamAdBreak: CoreInstreamAdBreak) : InstreamAdBreak
