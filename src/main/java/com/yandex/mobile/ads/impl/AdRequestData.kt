/*
 * Holds the inputs of one ad request as an immutable data class, filled through a fluent Builder.
 * Only the ad unit id is required. Each setter overwrites one field and returns the same builder
 * so calls can chain, and build() copies the current fields into a new AdRequestData. Because it
 * is a data class, equality and hashing compare all twelve properties.
 */
package com.yandex.mobile.ads.impl

import android.location.Location

data class AdRequestData(
    val adUnitId: String,
    val age: String?,
    val gender: String?,
    val contextQuery: String?,
    val contextTags: List<String>?,
    val location: Location?,
    val parameters: Map<String, String>?,
    val openBiddingData: String?,
    val readyResponse: String?,
    val preferredTheme: AdTheme?,
    val shouldLoadImagesAutomatically: Boolean,
    val preloadType: String?
) {
    /**
     * Mutable and not synchronized; build() can be called many times, and each call gives a
     * snapshot of the fields at that moment.
     */
    class Builder constructor(
        private val adUnitId: String
    ) {

        private var age: String? = null
        private var gender: String? = null
        private var contextQuery: String? = null
        private var contextTags: List<String>? = null
        private var location: Location? = null
        private var parameters: Map<String, String>? = null
        private var openBiddingData: String? = null
        private var readyResponse: String? = null
        private var preferredTheme: AdTheme? = null
        /**
         * Defaults to false, so images are not loaded automatically unless the caller opts in.
         */
        private var shouldLoadImagesAutomatically = false

        fun setAge(age: String?): Builder {
            this.age = age
            return this
        }

        fun setGender(gender: String?): Builder {
            this.gender = gender
            return this
        }

        fun setContextQuery(contextQuery: String?): Builder {
            this.contextQuery = contextQuery
            return this
        }

        fun setContextTags(contextTags: List<String>?): Builder {
            this.contextTags = contextTags
            return this
        }

        fun setLocation(location: Location?): Builder {
            this.location = location
            return this
        }

        /**
         * The map is stored as given, not copied, so later changes by the caller show in any
         * request built from it.
         */
        fun setParameters(parameters: Map<String, String>?): Builder {
            this.parameters = parameters
            return this
        }

        fun setOpenBiddingData(openBiddingData: String?): Builder {
            this.openBiddingData = openBiddingData
            return this
        }
        /**
         * Only resets readyResponse to null; the builder has no setter for it, so a built request
         * always carries null there.
         */
        fun clearReadyResponse(): Builder {
            this.readyResponse = null
            return this
        }

        fun setPreferredTheme(preferredTheme: AdTheme?): Builder {
            this.preferredTheme = preferredTheme
            return this
        }

        fun setShouldLoadImagesAutomatically(shouldLoadImagesAutomatically: Boolean): Builder {
            this.shouldLoadImagesAutomatically = shouldLoadImagesAutomatically
            return this
        }

        /**
         * preloadType is always null from this builder; the other arguments take the builder's
         * current values in constructor order.
         */
        fun build(): AdRequestData {
            return AdRequestData(
                adUnitId, age, gender, contextQuery, contextTags, location, parameters,
                openBiddingData, readyResponse, preferredTheme, shouldLoadImagesAutomatically, null
            )
        }
    }
}
