/*
 * Drives the debug panel's view model. Each dispatched action either changes the state, which the
 * tests read right after dispatch, or emits a ReportEffect. A coroutine launched in the view
 * model's own scope collects those effects into a list, and awaitEffect takes them out one at a
 * time. The error indicator flag lives in a field of the test through AsyncFlagStore.
 * NetworkDebugLog.obtain() is shared between tests, so after each test its entries are cleared and
 * logging is switched off. Other tests check the log's limit of 100 entries and the expandable
 * error description view.
 */
package com.yandex.mobile.ads.impl

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.yandex.mobile.ads.R
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugPanelTest {

    private val context = RuntimeEnvironment.getApplication()
    private var indicatorShown = false
    /**
     * The first network names an adapter class that is on the classpath and the second names one
     * that the feed reports as missing, so the feed shows "integrated" for one and "missing" for
     * the other.
     */
    private val networks = object : MediationNetworkProvider {
        override val networks = listOf(MediationNetwork("Answering", AnsweringBiddingAdapter::class.java.name, emptyMap()),
            MediationNetwork("Other", "com.example.OtherAdapter", emptyMap()))
    }
    private val viewModel = DebugPanelViewModel(
        GetInspectorReportUseCase(context, NetworkDebugLog.obtain()),
        SwitchDebugErrorIndicatorVisibilityUseCase(object : AsyncFlagStore {
            override fun setFlag(isEnabled: Boolean) { indicatorShown = isEnabled }
            override fun getFlag() = indicatorShown
            override suspend fun loadFlag(isEnabledInitial: Boolean) = indicatorShown
        }),
        GetDebugPanelFeedDataUseCase(AppInfoProvider(context, DeviceInfoProvider()),
            EnvironmentInfoProvider(EnvironmentController.getInstance(context)), networks),
        GetAdUnitsDataUseCase(), GetAdUnitDataUseCase(), GetMediationNetworkDataUseCase(), DebugPanelFeedUiMapper(),
        AdUnitsUiMapper(), AdUnitUiMapper(), AdUnitMediationAdapterUiMapper(), MediationNetworkUiMapper(),
    )
    /**
     * Collection starts when the instance is built, so effects emitted by later dispatches are not
     * missed.
     */
    private val effects = mutableListOf<ReportEffect>().also { effects ->
        viewModel.scope().launch { viewModel.effects.collect { effects += it } }
    }

    private fun awaitEffect(): ReportEffect {
        // Checks up to 300 times, about 3 seconds in all, idling the main looper between tries.
        // The return inside repeat leaves awaitEffect itself, with the oldest effect.
        repeat(300) { effects.firstOrNull()?.let { return effects.removeAt(0) }; Thread.sleep(10); ShadowLooper.idleMainLooper() }
        error("no effect")
    }

    @After
    fun clearLog() {
        NetworkDebugLog.obtain().clearEntries()
        NetworkDebugSettings.isEnabled = false
    }

    @Test
    fun thePanelLoadsItsFeedSharesTheNetworkLogAndTogglesTheErrorIndicator() {
        viewModel.dispatch(DebugPanelAction.LoadAction)
        // After LoadAction every feed item is a text unit. The first starts with the package name
        // and the last two give each network's adapter status.
        val feed = viewModel.state.value.attachedItems.map { (it as ViewUnit.Text).text }
        assertTrue(feed[0].startsWith(context.packageName))
        assertEquals(listOf("Answering: adapter integrated", "Other: adapter missing"), feed.takeLast(2))
        // Robolectric runs API 35 here, so the second item ends with "API 35".
        assertTrue(feed[1], feed[1].matches(Regex("Android .+, API 35")))
        val row = FrameLayout(context).apply { addView(TextView(context).apply { id = R.id.item_text }) }
        // The view holder binds into the TextView that has id item_text, which is why the row is
        // built that way.
        TextUnitViewHolder(row).bind(viewModel.state.value.attachedItems[2])
        assertTrue((row.getChildAt(0) as TextView).text.startsWith("SDK "))

        // Logging is turned on before the entry is written; entries logged while it is off are not
        // kept.
        NetworkDebugSettings.isEnabled = true
        NetworkDebugLog.obtain().logRequest(1, "GET", "https://ads.example/ad", null, null, 200, mapOf("Content-Type" to "text/html"), null)
        viewModel.dispatch(DebugPanelAction.RefreshAction)
        // Refreshing with a non-empty log emits ShareReport. Its URI path is a file whose text
        // contains the logged URL.
        val share = awaitEffect() as ReportEffect.ShareReport
        assertTrue(File(share.reportUri.path!!).readText().contains("https://ads.example/ad"))

        // RetryAction sets the indicator flag, which starts out false.
        viewModel.dispatch(DebugPanelAction.RetryAction)
        assertTrue(indicatorShown)
    }

    @Test
    fun anEmptyLogCancelsTheShareAndAnExternalMessageIsAWarning() {
        // With an empty log, refreshing emits Cancel instead of a share.
        viewModel.dispatch(DebugPanelAction.RefreshAction)
        assertEquals(ReportEffect.Cancel, awaitEffect())
        viewModel.dispatch(DebugPanelAction.ExternalAction("adapter outdated"))
        assertEquals(ReportEffect.Warning(message = "adapter outdated"), awaitEffect())
    }

    @Test
    fun aSelectedItemOpensItsFeedOrAfterAFailureTheItemAndClearWalksBackToClosing() {
        val item = ViewUnit.Item("Ad unit R-M-1", listOf(ViewUnit.Text("loaded")))
        // Normally, selecting an item shows its feed as Refreshed. After ShowErrorAction,
        // selecting the same item gives Loaded with the item itself.
        viewModel.dispatch(DebugPanelAction.ItemSelectedAction(item))
        assertEquals(DebugPanelContent.Refreshed(item.feed), viewModel.state.value.content)
        viewModel.dispatch(DebugPanelAction.ShowErrorAction(IllegalStateException("offline")))
        viewModel.dispatch(DebugPanelAction.ItemSelectedAction(item))
        assertEquals(DebugPanelContent.Loaded(item), viewModel.state.value.content)

        // Three clears bring the content back to Idle with no previousState. One more clear emits
        // CloseDialog.
        repeat(3) { viewModel.dispatch(DebugPanelAction.ClearAction) }
        assertEquals(DebugPanelContent.Idle, viewModel.state.value.content)
        assertNull(viewModel.state.value.previousState)
        viewModel.dispatch(DebugPanelAction.ClearAction)
        assertEquals(ReportEffect.CloseDialog, awaitEffect())
    }

    @Test
    fun theNetworkLogKeepsSuccessfulResponsesAndItsLast100EntriesOnlyWhileEnabled() {
        val log = NetworkDebugLog.obtain()
        // Logged while logging is off, so this entry is not kept.
        log.logRequest(0, "GET", "https://ads.example/off", null, null, 200, emptyMap(), null)
        NetworkDebugSettings.isEnabled = true
        // While enabled, 103 entries are logged (ids 1 to 103), and only the last 100 are kept.
        // That leaves ids 4 to 103: entries[0] is id 4, entries[98] is the failed POST with id
        // 102, and entries[99] is id 103, which has no response.
        for (id in 1L..101L) log.logRequest(id, "GET", "https://ads.example/$id", null, null, 200, emptyMap(), null)
        log.logRequest(102, "POST", "https://ads.example/fail", null, "{}", 500, emptyMap(), "Server error")
        log.logRequest(103, "GET", "https://ads.example/no-answer", null, null, null, null, "timeout")

        val entries = log.getEntries()
        assertEquals(100, entries.size)
        assertEquals(4L, entries.first().request.id)
        assertEquals(200, entries[0].response?.statusCode)
        assertEquals("Server error", entries[98].response?.errorMessage)
        assertNull(entries[99].response)
    }

    @Test
    fun theErrorIndicatorOpensAndClosesItsDescription() {
        // Child 0 is the toggle and child 1 is the description. The description starts hidden, and
        // each click on the toggle shows or hides it, with the toggle selected while it is open.
        val indicator = ExpandableDescriptionView(context, DimensionConverter()).apply { setDescription("Ad view is hidden") }
        val toggle = indicator.getChildAt(0)
        val description = indicator.getChildAt(1) as TextView

        assertEquals(View.GONE, description.visibility)
        toggle.performClick()
        assertEquals(View.VISIBLE, description.visibility)
        assertTrue(toggle.isSelected)
        toggle.performClick()
        assertEquals(View.GONE, description.visibility)
    }
}
