/*
 * Checks that a slider design built from div data goes from configuration through view preloading
 * into a native ad view, and that a deeplink action starts an activity. The first test binds the
 * design and pod to a slider handler and builds a configuration from it. It preloads one view from
 * an ad pod holding that design and wraps the view in a preload holder. It then creates a layout
 * design, inflates and binds it, and sends an action through the binder's configurator into the
 * shared click list.
 */
package com.yandex.mobile.ads.impl

import android.app.Application
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import com.monetization.ads.nativeads.ExtendedNativeAdView
import com.yandex.div2.DivData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DivKitDesignTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun designLayoutGetsConfigurationAndBindsPreloadedView() {
        val pod = object : AdPodData { override fun videoData() = listOf("https://ads.example/v.mp4") }
        val design = DivData("pod-design")
        val clicks = mutableListOf<String>()
        // The lazy reporter throws as soon as its value is read, so any step that reads it fails
        // this test.
        val slider = SliderDivExtensionHandler(SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") })).eventReporter)
            .apply { bind(design, pod) }
        val configuration = SliderDivConfigurationCreator().createDivConfiguration(context, slider, ClickHandler { clicks += it })
        // The order is checked as well as the classes: the slider handler comes first and the
        // click extension second.
        assertEquals(listOf(SliderDivExtensionHandler::class.java, DivClickExtension::class.java),
            configuration.extensionHandlers.map { it.javaClass })
        // preloadViews suspends, so runBlocking waits for it. The pod has one asset, so single()
        // requires exactly one preloaded view.
        val preloaded = runBlocking {
            DivKitPreloader(DivKitViewPreloader(context, configuration)).preloadViews(object : AdDataHolder {
                override fun adResponse() = object : AdDataHolder.AdPod { override fun assets() = listOf(design) }
                override fun adInfo() = "pod"
            })
        }.preloadedViews.single()
        val holder = DivKitPreloadHolder(Asset("media", "media", null), preloaded, object : ClickConnector {}, ClickHandler { clicks += it })
        val adConfiguration = AdConfiguration(AdType.NATIVE, SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") })))
        val layoutDesign = DivKitNativeAdViewFactory(holder, adConfiguration, DivKitAdBinderFactory(), object : LayoutDesignFactory<ExtendedNativeAdView> {})
            .createDesignComponent(context, AdResponse<String>(AdType.NATIVE, "R-M-1", null), pod, object : NativeAdEventListener {}, object : VideoEventController {})
        val adView = LayoutInflater.from(context).inflate(layoutDesign.layoutId, null) as ExtendedNativeAdView
        layoutDesign.designComponentBinder.bindDesignComponent(adView)
        // assertSame requires the preloaded instance itself to become the ad view's first child,
        // not a copy or a newly built view.
        assertSame(preloaded, adView.getChildAt(0))
        assertEquals(design, preloaded.divData)
        (layoutDesign.designComponentBinder as DesignComponentBinderImpl).divKitConfigurator.divKitActionHandler.handleAction("https://ads.example/click")
        // Both click handlers append to the same list, so one entry means exactly one of them
        // received the action URL.
        assertEquals(listOf("https://ads.example/click"), clicks)
    }

    @Test
    fun deeplinkActionOpensItsUrl() {
        val result = DeeplinkActionHandler(DeeplinkRenderer()).handleAction(View(context), DeeplinkAction("wallpapers://image/7"))
        // ActionResult(true) marks the action as handled.
        assertEquals(ActionResult(true), result)
        // The shadow context records the intent the handler started, and its data must be the
        // action's URL unchanged.
        assertEquals(Uri.parse("wallpapers://image/7"), shadowOf(context).nextStartedActivity.data)
    }
}
