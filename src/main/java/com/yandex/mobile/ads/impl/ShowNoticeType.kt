package com.yandex.mobile.ads.impl

/** What a show notice tells of; UNDEFINED while unknown. */
enum class ShowNoticeType {
    UNDEFINED,
}
