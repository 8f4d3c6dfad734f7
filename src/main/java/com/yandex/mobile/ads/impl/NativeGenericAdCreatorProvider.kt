package com.yandex.mobile.ads.impl

/** The creator of native ads of an ad type; only native ads have one. */
internal class NativeGenericAdCreatorProvider {
    fun creatorFor(adType: AdType): NativeGenericAdCreator? = if (adType == AdType.NATIVE) NativeGenericAdCreator() else null
}
