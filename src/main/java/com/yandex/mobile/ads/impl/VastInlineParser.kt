/*
 * Parses a VAST InLine element into a video ad. It checks that the parser sits on an InLine start
 * tag, then hands each child start element to the element parser, which fills the shared builder.
 * It returns the built ad only when that ad has at least one creative, and otherwise null.
 */
package com.yandex.mobile.ads.impl

import java.io.IOException
import org.json.JSONException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

internal class VastInlineParser(
    private val videoAdElementParser: VideoAdElementParser,
    private val xmlHelper: XmlHelper,
) {
    constructor(
        videoAdElementParser: VideoAdElementParser
    ) : this(videoAdElementParser, XmlHelper())

    @Throws(IOException::class, XmlPullParserException::class, JSONException::class)
    fun parseVideoAd(
        parser: XmlPullParser,
        videoAdBuilder: VideoAd.VideoAdBuilder,
        base64EncodingParameters: Base64EncodingParameters,
    ): VideoAd? {
        // Throws XmlPullParserException when the current event is not an InLine start tag.
        parser.require(XmlPullParser.START_TAG, null, "InLine")

        // xmlHelper moves the parser forward, and only start elements are sent on to the element
        // parser.
        while (xmlHelper.hasNextElement(parser)) {
            if (xmlHelper.isStartElement(parser)) {
                videoAdElementParser.parse(
                    parser = parser,
                    builder = videoAdBuilder,
                    params = base64EncodingParameters,
                )
            }
        }

        val videoAd = videoAdBuilder.build()

        // An InLine with no usable creatives returns null rather than an empty ad.
        return if (videoAd.creatives.isNotEmpty()) {
            videoAd
        } else {
            null
        }
    }
}
