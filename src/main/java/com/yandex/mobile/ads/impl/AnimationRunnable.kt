package com.yandex.mobile.ads.impl

import android.widget.TextView

/** Starts the controller's animation of the view when run. */
class AnimationRunnable(private val view: TextView, private val animatorController: AnimatorController<TextView>) : Runnable {
    override fun run() = animatorController.start(view)
}
