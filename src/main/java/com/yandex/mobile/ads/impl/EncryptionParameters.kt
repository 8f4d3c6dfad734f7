package com.yandex.mobile.ads.impl

/** How requests are encrypted (SdkConfiguration.encryptionParameters). */
class EncryptionParameters
