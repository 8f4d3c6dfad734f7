package com.yandex.mobile.ads.impl

/** When an ad loads its images, by the name its response gives. */
enum class LoadingType(val value: String) { LoadingOnLoad("on_load"), LoadingOnShow("on_show"), LoadingOnBack("on_back") }
