/*
 * Adds two ways to close an ad-tune dialog: pulling its container down by a drag handle, and
 * tapping the background. Both paths hide the keyboard first and then call dismissSafely. The
 * views are looked up by id with safe calls, so a layout that lacks either view just gets no
 * listener for it.
 */
package com.yandex.mobile.ads.impl

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.yandex.mobile.ads.R

internal class AdTuneController(
    private val adTuneViewProvider: AdTuneViewProvider = AdTuneViewProvider(),
    private val keyboardUtils: KeyboardUtils = KeyboardUtils()
) {

    @SuppressLint("ClickableViewAccessibility")
    fun attachListeners(adTuneContainer: ViewGroup, dialog: Dialog) {
        adTuneContainer.findViewById<View>(R.id.adtune_drag_view_container)?.setOnTouchListener(
            DragTouchListener(
                container = adTuneContainer,
                dialog = dialog,
                keyboardUtils = keyboardUtils
            )
        )

        adTuneContainer.findViewById<ViewGroup>(R.id.adtune_background_view)?.setOnClickListener(
            BackgroundClickListener(
                dialog = dialog,
                keyboardUtils = keyboardUtils
            )
        )
    }

    private class BackgroundClickListener(
        private val dialog: Dialog,
        private val keyboardUtils: KeyboardUtils
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            keyboardUtils.hideKeyboard(view)
            dialog.dismissSafely()
        }
    }

    private class DragTouchListener(
        private val container: ViewGroup,
        private val dialog: Dialog,
        private val keyboardUtils: KeyboardUtils
    ) : View.OnTouchListener {

        /**
         * Raw screen Y recorded on ACTION_DOWN; every later event in the gesture measures the drag
         * from it.
         */
        private var dragStartY = 0.0f

        /**
         * Uses rawY so the offset is in screen coordinates and does not shift as the container it
         * sits in is translated. Example: down at 400 and move to 460 gives translationY 60, while
         * moving back to 380 clamps it to 0, so the container never rises above its rest position.
         * Other actions, such as ACTION_CANCEL, are not consumed and leave the translation as it
         * is.
         */
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            val yPoint = event.rawY
            return when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    dragStartY = yPoint
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    if (yPoint > dragStartY) {
                        container.translationY = yPoint - dragStartY
                    } else {
                        container.translationY = 0.0f
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // Any net downward movement at release dismisses, even a single pixel;
                    // otherwise the container stays where the last move put it.
                    if (yPoint > dragStartY) {
                        keyboardUtils.hideKeyboard(view)
                        dialog.dismissSafely()
                    }
                    true
                }
                else -> return false
            }
        }
    }
}
