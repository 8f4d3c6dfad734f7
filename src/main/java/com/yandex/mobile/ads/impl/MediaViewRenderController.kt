package com.yandex.mobile.ads.impl

/** Controls how a media view is rendered; the SDK's caller provides it. */
internal interface MediaViewRenderController
