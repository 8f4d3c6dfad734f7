package com.yandex.mobile.ads.impl

/**
 * The debug panel's main feed: the app, the SDK's environment, and for each mediation network
 * whether its adapter is in the app.
 */
internal class GetDebugPanelFeedDataUseCase(
    private val appInfoProvider: AppInfoProvider,
    private val environmentInfoProvider: EnvironmentInfoProvider,
    private val networkProvider: MediationNetworkProvider,
) {

    suspend fun execute(): DebugPanelFeedData {
        val adapters = networkProvider.networks.mapTo(ArrayList()) { network ->
            DebugPanelAdapterInfo(network.name, runCatching { Class.forName(network.adapter) }.isSuccess)
        }
        return DebugPanelFeedData(appInfoProvider.buildAppInfo(), environmentInfoProvider.createSnapshot(),
            DebugPanelAdaptersData(adapters))
    }
}
