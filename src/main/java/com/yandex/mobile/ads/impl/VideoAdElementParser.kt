/*
 * Reads one ad child element, starting at the parser's current start tag, and writes what it finds
 * into the builder. parse picks a branch by element name. Nested structures are walked with
 * forEachChild, which keeps advancing through xmlHelper until hasNextElement stops and runs its
 * block only on start tags. children builds on it to collect one typed result per matching child.
 * Clock times and offsets go through parseTime and parseOffset. Every branch reads its element
 * through, and skipped ones do so by reading their text, so the caller's walk carries on after it.
 */
package com.yandex.mobile.ads.impl

import org.xmlpull.v1.XmlPullParser
import kotlin.math.roundToLong

/**
 * Parses one child element of a VAST <InLine> or <Wrapper> into the ad's builder: system, title,
 * description, survey, tag URI, impression and error URLs, creatives (linear: duration, skip
 * offset, media files, tracking events, click-through, click tracking as "clickTracking" events, ad
 * parameters, icons; creative extensions), extensions, viewable impression and verifications.
 * Other elements are skipped whole.
 */
internal class VideoAdElementParser(private val xmlHelper: XmlHelper = XmlHelper()) {

    fun parse(parser: XmlPullParser, builder: VideoAd.VideoAdBuilder, params: Base64EncodingParameters) {
        // Lists append: a second Creatives, Impression, Error or AdVerifications element adds to
        // what the first one gave. Extensions and ViewableImpression replace what an earlier one
        // set, and the text fields keep the last value read.
        when (parser.name) {
            "AdSystem" -> builder.setAdSystem(xmlHelper.readText(parser))
            "AdTitle" -> builder.setAdTitle(xmlHelper.readText(parser))
            "Description" -> builder.setDescription(xmlHelper.readText(parser))
            "Survey" -> builder.setSurvey(xmlHelper.readText(parser))
            "VASTAdTagURI" -> builder.setVastAdTagUri(xmlHelper.readText(parser))
            "Impression" -> builder.addImpression(xmlHelper.readText(parser))
            "Error" -> builder.addError(xmlHelper.readText(parser))
            "Creatives" -> builder.addCreatives(children(parser, "Creative", ::parseCreative))
            "Extensions" -> builder.setVideoAdExtensions(VideoAdExtensions.VideoAdExtensionsBuilder()
                .addExtensions(children(parser, "Extension", ::parseExtension)).build())
            "ViewableImpression" ->
                builder.setViewableImpression(ViewableImpression(children(parser, "Viewable", xmlHelper::readText)))
            "AdVerifications" -> builder.addAdVerifications(children(parser, "Verification", ::parseVerification))
            else -> xmlHelper.readText(parser)
        }
    }

    private fun parseCreative(parser: XmlPullParser): VastCreative {
        val creative = VastCreative.VastCreativeBuilder().setId(parser.getAttributeValue(null, "id"))
        forEachChild(parser) {
            when (parser.name) {
                "Linear" -> parseLinear(parser, creative)
                "CreativeExtensions" -> creative.setCreativeExtensions(
                    CreativeExtensions(children(parser, "CreativeExtension", ::parseExtension)))
                else -> xmlHelper.readText(parser)
            }
        }
        return creative.build()
    }

    private fun parseLinear(parser: XmlPullParser, creative: VastCreative.VastCreativeBuilder) {
        // setSkipOffset is called even when the attribute is absent, and then with null. A
        // skipoffset that parses neither as a clock time nor as a percent also ends up as null.
        creative.setSkipOffset(parser.getAttributeValue(null, "skipoffset")?.let(::parseOffset)?.let(::SkipOffset))
        forEachChild(parser) {
            when (parser.name) {
                "Duration" -> creative.setDurationMillis(parseTime(xmlHelper.readText(parser))?.toInt() ?: 0)
                "AdParameters" -> creative.setAdParameters(xmlHelper.readText(parser))
                "MediaFiles" -> creative.addMediaFiles(children(parser, "MediaFile", ::parseMediaFile))
                "TrackingEvents" -> creative.addTrackingEvents(children(parser, "Tracking", ::parseTracking))
                "VideoClicks" -> forEachChild(parser) {
                    when (parser.name) {
                        "ClickThrough" -> creative.setClickThroughUrl(xmlHelper.readText(parser))
                        "ClickTracking" -> creative.addTrackingEvent(TrackingEvent("clickTracking", xmlHelper.readText(parser)))
                        else -> xmlHelper.readText(parser)
                    }
                }
                "Icons" -> creative.addIcons(children(parser, "Icon", ::parseIcon))
                else -> xmlHelper.readText(parser)
            }
        }
    }

    // Attributes are read before the element's text: reading the text moves past them.
    private fun parseMediaFile(parser: XmlPullParser) = MediaFile(
        mimeType = parser.getAttributeValue(null, "type"),
        width = intAttribute(parser, "width"),
        height = intAttribute(parser, "height"),
        url = xmlHelper.readText(parser),
    )

    private fun parseTracking(parser: XmlPullParser) = TrackingEvent(
        eventName = parser.getAttributeValue(null, "event").orEmpty(),
        offset = parser.getAttributeValue(null, "offset")?.let(::parseOffset),
        url = xmlHelper.readText(parser),
    )

    private fun parseIcon(parser: XmlPullParser) = Icon(
        program = parser.getAttributeValue(null, "program"),
        width = intAttribute(parser, "width"),
        height = intAttribute(parser, "height"),
        staticResourceUrl = children(parser, "StaticResource", xmlHelper::readText).firstOrNull(),
    )

    private fun parseExtension(parser: XmlPullParser) =
        AdExtension(type = parser.getAttributeValue(null, "type"), value = xmlHelper.readText(parser))

    private fun parseVerification(parser: XmlPullParser): AdVerification {
        val vendor = parser.getAttributeValue(null, "vendor")
        var apiFramework: String? = null
        var resourceUrl: String? = null
        var parameters: String? = null
        forEachChild(parser) {
            when (parser.name) {
                "JavaScriptResource" -> {
                    // If several JavaScriptResource elements appear, the last one's framework and
                    // URL win. The vendor and each field stay null when their source is absent.
                    apiFramework = parser.getAttributeValue(null, "apiFramework")
                    resourceUrl = xmlHelper.readText(parser)
                }
                "VerificationParameters" -> parameters = xmlHelper.readText(parser)
                else -> xmlHelper.readText(parser)
            }
        }
        return AdVerification(vendor, apiFramework, resourceUrl, parameters)
    }

    /** "HH:MM:SS(.mmm)" as milliseconds, "n%" as percents; null for anything else. */
    private fun parseOffset(value: String): TrackingOffset? =
        if (value.endsWith("%")) {
            // With a "%" suffix the rest is trimmed and read as a float: "25%" and "25 %" both
            // give 25 percent, while "abc%" gives null.
            value.dropLast(1).trim().toFloatOrNull()?.let { TrackingOffset(TrackingOffset.OffsetType.PERCENTS, it) }
        } else {
            // Without the suffix the value must be a clock time: "00:00:05" gives 5000 ms.
            parseTime(value)?.let { TrackingOffset(TrackingOffset.OffsetType.MILLISECONDS, it.toFloat()) }
        }

    private fun parseTime(value: String): Long? {
        // Exactly three colon-separated parts are required, so "01:30" and "90" give null.
        val parts = value.trim().split(":").takeIf { it.size == 3 } ?: return null
        val minutes = (parts[0].toLongOrNull() ?: return null) * 60 + (parts[1].toLongOrNull() ?: return null)
        // Hours and minutes must be whole numbers, and seconds may be fractional. Example:
        // "01:02:03.5" gives 62 minutes, then 62 × 60000 + round(3.5 × 1000) = 3,723,500 ms.
        return minutes * 60_000 + ((parts[2].toDoubleOrNull() ?: return null) * 1000).roundToLong()
    }

    /**
     * A missing or non-integer attribute, such as width="640px", gives 0.
     */
    private fun intAttribute(parser: XmlPullParser, name: String) = parser.getAttributeValue(null, name)?.toIntOrNull() ?: 0

    /** The [read] results of the children called [name]; other children are skipped. */
    private fun <T> children(parser: XmlPullParser, name: String, read: (XmlPullParser) -> T): ArrayList<T> {
        val items = ArrayList<T>()
        // Children with other names are read through, so the walk resumes after them.
        forEachChild(parser) { if (parser.name == name) items.add(read(parser)) else xmlHelper.readText(parser) }
        return items
    }

    /**
     * Being inline, the block reads parser.name for the child now on its start tag, and it may
     * start its own nested forEachChild.
     */
    private inline fun forEachChild(parser: XmlPullParser, block: () -> Unit) {
        while (xmlHelper.hasNextElement(parser)) {
            if (xmlHelper.isStartElement(parser)) block()
        }
    }
}
