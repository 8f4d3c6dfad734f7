/*
 * Small checks of three helpers: a binding lambda that applies an AdItemBinding to each item,
 * getThemeColor on a themed context, and ShowNotice equality and defaults.
 */
package com.yandex.mobile.ads.impl

import android.app.Application
import android.graphics.Color
import android.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmallPiecesTest {

    private class Banner(val title: String) : AdItem

    @Test
    fun anAdItemIsBoundToWhatTheBindingsMapperGives() {
        val bind = AdBindingLambda(AdItemBinding { (it as Banner).title.uppercase() })

        // The lambda serves directly as a mapping function, so each Banner becomes its upper-cased
        // title.
        assertEquals(listOf("A", "B"), listOf(Banner("a"), Banner("b")).map(bind))
    }

    @Test
    fun aThemeColorIsTheThemesValueAndZeroWhenTheThemeLacksIt() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light)

        // Material Light defines colorAccent, so the result is an opaque color with alpha 255.
        assertEquals(255, Color.alpha(context.getThemeColor(android.R.attr.colorAccent)))
        // This framework theme lacks appcompat's colorPrimary, so the result is 0.
        assertEquals(0, context.getThemeColor(androidx.appcompat.R.attr.colorPrimary))
    }

    @Test
    fun showNoticesAreEqualByAllFourFieldsAndTheEmptyOnesAreDefaults() {
        val notice = ShowNotice(50, 1000L, ShowNoticeType.UNDEFINED, null)

        assertEquals(notice, ShowNotice(50, 1000L, ShowNoticeType.UNDEFINED, null))
        assertNotEquals(notice, ShowNotice(50, 1000L, ShowNoticeType.UNDEFINED, "https://ads.example/notice"))
        // The no-argument ShowNotice equals one built from 0, 0L, UNDEFINED and null.
        assertEquals(ShowNotice(0, 0L, ShowNoticeType.UNDEFINED, null), ShowNotice())
    }
}
