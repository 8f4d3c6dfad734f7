package com.yandex.mobile.ads.impl

/**
 * A VAST <Wrapper>'s attributes: whether the document it points at may itself be a wrapper.
 */
data class WrapperConfiguration(val followAdditionalWrappers: Boolean)
