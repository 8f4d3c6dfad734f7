package com.yandex.mobile.ads.impl

/** An ad in a list of ads that are bound to views. */
internal interface AdItem
