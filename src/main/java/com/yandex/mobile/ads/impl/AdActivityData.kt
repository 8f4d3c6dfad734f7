package com.yandex.mobile.ads.impl

import android.content.Intent

/**
 * What the ad activity opens: the intent of the ad's own activity, null where it has none.
 */
class AdActivityData(private val intent: Intent?) {

    fun intent(): Intent? = intent
}
