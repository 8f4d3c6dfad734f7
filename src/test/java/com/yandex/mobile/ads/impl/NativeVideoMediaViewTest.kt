/*
 * Tests how a native video asset reaches the screen. The view factory's binder places a texture
 * container inside a CustomizableMediaView, and the scale type comes from the view's XML
 * attribute. The presenter then gives the container's TextureView to the player. The progress
 * presenter and the start tracker are driven by hand through onVideoProgress calls, and the shared
 * trackers record each start.
 */
package com.yandex.mobile.ads.impl

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.ProgressBar
import android.widget.TextView
import com.monetization.ads.nativeads.CustomizableMediaView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import player.PlainVideoAdPlayer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeVideoMediaViewTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val module = SdkEnvironmentModule(LazyAppMetricaReporter(lazy { error("") }))
    private val response = AdResponse(AdType.NATIVE, "R-M-1", "ad")
    /**
     * JUnit makes a new instance per test, so this list only holds the current test's starts, each
     * as (volume, position).
     */
    private val starts = mutableListOf<Pair<Float, Long>>()
    private val trackers = VideoAdTrackers(TrackerList().apply {
        add(object : VideoTracker { override fun onStart(volume: Float, position: Long) { starts += volume to position } })
    })

    /**
     * Only the media view and the optional video vary; every other collaborator is an empty
     * object. The returned binder serves both bindMediaView and isAvailable.
     */
    private fun bind(mediaView: CustomizableMediaView, video: VideoAsset?) = NativeVideoViewFactory(module, response)
        .bindVideoView(mediaView, object : CustomControls {}, AdConfiguration(AdType.NATIVE, module), object : ImpressionEventsObservable {},
            object : AdElementsEventsListener {}, object : NativeForcePauseObserver {}, NativeAdControllers(),
            object : MediaViewRenderController {}, ImageProvider(), null, video)

    @Test
    fun videoAssetBuildsTextureContainerWithItsScaleTypeAndReportsStart() {
        // This "fill" value is what getScaleType later reads back as VideoScaleType.FILL.
        val attrs = Robolectric.buildAttributeSet().addAttribute(ru.pelvaFen.R.attr.monetization_internal_video_scale_type, "fill").build()
        val mediaView = CustomizableMediaView(activity, attrs)
        activity.setContentView(mediaView, LayoutParams(400, 300))
        val video = VideoAsset("http://cdn.example/v.mp4", VideoSettings(false, true, true))
        val binder = bind(mediaView, video)
        binder.bindMediaView(mediaView, NativeAdAssets(null, video, null))
        // Binding posts work to the main looper, which must run before the container can be read
        // as the media view's first child.
        ShadowLooper.idleMainLooper()
        val container = mediaView.getChildAt(0) as VideoTextureContainer
        assertEquals(VideoScaleType.FILL, NativeVideoScaleTypeProvider().getScaleType(mediaView))
        assertEquals(true, binder.isAvailable(mediaView, NativeAdAssets(null, video, null)))

        val player = PlainVideoAdPlayer(20000)
        val adapter = object : VideoViewAdapter { override val videoView = container }
        NativeVideoPresenter(activity, response, AdConfiguration(AdType.NATIVE, module), player, video,
            VideoOptions(VideoScaleType.FILL, false, true, true), adapter, object : PlaybackParametersProvider {
                override fun getReportData() = error("")
            }, trackers, object : ImpressionTrackingListener {}, object : NativeVideoPlaybackEventListener {
                override fun onVideoCompleted() = Unit
                override fun onVideoPaused() = Unit
            }, ImageProvider(), null).bindNativeVideoView(container)

        // Binding the presenter is expected to report exactly one start, at volume 0 and position
        // 0.
        assertEquals(listOf(0f to 0L), starts)
        assertEquals(container.textureView, player.textureView)
        assertEquals(View.GONE, container.placeholderView.progressBar.visibility)
    }

    @Test
    fun scaleTypeNullWithoutAttributeAndNoVideoIsUnavailable() {
        val mediaView = CustomizableMediaView(activity)
        assertNull(NativeVideoScaleTypeProvider().getScaleType(mediaView))
        // Without a video asset the binder reports the media view as unavailable.
        assertFalse(bind(mediaView, null).isAvailable(mediaView, null))
    }

    @Test
    fun progressUpdatesBarAndCountdownAndStartIsTrackedOnceWhileVisible() {
        val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
        val countDown = TextView(activity)
        // The container is built by hand, so the bar and the countdown text are the exact views
        // the presenter updates.
        val container = VideoTextureContainer(activity, VideoPlaceholderView(activity), android.view.TextureView(activity),
            ActionViewsContainer(activity, null, ActionViewsContainer.ProgressViews(bar, countDown)))
        VideoProgressPresenter(object : VideoViewAdapter { override val videoView = container }).onVideoProgress(2500, 10000)
        assertEquals(2500, bar.progress)
        // Progress 2500 of 10000 sets the bar to 2500 and leaves 7500, shown as "8".
        assertEquals("8", countDown.text.toString())

        val tracker = VideoStartTracker(object : VideoViewProvider { override fun getVideoView() = container }, trackers,
            PlainVideoAdPlayer(10000))
        // The container is not yet in a window, so no start is tracked.
        tracker.onVideoProgress(0, 10000)
        activity.setContentView(container, LayoutParams(400, 300))
        ShadowLooper.idleMainLooper()
        // Once attached, a zero duration still tracks nothing. The first call with a real
        // duration, at 200, records the start, and the call at 300 does not repeat it.
        tracker.onVideoProgress(100, 0)
        tracker.onVideoProgress(200, 10000)
        tracker.onVideoProgress(300, 10000)
        assertEquals(listOf(1f to 200L), starts)
    }
}
