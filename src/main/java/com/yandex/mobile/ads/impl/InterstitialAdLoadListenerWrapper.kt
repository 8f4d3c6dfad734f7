package com.yandex.mobile.ads.impl

/**
 * The load listener the SDK's caller sets on an interstitial loader, passing each result on.
 */
internal class InterstitialAdLoadListenerWrapper(listener: InterstitialAdLoadCallback) :
    InterstitialAdLoadCallback by listener
