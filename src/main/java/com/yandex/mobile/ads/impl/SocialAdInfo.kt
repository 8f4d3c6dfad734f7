package com.yandex.mobile.ads.impl

/**
 * An ad's social information (its preload options in a [PreloadedAdHolder]).
 */
class SocialAdInfo
