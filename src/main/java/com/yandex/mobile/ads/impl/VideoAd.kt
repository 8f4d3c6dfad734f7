/*
 * Holds one parsed VAST ad and the builder that assembles it step by step. Setters and add methods
 * fill the builder's fields. build creates the VideoAd and, at that moment, derives the final
 * tracking URL map from the raw events and the viewable impression through a context-based helper.
 * The ad keeps both the raw events and the derived map, and trackingUrls exposes only the derived
 * one.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

internal data class VideoAd(
    val isWrapper: Boolean,
    val creatives: List<VastCreative>,
    val rawTrackingEvents: MutableMap<String, MutableList<String>>,
    val videoAdExtensions: VideoAdExtensions,
    val adSystem: String?,
    val adTitle: String?,
    val description: String?,
    val survey: String?,
    val vastAdTagUri: String?,
    val viewableImpression: ViewableImpression?,
    val sequence: Int?,
    val adId: String?,
    val wrapperConfiguration: WrapperConfiguration?,
    val adVerifications: List<AdVerification>,
    private val _trackingEvents: Map<String, List<String>>
) : VastAd {
    /**
     * Returns the map the builder's helper computed at build time, not rawTrackingEvents.
     */
    override val trackingUrls: Map<String, List<String>>
        get() = _trackingEvents

    /**
     * Hand-written, so it prints the label id for adId and trackingEvents for the computed events.
     */
    override fun toString(): String =
        "VideoAd(isWrapper=$isWrapper, creatives=$creatives, rawTrackingEvents=$rawTrackingEvents, " +
            "videoAdExtensions=$videoAdExtensions, adSystem=$adSystem, adTitle=$adTitle, " +
            "description=$description, survey=$survey, vastAdTagUri=$vastAdTagUri, " +
            "viewableImpression=$viewableImpression, sequence=$sequence, id=$adId, " +
            "wrapperConfiguration=$wrapperConfiguration, adVerifications=$adVerifications, " +
            "trackingEvents=$_trackingEvents)"

    /**
     * The private constructor takes the tracking helper directly, and the public one creates it
     * from a Context.
     */
    class VideoAdBuilder private constructor(
        private val isWrapper: Boolean,
        private val trackingEventsMapper: VastContextHelper
    ) {
        constructor(
            context: Context,
            isWrapper: Boolean
        ) : this(isWrapper, VastContextHelper(context))

        private var adSystem: String? = null
        private var adTitle: String? = null
        private var description: String? = null
        private var survey: String? = null
        private var vastAdTagUri: String? = null
        private var viewableImpression: ViewableImpression? = null
        private var sequence: Int? = null
        private var adId: String? = null
        private var wrapperConfiguration: WrapperConfiguration? = null
        /**
         * These collections only grow: add calls append to them, and nothing shown here clears
         * them.
         */
        private var creatives = ArrayList<VastCreative>()
        private var adVerifications = ArrayList<AdVerification>()
        private var rawTrackingEvents: MutableMap<String, MutableList<String>> = mutableMapOf()
        private var videoAdExtensions: VideoAdExtensions =
            VideoAdExtensions.VideoAdExtensionsBuilder().build()

        /**
         * Unlike the other setters, this returns Unit, so it cannot sit in a call chain.
         */
        fun setSequence(sequence: Int?) {
            this.sequence = sequence
        }

        fun setVastAdTagUri(vastAdTagUri: String?) = also { this.vastAdTagUri = vastAdTagUri }
        fun setAdSystem(adSystem: String?) = also { this.adSystem = adSystem }
        fun setAdTitle(adTitle: String?) = also { this.adTitle = adTitle }
        fun setDescription(description: String?) = also { this.description = description }
        fun setSurvey(survey: String?) = also { this.survey = survey }
        fun setAdId(adId: String?) = also { this.adId = adId }
        fun setWrapperConfiguration(wrapperConfiguration: WrapperConfiguration?) =
            also { this.wrapperConfiguration = wrapperConfiguration }

        fun addCreatives(creatives: ArrayList<VastCreative>) =
            also { this.creatives.addAll(creatives) }

        /**
         * A null map, null lists and null URLs are skipped, and the remaining URLs are appended
         * under their key. For example, {start: [a, null]} followed by {start: [b]} leaves start
         * mapped to [a, b].
         */
        fun addTrackingEvents(trackingEvents: Map<String, List<String?>?>?) = also {
            trackingEvents.orEmpty().forEach { (k, v) ->
                v.orEmpty().filterNotNull().forEach {
                    rawTrackingEvents.getOrPut(k) { mutableListOf() }.add(it)
                }
            }
        }

        /**
         * Appends to the same impression key that addTrackingEvents can fill; like addError, it
         * returns Unit.
         */
        fun addImpression(impression: String) {
            rawTrackingEvents.getOrPut("impression") { mutableListOf() }.add(impression)
        }

        fun addError(error: String) {
            rawTrackingEvents.getOrPut("error") { mutableListOf() }.add(error)
        }

        fun setVideoAdExtensions(videoAdExtensions: VideoAdExtensions) =
            also { this.videoAdExtensions = videoAdExtensions }

        fun addAdVerifications(adVerifications: List<AdVerification>?) =
            also { this.adVerifications.addAll(adVerifications.orEmpty()) }

        fun setViewableImpression(viewableImpression: ViewableImpression) =
            also { this.viewableImpression = viewableImpression }

        /**
         * Tracking URLs are derived here, so setViewableImpression and all event additions must
         * come before build to count. The lists and the raw map are passed as the builder's own
         * instances, so later builder calls also change the built ad.
         */
        fun build(): VideoAd = VideoAd(
            isWrapper = isWrapper,
            creatives = creatives,
            rawTrackingEvents = rawTrackingEvents,
            videoAdExtensions = videoAdExtensions,
            adSystem = adSystem,
            adTitle = adTitle,
            description = description,
            survey = survey,
            vastAdTagUri = vastAdTagUri,
            viewableImpression = viewableImpression,
            sequence = sequence,
            adId = adId,
            wrapperConfiguration = wrapperConfiguration,
            adVerifications = adVerifications,
            _trackingEvents = trackingEventsMapper.createTrackingEvents(rawTrackingEvents, viewableImpression)
        )
    }
}
