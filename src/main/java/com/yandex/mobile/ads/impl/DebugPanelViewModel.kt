/*
 * Drives a debug panel screen: dispatch turns each action into a state change, a background feed
 * reload, a one-off effect, or a mix of these. State is one MutableStateFlow exposed read-only.
 * Actions that change the content first store the current state in previousState, which builds a
 * chain that ClearAction walks back one step at a time. Effects such as closing the dialog,
 * sharing a report or showing a warning go through a channel read as a flow, so each effect
 * reaches one collector rather than every collector.
 */
package com.yandex.mobile.ads.impl

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

internal class DebugPanelViewModel(
    private val getInspectorReportUseCase: GetInspectorReportUseCase,
    private val switchDebugErrorIndicatorVisibilityUseCase: SwitchDebugErrorIndicatorVisibilityUseCase,
    private val getDebugPanelFeedDataUseCase: GetDebugPanelFeedDataUseCase,
    private val getAdUnitsDataUseCase: GetAdUnitsDataUseCase,
    private val getAdUnitDataUseCase: GetAdUnitDataUseCase,
    private val getMediationNetworkDataUseCase: GetMediationNetworkDataUseCase,
    private val debugPanelFeedUiMapper: DebugPanelFeedUiMapper,
    private val adUnitsUiMapper: AdUnitsUiMapper,
    private val adUnitUiMapper: AdUnitUiMapper,
    private val adUnitMediationAdapterUiMapper: AdUnitMediationAdapterUiMapper,
    private val mediationNetworkUiMapper: MediationNetworkUiMapper,
) : BaseViewModel() {

    /**
     * Starts idle with no saved state, so a ClearAction before any content change closes the
     * dialog.
     */
    private val mutableState = MutableStateFlow(
        DebugPanelState(
            previousState = null,
            content = DebugPanelContent.Idle,
            isProcessKilled = false,
            attachedItems = emptyList(),
        )
    )
    val state = mutableState.asStateFlow()

    /**
     * A channel created with no capacity is a rendezvous channel, so send suspends until a
     * collector takes the effect. Each send therefore runs in its own launched coroutine, and
     * dispatch never waits on it.
     */
    private val effectChannel = Channel<ReportEffect>()
    val effects = effectChannel.receiveAsFlow()

    fun dispatch(action: DebugPanelAction) {
        when (action) {
            is DebugPanelAction.LoadAction -> {
                // Load only refreshes the attached feed items and leaves the content unchanged.
                reloadDebugPanel()
            }

            is DebugPanelAction.RefreshAction -> {
                // Refresh leaves the state untouched and only yields an effect once the report
                // call returns.
                loadInspectorReport()
            }

            is DebugPanelAction.RetryAction -> {
                // Runs synchronously, before the reload coroutine is launched.
                switchDebugErrorIndicatorVisibilityUseCase.execute()
                reloadDebugPanel()
            }

            is DebugPanelAction.ClearAction -> {
                clearSelection()
            }

            // The current state is kept in the new one so that ClearAction can return to it.
            is DebugPanelAction.ShowLoadingAction -> {
                updateState(
                    state = state.value.copy(
                        previousState = state.value,
                        content = DebugPanelContent.Refreshing,
                    ),
                )
                reloadDebugPanel()
            }

            is DebugPanelAction.ShowErrorAction -> {
                // Stores the throwable in Failed content after saving the current state, then
                // still reloads the feed.
                updateState(
                    state = state.value.copy(
                        previousState = state.value,
                        content = DebugPanelContent.Failed(
                            throwable = action.throwable,
                        ),
                    ),
                )
                reloadDebugPanel()
            }

            is DebugPanelAction.ItemSelectedAction -> {
                val selectedItem = action.item
                updateState(
                    state = state.value.copy(
                        previousState = state.value,
                        content = when (state.value.content) {
                            is DebugPanelContent.Failed -> {
                                DebugPanelContent.Loaded(
                                    selectedItem = selectedItem,
                                )
                            }

                            else -> {
                                DebugPanelContent.Refreshed(
                                    feed = selectedItem.feed,
                                )
                            }
                        },
                    ),
                )
                reloadDebugPanel()
            }

            is DebugPanelAction.ExternalAction -> {
                // Sent as a Warning effect, with no state change.
                emitError(message = action.message)
            }
        }
    }

    private fun clearSelection() {
        // Without a saved state the dialog is closed. Otherwise the saved state is restored with
        // isProcessKilled reset. That state keeps its own previousState, so repeated clears walk
        // back one step at a time.
        when (val previousState = state.value.previousState) {
            null -> {
                emitEffect(effect = ReportEffect.CloseDialog)
            }
            else -> {
                updateState(
                    state = previousState.copy(
                        isProcessKilled = false,
                    ),
                )
            }
        }
    }

    /**
     * Every state change goes through here. StateFlow does not emit a new value that equals the
     * current one.
     */
    private fun updateState(state: DebugPanelState) {
        mutableState.value = state
    }

    // Loads the content of the current screen in the view model's scope.
    private fun reloadDebugPanel() {
        // state.value is read only after the feed is fetched, so content changed in the meantime
        // is kept and only attachedItems is replaced.
        scope().launch(
            block = {
                val feed = debugPanelFeedUiMapper.map(getDebugPanelFeedDataUseCase.execute())
                updateState(state = state.value.copy(attachedItems = feed))
            },
        )
    }

    private fun loadInspectorReport() {
        scope().launch {
            // Each of the three results maps to exactly one effect: a share link, a message text,
            // or a cancel.
            when (val result = getInspectorReportUseCase.execute()) {
                is InspectorReportResult.Success -> {
                    emitEffect(ReportEffect.ShareReport(reportUri = result.link))
                }

                is InspectorReportResult.Failure -> {
                    emitEffect(ReportEffect.Message(text = result.message))
                }

                is InspectorReportResult.Empty -> {
                    emitEffect(ReportEffect.Cancel)
                }
            }
        }
    }

    private fun emitEffect(effect: ReportEffect): Job {
        return scope().launch {
            effectChannel.send(effect)
        }
    }

    /**
     * Works like emitEffect, but always wraps the text in a Warning effect.
     */
    private fun emitError(message: String) {
        scope().launch {
            effectChannel.send(ReportEffect.Warning(message = message))
        }
    }
}
