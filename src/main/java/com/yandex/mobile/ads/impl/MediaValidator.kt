package com.yandex.mobile.ads.impl

/** Validates the media of a media asset (handed to ImageMediaValueValidator). */
internal class MediaValidator
