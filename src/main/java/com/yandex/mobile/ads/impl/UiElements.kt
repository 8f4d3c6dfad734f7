package com.yandex.mobile.ads.impl

import android.widget.ImageView

/** The views of an ad's UI: its favicon (null: none). */
class UiElements(val faviconView: ImageView?)
