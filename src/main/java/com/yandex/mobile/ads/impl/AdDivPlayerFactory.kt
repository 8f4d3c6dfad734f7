package com.yandex.mobile.ads.impl

/** Makes the players of a design's videos. */
class AdDivPlayerFactory
