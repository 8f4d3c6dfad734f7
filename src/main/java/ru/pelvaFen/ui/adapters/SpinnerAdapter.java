package ru.pelvaFen.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/** A spinner's list of plain text entries. */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
