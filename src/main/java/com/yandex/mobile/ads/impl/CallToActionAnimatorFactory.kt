/*
 * Each call builds a new controller, and each controller keeps at most one animation running.
 * Start replaces the running animation, and cancel stops it and forgets it.
 */
package com.yandex.mobile.ads.impl

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.TextView

/** Makes the call-to-action animation: the button pulses (grows a tenth and back) twice. */
object CallToActionAnimatorFactory {
    @JvmStatic
    fun create(context: Context): AnimatorController<TextView> = object : AnimatorController<TextView> {
        private var animator: Animator? = null

        override fun start(view: TextView) {
            // Cancelling first stops any pulse still running, so two animator sets never drive the
            // same view's scale at once.
            cancel()
            val scale = floatArrayOf(1f, 1.1f, 1f, 1.1f, 1f)
            animator = AnimatorSet().apply {
                playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, *scale), ObjectAnimator.ofFloat(view, View.SCALE_Y, *scale))
                // The whole double pulse takes one second, set on the set for both axes: five
                // values give four steps of 250 ms each.
                duration = 1000
                start()
            }
        }

        override fun cancel() {
            animator?.cancel()
            animator = null
        }
    }
}
