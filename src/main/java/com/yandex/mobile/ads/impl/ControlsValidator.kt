package com.yandex.mobile.ads.impl

/** Custom UI elements are usable only with all of their controls present. */
class ControlsValidator {

    fun validate(uiElements: UiElements): Boolean = uiElements.faviconView != null
}
