/*
 * The debug panel's content states: idle, refreshing, failed with its cause, an item selected, or
 * a refreshed feed of rows.
 */
package com.yandex.mobile.ads.impl

internal sealed interface DebugPanelContent {

    object Idle : DebugPanelContent

    object Refreshing : DebugPanelContent

    data class Failed(val throwable: Throwable) : DebugPanelContent

    data class Loaded(val selectedItem: ViewUnit.Item) : DebugPanelContent

    data class Refreshed(val feed: List<ViewUnit>) : DebugPanelContent
}
