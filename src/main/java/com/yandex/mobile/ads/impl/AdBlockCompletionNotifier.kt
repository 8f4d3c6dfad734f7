/*
 * Forwards only the block-completed event to the complete listener; the started event is ignored.
 */
package com.yandex.mobile.ads.impl

internal class AdBlockCompletionNotifier(
    private val adBlockCompleteListener: AdBlockCompleteListener,
) : AdBlockStateListener {

    override fun onAdBlockCompleted() {
        adBlockCompleteListener.onAdBlockComplete()
    }

    override fun onAdBlockStarted() {}
}
