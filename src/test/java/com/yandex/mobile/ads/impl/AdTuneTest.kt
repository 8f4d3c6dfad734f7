/*
 * Checks how the feedback dialog reacts to touches. The container holds a background view and a
 * drag view, each with the resource id shown, and AdTuneController attaches its listeners after
 * the dialog is shown. A downward drag moves the container and a release then dismisses the
 * dialog, while an upward drag leaves it at rest. A click on the background also dismisses it. One
 * test also checks that AdtuneRequestRunnable matches only the scheme "mobileads" with the host
 * "adtune".
 */
package com.yandex.mobile.ads.impl

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.yandex.mobile.ads.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdTuneTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val container = FrameLayout(activity)
    private val dragView = View(activity).apply { id = R.id.adtune_drag_view_container }
    private val background = FrameLayout(activity).apply { id = R.id.adtune_background_view }
    private val dialog = Dialog(activity).apply {
        container.addView(background)
        container.addView(dragView)
        setContentView(container)
        show()
        AdTuneController().attachListeners(container, this)
    }

    /**
     * Each event lands at x=10 with the given y and a down time of 0, and goes straight to the
     * drag view.
     */
    private fun touch(action: Int, y: Float) =
        dragView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10f, y, 0))

    @Test
    fun theFeedbackViewFollowsADragDownAndIsDismissedOnReleaseAndItsRequestRuns() {
        var ran = 0
        // The runnable is named "adtune" and its callback counts runs. It runs here only because
        // the scheme and host match.
        val request = AdtuneRequestRunnable("adtune") { ran++ }
        if (request.matchesRequest("mobileads", "adtune")) request.run()

        touch(MotionEvent.ACTION_DOWN, 500f)
        touch(MotionEvent.ACTION_MOVE, 620f)
        // The translation follows the drag: 620 - 500 = 120.
        assertEquals(120f, container.translationY)
        touch(MotionEvent.ACTION_UP, 620f)
        // Idling the main looper runs pending work before the dialog's state is checked.
        ShadowLooper.idleMainLooper()

        assertFalse(dialog.isShowing)
        assertEquals(1, ran)
        assertFalse(request.matchesRequest("https", "adtune"))
        assertFalse(request.matchesRequest("mobileads", null))
    }

    @Test
    fun anUpwardDragStaysAtRestAndDoesNotDismissButABackgroundClickDoes() {
        touch(MotionEvent.ACTION_DOWN, 500f)
        // A move from 500 up to 400 leaves the translation at 0, and the release that follows does
        // not dismiss.
        touch(MotionEvent.ACTION_MOVE, 400f)
        assertEquals(0f, container.translationY)
        touch(MotionEvent.ACTION_UP, 400f)
        assertTrue(dialog.isShowing)

        background.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }
}
