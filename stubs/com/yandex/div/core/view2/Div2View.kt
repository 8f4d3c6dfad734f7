// Stand-in for com.yandex.div.core.view2.Div2View of the design renderer (the maker's, not fetched):
// the view a design is shown in, made with its configuration; it holds the design set on it and draws
// nothing of it.
package com.yandex.div.core.view2

import android.content.Context
import android.widget.FrameLayout
import com.yandex.div.core.DivConfiguration
import com.yandex.div2.DivData

class Div2View(context: Context, val divConfiguration: DivConfiguration) : FrameLayout(context) {

    var divData: DivData? = null
        private set

    fun setData(data: DivData) {
        divData = data
    }
}
