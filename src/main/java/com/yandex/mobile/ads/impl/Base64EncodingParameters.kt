package com.yandex.mobile.ads.impl

/** How values of an ad response are Base64-encoded (handed to the native asset parsers). */
class Base64EncodingParameters
