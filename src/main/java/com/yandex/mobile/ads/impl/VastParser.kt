/*
 * Works as a pull loop: parse walks the children of the root <VAST>, handing each <Ad> to parseAd
 * and reading past other elements; parseAd builds one VideoAd from the ad's children, and
 * parseWrapper feeds every child element to the shared VideoAdElementParser.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.StringReader

/**
 * Parses a VAST document into its ads, in document order: an <Ad>'s <InLine> through
 * [VastInlineParser] (one without creatives is left out), its <Wrapper> into a wrapper ad with its
 * tag URI and configuration.
 */
internal class VastParser(private val context: Context) {

    private val xmlHelper = XmlHelper()
    private val elementParser = VideoAdElementParser(xmlHelper)

    @Throws(XmlPullParserException::class)
    fun parse(document: String): List<VideoAd> {
        val parser = Xml.newPullParser().apply { setInput(StringReader(document)) }
        parser.nextTag()
        // nextTag and require throw XmlPullParserException unless the document opens with a <VAST>
        // start tag.
        parser.require(XmlPullParser.START_TAG, null, "VAST")
        val ads = ArrayList<VideoAd>()
        while (xmlHelper.hasNextElement(parser)) {
            if (!xmlHelper.isStartElement(parser)) continue
            if (parser.name == "Ad") parseAd(parser)?.let(ads::add) else xmlHelper.readText(parser)
        }
        return ads
    }

    private fun parseAd(parser: XmlPullParser): VideoAd? {
        // Attributes are read while the parser still sits on the <Ad> start tag; a sequence that
        // is not a whole number becomes null.
        val id = parser.getAttributeValue(null, "id")
        val sequence = parser.getAttributeValue(null, "sequence")?.toIntOrNull()
        var ad: VideoAd? = null
        while (xmlHelper.hasNextElement(parser)) {
            if (!xmlHelper.isStartElement(parser)) continue
            val builder = VideoAd.VideoAdBuilder(context, parser.name == "Wrapper").setAdId(id)
            builder.setSequence(sequence)
            // The last InLine or Wrapper child's result replaces any earlier one; other children
            // are read past and keep it.
            ad = when (parser.name) {
                "InLine" -> VastInlineParser(elementParser).parseVideoAd(parser, builder, Base64EncodingParameters())
                "Wrapper" -> parseWrapper(parser, builder)
                else -> ad.also { xmlHelper.readText(parser) }
            }
        }
        return ad
    }

    private fun parseWrapper(parser: XmlPullParser, builder: VideoAd.VideoAdBuilder): VideoAd {
        // Only the literal value "false" turns following off; an absent attribute gives null,
        // which is not "false", so the flag is true.
        val followAdditionalWrappers = parser.getAttributeValue(null, "followAdditionalWrappers") != "false"
        builder.setWrapperConfiguration(WrapperConfiguration(followAdditionalWrappers))
        while (xmlHelper.hasNextElement(parser)) {
            if (xmlHelper.isStartElement(parser)) elementParser.parse(parser, builder, Base64EncodingParameters())
        }
        return builder.build()
    }
}
