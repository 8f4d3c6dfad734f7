package ru.pelvaFen.net.entities;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.pelvaFen.R;

/**
 * The warning block of an images response: a notice from the server shown over the viewer.
 */
public class Warning {

    private String text;

    /** Shows the notice in the box (its warning_text), or hides the box when there is none. */
    public void updateUI(Activity activity, LinearLayout box) {
        if (TextUtils.isEmpty(text)) {
            box.setVisibility(View.GONE);
            return;
        }
        ((TextView) box.findViewById(R.id.warning_text)).setText(text);
        box.setVisibility(View.VISIBLE);
    }
}
