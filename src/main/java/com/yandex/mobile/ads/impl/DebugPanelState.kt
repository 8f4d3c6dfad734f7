package com.yandex.mobile.ads.impl

/**
 * What the debug panel shows: its content and the main feed's items; [previousState] is the state
 * before the last step, to go back to.
 */
internal data class DebugPanelState(
    val previousState: DebugPanelState?,
    val content: DebugPanelContent,
    val isProcessKilled: Boolean,
    val attachedItems: List<ViewUnit>,
)
