package com.yandex.mobile.ads.impl

/** Keeps the status of each ad group (break) of the content (null: none known yet). */
internal class AdGroupStateStorage(private val adGroupStates: List<AdBreakStatus>?)
