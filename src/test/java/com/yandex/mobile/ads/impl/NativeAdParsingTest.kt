/*
 * Tests how native-ad JSON becomes typed Asset values. The converter and NativeAdAssetsParser read
 * an {"assets":[...]} array: optional assets that fail are dropped, and a failing required asset
 * fails the whole parse. Media values choose among an images array, a single image, an aspect
 * ratio and a video. A filter keeps only assets whose view is shown. The parse helper builds the
 * same envelope, so single raw asset objects can be fed straight to the parser.
 */
package com.yandex.mobile.ads.impl

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeAdParsingTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Forcing this lazy value throws IllegalStateException, so any path here that actually reads
     * the reporter throws.
     */
    private val reporter = LazyAppMetricaReporter(lazy { error("") })

    /**
     * Height is always 10 and the width also names the URL: image(64) gives width 64 and a URL
     * ending "/64.png", matching ImageValue(64, 10, ".../64.png") below.
     */
    private fun image(width: Int) = """{"url":"https://ads.example/$width.png","width":$width,"height":10}"""

    /**
     * Assets are joined with ", " inside one array, so parse(a, b) reads {"assets":[a, b]} and
     * returns the kept assets in input order.
     */
    private fun parse(vararg assets: String) = NativeAdAssetsParser(context, reporter)
        .parseAssets(JSONObject().put("assets", JSONArray("[${assets.joinToString()}]")), Base64EncodingParameters())

    @Test
    fun responseConvertsIntoItsAssetsAndAMissingRequiredAssetFails() {
        // Both conversions report into this one queue, so the assertions expect the first outcome
        // (the asset list) before the second (the error code).
        val results = LinkedBlockingQueue<Any>()
        val listener = object : ResponseConverterListener {
            override fun onResponseConverted(nativeAdResponse: NativeAdResponse) = results.put(nativeAdResponse.assets)
            override fun onResponseConversionFailed(error: AdFetchRequestError) = results.put(error.code)
        }
        val title = """{"name":"title","type":"string","required":true,"value":"Wallpapers","link":{"url":"https://ads.example/c",
            "actions":[{"type":"feedback","items":[{"title":"Hide","url":"https://ads.example/h"}]}]}}"""
        val assets = """{"assets":[$title,{"name":"icon","type":"image","required":true,"value":${image(64)}},
            {"name":"rating","type":"number","required":false,"value":4.5},
            {"name":"review_count","type":"string","required":false,"value":"12345"}]}"""
        val converter = NativeResponseConverter(context, reporter)
        converter.convertResponse(AdResponse(AdType.NATIVE, "R-M-1", assets), listener)
        // An empty title value makes a required asset fail, so this conversion is expected to
        // report an error instead of assets.
        converter.convertResponse(AdResponse(AdType.NATIVE, "R-M-1", assets.replace("\"Wallpapers\"", "\"\"")), listener)

        val link = Link("https://ads.example/c", listOf(TitleAction("feedback", listOf(TitleAction.Item("Hide", "https://ads.example/h")))))
        // The image JSON becomes ImageValue(width, height, url), rating 4.5 becomes the Float
        // 4.5f, and review_count "12345" is regrouped as "12,345"; the required flag is not kept
        // in an Asset.
        assertEquals(listOf(Asset("title", "string", "Wallpapers", link), Asset("icon", "image", ImageValue(64, 10,
            "https://ads.example/64.png")), Asset("rating", "number", 4.5f), Asset("review_count", "string", "12,345")),
            results.poll(10, TimeUnit.SECONDS))
        assertEquals(1, results.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun failingOptionalAssetsAreSkippedAndFailingRequiredOnesFailTheParse() {
        // Each entry lacks its closing brace so either required flag can be appended. All five are
        // expected to fail: the text "null", a zero-width image, an "html" type, a link without
        // url, and a link whose only action is an item-less "close".
        val failing = listOf(
            """{"name":"title","type":"string","value":"null"""",
            """{"name":"icon","type":"image","value":${image(0)}""",
            """{"name":"domain","type":"html","value":"x"""",
            """{"name":"sponsored","type":"string","value":"Ads","link":{"actions":[]}""",
            """{"name":"feedback","type":"string","value":"x","link":{"url":"u","actions":[{"type":"close","items":[]}]}""")
        // A null body is kept as a null value, and a required non-numeric review_count "many"
        // passes through unchanged instead of being regrouped.
        val kept = """{"name":"body","type":"string","required":false,"value":null}""" to
            """{"name":"review_count","type":"string","required":true,"value":"many"}"""

        assertEquals(listOf(Asset("body", "string", null), Asset("review_count", "string", "many")),
            parse(*failing.map { "$it,\"required\":false}" }.toTypedArray(), kept.first, kept.second))
        // The JSON is the assertion message, so a failure names the asset that parsed
        // unexpectedly.
        failing.forEach { assertThrows(it, NativeAdParseException::class.java) { parse("$it,\"required\":true}") } }
        assertEquals(NativeAsset(NativeAsset.AssetType.TEXT, null), NativeAssetParser().parse(JSONObject("""{"value":null}""")))
    }

    @Test
    fun mediaPrefersItsImagesAndNeedsValidImagesOrMediaUnlessItHasAVideo() {
        fun media(value: String) = parse("""{"name":"media","type":"media","required":true,"value":$value}""")[0].value

        // A non-empty images array wins, so the single width-20 image is ignored.
        assertEquals(NativeAdAssets(null, null, listOf(ImageValue(10, 10, "https://ads.example/10.png"))),
            media("""{"images":[${image(10)}],"image":${image(20)}}"""))
        assertEquals(NativeAdAssets(MediaValue(1.5f), null, listOf(ImageValue(20, 10, "https://ads.example/20.png"))),
            media("""{"images":[],"image":${image(20)},"media":{"aspectRatio":1.5}}"""))
        // With a video present even a zero-width image is accepted, unlike the failing zero-width
        // icon above.
        assertEquals(NativeAdAssets(null, VideoAsset("https://ads.example/v.mp4"), listOf(ImageValue(0, 10,
            "https://ads.example/0.png"))), media("""{"images":[${image(0)}],"video":{"url":"https://ads.example/v.mp4"}}"""))
        listOf("""{"media":{"aspectRatio":0}}""", """{"images":[${image(0)}],"media":{"aspectRatio":1}}""", "{}", "null")
            .forEach { assertThrows(it, NativeAdParseException::class.java) { media(it) } }
    }

    @Test
    fun onlyAssetsWhoseViewIsRenderedAreNamed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val views = mapOf("title" to TextView(activity), "body" to TextView(activity).apply { visibility = View.GONE })
        activity.setContentView(LinearLayout(activity).apply { views.values.forEach { addView(it, 100, 20) } })
        shadowOf(Looper.getMainLooper()).idle()
        val adapter = object : AssetViewAdapter {
            override fun getAssetView(asset: Asset<*>) = views[asset.name]
        }

        // body has a view but it is GONE, and icon has no view, so only title remains.
        assertEquals(listOf("title"), AssetsFilter(listOf("body", "title", "icon").map { Asset(it, "string", it) })
            .filterAssets(adapter))
    }
}
