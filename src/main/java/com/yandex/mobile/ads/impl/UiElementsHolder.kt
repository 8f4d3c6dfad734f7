/*
 * Keeps the UI elements built from a view, storing them only when the validator accepts them.
 */
package com.yandex.mobile.ads.impl

import android.view.View

class UiElementsHolder(
    private val uiElementsCreator: UiElementsCreator = UiElementsCreator(),
    private val controlsValidator: ControlsValidator = ControlsValidator(),
) {
    private var uiElements: UiElements? = null

    fun getUiElements(): UiElements? {
        return uiElements
    }

    fun setUiElements(view: View) {
        // A rejected result stores null, replacing any earlier elements.
        uiElements = uiElementsCreator.create(view).takeIf(controlsValidator::validate)
    }

    fun clearUiElements() {
        uiElements = null
    }

    fun resetUiElements() {
        uiElements = null
    }
}
