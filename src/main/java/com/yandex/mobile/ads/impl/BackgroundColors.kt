/*
 * Holds four nullable color strings, one for each side: top, right, left and bottom.
 */
package com.yandex.mobile.ads.impl

internal data class BackgroundColors (val top: String?, val right: String?, val left: String?, val bottom: String?)
