package com.yandex.mobile.ads.impl

/** Gives the AdTune feedback view's parts; AdTuneController is handed one. */
internal class AdTuneViewProvider
