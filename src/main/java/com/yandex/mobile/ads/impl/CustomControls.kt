package com.yandex.mobile.ads.impl

/** The app's own video controls, if it gives any; the SDK's caller provides them. */
internal interface CustomControls
