package com.yandex.mobile.ads.impl

/** What the debug panel's user (or the SDK) asks its view model for. */
internal sealed interface DebugPanelAction {

    object LoadAction : DebugPanelAction

    object RefreshAction : DebugPanelAction

    object RetryAction : DebugPanelAction

    object ClearAction : DebugPanelAction

    object ShowLoadingAction : DebugPanelAction

    data class ShowErrorAction(val throwable: Throwable) : DebugPanelAction

    data class ItemSelectedAction(val item: ViewUnit.Item) : DebugPanelAction

    data class ExternalAction(val message: String) : DebugPanelAction
}
