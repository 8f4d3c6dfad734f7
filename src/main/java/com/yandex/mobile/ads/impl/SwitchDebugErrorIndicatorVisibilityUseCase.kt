package com.yandex.mobile.ads.impl

/** Shows the debug error indicator if it is hidden and hides it if it is shown. */
internal class SwitchDebugErrorIndicatorVisibilityUseCase(private val flagStore: AsyncFlagStore) {

    fun execute() {
        flagStore.setFlag(!flagStore.getFlag())
    }
}
