package com.yandex.mobile.ads.impl

/** Where an ad break stands: not ready yet, ready to play, playing, or played. */
enum class AdBreakStatus { INITIAL, PREPARED, PLAYING, PLAYED }
