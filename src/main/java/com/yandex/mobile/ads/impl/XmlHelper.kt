package com.yandex.mobile.ads.impl

import org.xmlpull.v1.XmlPullParser

/**
 * Walks the children of the element an [XmlPullParser] stands on.
 */
internal class XmlHelper {

    /** Moves to the next event inside the current element; false once its end tag is reached. */
    fun hasNextElement(parser: XmlPullParser): Boolean {
        val event = parser.next()
        return event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT
    }

    fun isStartElement(parser: XmlPullParser): Boolean = parser.eventType == XmlPullParser.START_TAG

    /**
     * The text of the element the parser stands on (CDATA and nested elements' text included),
     * trimmed; leaves the parser on its end tag, so it also skips an element.
     */
    fun readText(parser: XmlPullParser): String {
        val text = StringBuilder()
        var depth = 1
        while (depth > 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.TEXT -> text.append(parser.text)
            }
        }
        return text.toString().trim()
    }
}
