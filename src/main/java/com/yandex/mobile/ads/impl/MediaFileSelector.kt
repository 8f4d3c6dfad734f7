package com.yandex.mobile.ads.impl

/** Picks the media file of an ad that the player plays. */
internal class MediaFileSelector
