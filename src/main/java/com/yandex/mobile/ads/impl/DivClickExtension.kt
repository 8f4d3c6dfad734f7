package com.yandex.mobile.ads.impl

import com.yandex.div.core.extension.DivExtensionHandler

/** The click extension of a design: its clicks go to the click handler. */
class DivClickExtension(val clickHandler: ClickHandler) : DivExtensionHandler
