package com.yandex.mobile.ads.impl

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Where the SDK's set-up runs: the IO dispatcher, under the coroutine name "SdkSetup".
 */
internal class SdkSetupCoroutineContext :
    CoroutineContext by Dispatchers.IO + CoroutineName("SdkSetup")
