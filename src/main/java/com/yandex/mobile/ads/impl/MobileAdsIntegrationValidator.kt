/*
 * A single shared validator that throws an IntegrationException when the app lacks the INTERNET
 * permission. The exception's message names the fix and its reason names the cause.
 */
package com.yandex.mobile.ads.impl

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/**
 * Checks that the app lets the SDK reach its ad server: the INTERNET permission.
 */
internal class MobileAdsIntegrationValidator private constructor() {

    @Throws(IntegrationException::class)
    fun validate(context: Context) {
        // The permission counts as granted if either the calling process or this one holds it.
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            throw IntegrationException("Declare ${Manifest.permission.INTERNET} in the app's manifest", "No INTERNET permission")
        }
    }

    companion object {

        private val instance = MobileAdsIntegrationValidator()

        @JvmStatic
        fun getInstance() = instance
    }
}
