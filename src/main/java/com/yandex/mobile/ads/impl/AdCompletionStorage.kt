package com.yandex.mobile.ads.impl

/** Keeps which ads have been played to their end. */
internal class AdCompletionStorage
