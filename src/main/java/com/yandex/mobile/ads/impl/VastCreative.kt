/*
 * Holds one parsed VAST creative: its media files, icons, tracking events and scalar attributes,
 * with value equality over every field. VastCreativeBuilder gathers these values through setters
 * and add methods that append to its own lists, and build passes all of them to the constructor in
 * one step. trackingUrls regroups the flat tracking-event list into URLs per event name for
 * callers that look tracking up by event.
 */
package com.yandex.mobile.ads.impl

/**
 * Takes mutable ArrayLists but exposes them only as read-only List properties; null media file and
 * icon entries are kept as given.
 */
class VastCreative internal constructor(mediaFiles: ArrayList<MediaFile?>,
                                        icons: ArrayList<Icon?>,
                                        trackingEventsList: ArrayList<TrackingEvent>,
                                        val creativeExtensions: CreativeExtensions?,
                                        val clickThroughUrl: String?,
                                        val skipOffset: SkipOffset?,
                                        val id: String?,
                                        val durationMillis: Int,
                                        val adParameters: String?) : VastAd {
    val mediaFiles: List<MediaFile?>
    val icons: List<Icon?>
    val trackingEvents: List<TrackingEvent>

    init {
        this.mediaFiles = mediaFiles
        this.icons = icons
        this.trackingEvents = trackingEventsList
    }

    /**
     * Compares all nine properties, list contents included, so two separate instances built from
     * equal values are equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is VastCreative) return false

        if (mediaFiles != o.mediaFiles) return false
        if (icons != o.icons) return false
        if (trackingEvents != o.trackingEvents) return false
        if (creativeExtensions != o.creativeExtensions) return false
        if (clickThroughUrl != o.clickThroughUrl) return false
        if (skipOffset != o.skipOffset) return false
        if (id != o.id) return false
        if (durationMillis != o.durationMillis) return false
        if (adParameters != o.adParameters) return false

        return true
    }

    /**
     * Folds in every property compared by equals using the 31 multiplier; null properties add 0,
     * durationMillis adds its raw value, and Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = mediaFiles.hashCode()
        result = 31 * result + icons.hashCode()
        result = 31 * result + trackingEvents.hashCode()
        result = 31 * result + (creativeExtensions?.hashCode() ?: 0)
        result = 31 * result + (clickThroughUrl?.hashCode() ?: 0)
        result = 31 * result + (skipOffset?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + durationMillis
        result = 31 * result + (adParameters?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Creative(" +
                "mediaFiles=" + mediaFiles +
                ", icons=" + icons +
                ", trackingEventsList=" + trackingEvents +
                ", creativeExtensions=" + creativeExtensions +
                ", clickThroughUrl=" + clickThroughUrl +
                ", skipOffset=" + skipOffset +
                ", id=" + id +
                ", durationMillis=" + durationMillis +
                ", adParameters=" + adParameters +
                ")"
    }

    /**
     * Builds a new map on every read, grouping URLs by event name in first-seen order; for events
     * (start, a), (complete, b), (start, c) the result is start=[a, c], complete=[b]. Duplicate
     * URLs under one name are kept.
     */
    override val trackingUrls: Map<String, List<String>>
        get() {
            val result: MutableMap<String, MutableList<String>> = LinkedHashMap()
            for (trackingEvent in trackingEvents) {
                val eventName: String = trackingEvent.getEventName()
                var urls: MutableList<String>? = result[eventName]
                if (urls == null) {
                    urls = ArrayList()
                    result[eventName] = urls
                }
                urls.add(trackingEvent.getUrl())
            }
            return result
        }

    // Builder class

    /**
     * A [VastCreative] builder class, which does not give access to any of its fields.
     */
    class VastCreativeBuilder {
        private var creativeExtensions: CreativeExtensions? = null
        private var clickThroughUrl: String? = null
        private var skipOffset: SkipOffset? = null
        private var id: String? = null
        /**
         * Stays 0 unless setDurationMillis is called.
         */
        private var durationMillis = 0
        private var adParameters: String? = null

        /**
         * The add methods append to these lists, so repeated calls add up rather than replace.
         */
        private val mediaFiles = ArrayList<MediaFile?>()
        private val icons = ArrayList<Icon?>()
        private val trackingEvents = ArrayList<TrackingEvent>()

        fun setAdParameters(adParameters: String?): VastCreativeBuilder {
            this.adParameters = adParameters
            return this
        }

        /**
         * Unlike most setters here, it returns nothing, so it can't be chained.
         */
        fun setCreativeExtensions(creativeExtensions: CreativeExtensions) {
            this.creativeExtensions = creativeExtensions
        }

        fun setDurationMillis(durationMillis: Int): VastCreativeBuilder {
            this.durationMillis = durationMillis
            return this
        }

        fun setSkipOffset(skipOffset: SkipOffset?): VastCreativeBuilder {
            this.skipOffset = skipOffset
            return this
        }

        fun setId(id: String?): VastCreativeBuilder {
            this.id = id
            return this
        }

        fun setClickThroughUrl(clickThroughUrl: String?): VastCreativeBuilder {
            this.clickThroughUrl = clickThroughUrl
            return this
        }

        /**
         * A null list adds nothing; new entries go after any added earlier.
         */
        fun addTrackingEvents(trackingEvents: List<TrackingEvent>?): VastCreativeBuilder {
            this.trackingEvents.addAll(trackingEvents ?: emptyList())
            return this
        }
        /**
         * Appends a single event and, unlike addTrackingEvents, returns nothing.
         */
        fun addTrackingEvent(event: TrackingEvent) {
            this.trackingEvents.add(event)
        }

        fun addMediaFiles(mediaFiles: List<MediaFile?>?): VastCreativeBuilder {
            this.mediaFiles.addAll(mediaFiles ?: emptyList())
            return this
        }

        fun addIcons(icons: List<Icon?>?): VastCreativeBuilder {
            this.icons.addAll(icons ?: emptyList())
            return this
        }

        /**
         * Can be called at any point; fields never set are passed as null, 0 or empty lists.
         */
        fun build(): VastCreative {
            return VastCreative(
                mediaFiles,
                icons,
                trackingEvents,
                creativeExtensions,
                clickThroughUrl,
                skipOffset,
                id,
                durationMillis,
                adParameters
            )
        }
    }
}
