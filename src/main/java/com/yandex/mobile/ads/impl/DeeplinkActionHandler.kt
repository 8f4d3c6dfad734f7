/*
 * Renders a deeplink action through DeeplinkRenderer using the clicked view's context, and always
 * reports the action as handled.
 */
package com.yandex.mobile.ads.impl

import android.view.View

class DeeplinkActionHandler(
    private val deeplinkRenderer: DeeplinkRenderer,
) : ActionHandler {
    override fun handleAction(view: View, action: Action): ActionResult {
        val deeplinkAction = action as DeeplinkAction

        deeplinkRenderer.render(view.context, deeplinkAction)

        return ActionResult(true)
    }
}
