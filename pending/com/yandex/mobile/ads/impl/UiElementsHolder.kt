package com.yandex.mobile.ads.impl

class UiElementsHolder(
    uiElementsCreator: UiElementsCreator = UiElementsCreator(),
    controlsValidator: ControlsValidator = ControlsValidator(),
) {
    private var uiElements: UiElements? = null

    fun getUiElements(): UiElements? {
        return uiElements
    }

    fun clearUiElements() {
        uiElements = null
    }

    /**
     * Same effect as clearUiElements: both set the held elements to null.
     */
    fun resetUiElements() {
        uiElements = null
    }
}
