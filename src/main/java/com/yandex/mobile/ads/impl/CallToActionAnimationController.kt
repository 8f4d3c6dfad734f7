/*
 * Schedules a call-to-action animation on a text view to start after a fixed delay, posting it
 * through a handler that runs on the main thread by default, and can cancel both the pending post
 * and a running animation.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView

class CallToActionAnimationController @JvmOverloads constructor(
    context: Context,
    private val handler: Handler = Handler(Looper.getMainLooper()),
    private val callToActionAnimator: AnimatorController<TextView> =
        CallToActionAnimatorFactory.create(context)
) {

    companion object {

        private const val CALL_TO_ACTION_DELAY_MILLIS = 2000L
    }

    fun cancelCallToAction() {
        // Passing null removes every pending callback and message on this handler, not only the
        // ones posted here.
        handler.removeCallbacksAndMessages(null)

        callToActionAnimator.cancel()
    }

    fun startCallToActionAnimation(callToActionView: TextView) {
        val callToActionRunnable = AnimationRunnable(callToActionView, callToActionAnimator)
        handler.postDelayed(callToActionRunnable, CALL_TO_ACTION_DELAY_MILLIS)
    }
}
