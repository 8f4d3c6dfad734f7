/*
 * Checks native ad loading from a local server's JSON, binding of the loaded assets to views, and
 * the sizing helpers. load serves the given body at /ad and points the global config at that
 * server. It loads through a load manager and pumps the main looper until the first result,
 * collecting ads, "prepared" markers and errors in callback order. The binding test then binds the
 * loaded adapter to a view adapter keyed by asset name.
 */
package com.yandex.mobile.ads.impl

import android.app.Application
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import com.monetization.ads.mediation.nativeads.MediatedNativeAdImage
import com.sun.net.httpserver.HttpServer
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAdAdapter
import com.yandex.mobile.ads.nativeads.NativeAdLoadListenerInternal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeAdLoadBindTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * A required 64×32 image asset that both load tests reuse.
     */
    private val icon = """{"name":"icon","type":"image","required":true,"value":{"url":"https://ads.example/i.png","width":64,"height":32}}"""

    private fun load(body: String): List<Any> {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A response length of 0 sends the body chunked.
        server.createContext("/ad") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write(body.toByteArray()) } }
        server.start()
        AdsSdk.getInstance().setConfiguration(SdkConfiguration.Builder().setAdHost("http://127.0.0.1:${server.address.port}").build())
        val results = mutableListOf<Any>()
        val manager = NativeAdLoadManager(context, SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") })))
        manager.setLoadListener(NativeAdLoadListener(object : NativeAdLoadListenerInternal {
            override fun onAdLoaded(nativeAd: NativeAdAdapter) { results += nativeAd }
            override fun onAdPrepared(nativeAd: NativeAdAdapter) { results += "prepared" }
            override fun onAdFailedToLoad(error: AdRequestError) { results += error }
        }))
        manager.loadAd(AdRequestConfiguration("R-M-1"))
        // Up to 500 rounds of idling plus a 10 ms sleep, stopping once the first result arrives.
        // Later callbacks that run during the same idle are kept too.
        for (i in 1..500) if (results.isEmpty()) ShadowLooper.idleMainLooper().also { Thread.sleep(10) }
        server.stop(0)
        return results
    }

    @Test
    fun loadedAdBindsItsTitleAndScaledImageToTheViews() {
        val results = load("""{"assets":[{"name":"title","type":"string","required":true,"value":"Wallpapers",
            "link":{"url":"https://ads.example/c"}},$icon]}""")
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        // Maps the 100×100 bitmap by URL, so the image binder can find it for the icon's URL.
        val images = NativeAdImageProcessor(context).mapBitmapsByUrl(listOf(MediatedNativeAdImage("https://ads.example/i.png",
            drawable = BitmapDrawable(context.resources, bitmap))))
        val title = TextView(context)
        val image = ImageView(context)
        val clicked = mutableListOf<String>()
        (results[0] as NativeAdAdapter).bindNativeAd(NativeAdViewAdapter(mapOf("title" to AssetViewConfigurator(title),
            "icon" to AssetViewConfigurator(image, ImageViewBinder(ImageView(context), ImageProvider(images), AdResponse(AdType.NATIVE, "R-M-1", ""))))),
            ClickListenerConfigurator { _, asset -> clicked += asset.name })
        // "prepared" follows the loaded ad, and nothing else is recorded.
        assertEquals(listOf("prepared"), results.drop(1))
        assertEquals("Wallpapers", title.text.toString())
        // The 100×100 bitmap is scaled to 100×50, the icon's 64:32 ratio of 2:1 at full width.
        assertEquals(100 to 50, (image.drawable as BitmapDrawable).bitmap.let { it.width to it.height })
        // Only the title, which has a link, records a click.
        assertEquals(listOf("title"), clicked)
    }

    @Test
    fun loadWithoutItsRequiredTitleFails() {
        // An empty value for the required title makes parsing fail, even after a valid icon.
        val error = load("""{"assets":[$icon,{"name":"title","type":"string","required":true,"value":""}]}""")[0] as AdRequestError
        assertEquals(IntegrationErrors.nativeResponseParsingError().code, error.code)
    }

    @Test
    fun widerImageFitsAndIsScaledAndCroppedToItsRatio() {
        val view = RectF(0f, 0f, 200f, 100f)
        // Media twice as wide as the 200×100 view gives a fit error of 50.
        assertEquals(50f, MediaSize(400f, 100f).calculateFitError(view, RectF(0f, 0f, 400f, 100f)), 0.01f)
        // A 30×40 bitmap scaled and cropped to a 16:9 image value comes out at 32×18.
        val scaled = BitmapScaler().scaleAndCrop(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888), ImageValue(16, 9, ""))
        assertEquals(32 to 18, scaled.width to scaled.height)
    }

    @Test
    @Config(qualifiers = "w900dp-h500dp-land")
    fun fullWidthLiftsOnlyTheWidthCap() {
        // Both specs offer up to 1000 px.
        val spec = { size: Int -> MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST) }
        val sizes = listOf(false, true).map { fullWidth ->
            MeasureSpecResolver(context, fullWidth).resolve(spec(1000), spec(1000)).let {
                MeasureSpec.getSize(it.widthMeasureSpec) to MeasureSpec.getSize(it.heightMeasureSpec)
            }
        }
        // Without full width, the width is capped at 420; with it, the full 900 is allowed. The
        // height is 350 either way.
        assertEquals(listOf(420 to 350, 900 to 350), sizes)
    }
}
