/*
 * Backs a spinner with a fixed array of strings and standard platform layouts, optionally
 * colouring the text of the closed spinner.
 */
package ru.pelvaFen.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** A spinner's list of plain text entries. */
public class SpinnerAdapter extends ArrayAdapter<String> {

    private final int mColor;

    public SpinnerAdapter(Context context, String[] items) {
        this(context, items, 0);
    }

    /** The chosen entry is shown in the colour resource color (0: the theme's). */
    public SpinnerAdapter(Context context, String[] items, int color) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The resource id is resolved once here. A value of 0 in mColor means no colour is
        // applied.
        mColor = color == 0 ? 0 : ContextCompat.getColor(context, color);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Only the closed spinner's view is recoloured. Drop-down rows keep the platform colour
        // because getDropDownView is not overridden.
        if (mColor != 0) ((TextView) view).setTextColor(mColor);
        return view;
    }
}
