package com.yandex.mobile.ads.impl

/**
 * What the SDK's environment hands its parts: the reporter that events, crashes and ANRs go to.
 */
class SdkEnvironmentModule(
    val eventReporter: EventReporter,
)
