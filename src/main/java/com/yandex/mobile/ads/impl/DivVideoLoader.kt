package com.yandex.mobile.ads.impl

/** Loads a design's videos. */
class DivVideoLoader
