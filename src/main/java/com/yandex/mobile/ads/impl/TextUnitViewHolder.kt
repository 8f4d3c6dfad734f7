/*
 * View holder that shows a text unit's text in its item_text view.
 */
package com.yandex.mobile.ads.impl

import android.view.View
import android.widget.TextView
import com.yandex.mobile.ads.R

internal class TextUnitViewHolder(
    itemView: View
) : BaseViewHolder(itemView) {

    private val textView: TextView = itemView.findViewById(R.id.item_text)

    override fun bind(unit: ViewUnit) {
        // Throws ClassCastException for any ViewUnit other than Text.
        val textUnit = unit as ViewUnit.Text
        textView.text = textUnit.text
    }

}
