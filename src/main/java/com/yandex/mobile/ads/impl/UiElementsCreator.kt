package com.yandex.mobile.ads.impl

import android.view.View
import android.widget.ImageView

/** Finds an ad's UI elements in its view: the favicon is the image view tagged "favicon". */
class UiElementsCreator {

    fun create(view: View): UiElements = UiElements(view.findViewWithTag<ImageView>("favicon"))
}
