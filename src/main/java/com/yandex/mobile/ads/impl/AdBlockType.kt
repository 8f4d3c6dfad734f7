package com.yandex.mobile.ads.impl

/** Where an ad stands in its block. */
internal enum class AdBlockType { BLOCK_INNER_CREATIVE }
