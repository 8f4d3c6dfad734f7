package com.yandex.mobile.ads.impl

/**
 * Tracks the phases of an ad slot's loads; the loaders are handed one.
 */
class AdLoadingPhasesManager
