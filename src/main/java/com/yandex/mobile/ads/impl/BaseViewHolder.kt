package com.yandex.mobile.ads.impl

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A debug panel row's views, bound to the row's unit. */
internal abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(unit: ViewUnit)
}
