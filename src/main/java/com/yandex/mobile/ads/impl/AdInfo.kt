package com.yandex.mobile.ads.impl

/** Where an ad sits in the schedule: its ad group and its index in the group. */
data class AdInfo(val adGroupIndex: Int, val adIndexInAdGroup: Int)
