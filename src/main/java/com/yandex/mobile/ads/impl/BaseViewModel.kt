package com.yandex.mobile.ads.impl

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** A view model whose work runs on the main thread in its own scope, cancelled when it is cleared. */
internal open class BaseViewModel : ViewModel() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun scope(): CoroutineScope = scope

    override fun onCleared() = scope.cancel()
}
