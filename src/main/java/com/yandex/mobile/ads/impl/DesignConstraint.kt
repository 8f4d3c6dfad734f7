package com.yandex.mobile.ads.impl

/** What a design is bound to: the response it was made for. */
class DesignConstraint(val adResponse: AdResponse<*>)
