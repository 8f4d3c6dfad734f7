/*
 * Builds a horizontal row with a toggle view and a description text that starts hidden. Clicking
 * the toggle flips its selected state and shows or hides the text. Setup runs once from init: it
 * pads the row by 4 dp, adds the toggle first and the text second, and gives the text 3 dp
 * padding, a white fill with a 2 dp red border, and 2 dp side and bottom margins. setDescription
 * changes only the text, not whether it is visible.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.roundToInt

internal class ExpandableDescriptionView(
    context: Context,
    dimensionConverter: DimensionConverter,
) : LinearLayout(context) {

    /**
     * The toggle's selected state doubles as the open flag: when it is selected, the description
     * is showing.
     */
    private val toggleView = ExclamationMarkView(context, dimensionConverter)
    private val descriptionView = TextView(context)
    private val dimensionConverter = dimensionConverter

    private val toggleClickListener =
        View.OnClickListener { view ->
            onToggleClicked(view)
        }

    init {
        setupViews(context)
    }

    private fun onToggleClicked(view: View) {
        // isOpen is read before the flip. So a click on a selected toggle hides the text, and GONE
        // also frees its layout space, while a click on an unselected toggle shows it.
        val isOpen = toggleView.isSelected
        toggleView.isSelected = !isOpen
        descriptionView.visibility = if (isOpen) View.GONE else View.VISIBLE
    }

    fun setDescription(description: String) {
        descriptionView.text = description
    }

    private fun setupViews(context: Context) {
        orientation = HORIZONTAL
        val padding: Int = DimensionConverter.dpToPx(context, 4.0f)
        setPadding(padding, padding, padding, padding)
        toggleView.setOnClickListener(toggleClickListener)
        addView(toggleView)

        val descriptionPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            3.0f,
            context.getResources().getDisplayMetrics()
        ).roundToInt()
        descriptionView.setPadding(
            descriptionPadding,
            descriptionPadding,
            descriptionPadding,
            descriptionPadding
        )
        val strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2.0f,
            context.getResources().getDisplayMetrics()
        ).roundToInt()
        val gradientDrawable: GradientDrawable = GradientDrawable()
        gradientDrawable.setColor(Color.WHITE)
        gradientDrawable.setStroke(strokeWidth, Color.RED)
        descriptionView.background = gradientDrawable
        addView(descriptionView)

        val descriptionMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2.0f,
            context.getResources().getDisplayMetrics()
        ).roundToInt()
        // This cast works only after the addView above, which gives the text default LinearLayout
        // params. Before that call getLayoutParams returns null and the cast would throw.
        val layoutParams: ViewGroup.MarginLayoutParams =
            descriptionView.getLayoutParams() as LinearLayout.LayoutParams

        layoutParams.setMargins(descriptionMargin, 0, descriptionMargin, descriptionMargin)
        // The params are assigned back so that the view lays out again with the new margins.
        descriptionView.layoutParams = layoutParams
        descriptionView.visibility = View.GONE
    }
}
