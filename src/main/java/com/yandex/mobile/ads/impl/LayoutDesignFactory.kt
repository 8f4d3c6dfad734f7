package com.yandex.mobile.ads.impl

import android.view.ViewGroup

/** Makes layout designs for ad views of type V; the SDK's caller hands it in. */
internal interface LayoutDesignFactory<V : ViewGroup>
