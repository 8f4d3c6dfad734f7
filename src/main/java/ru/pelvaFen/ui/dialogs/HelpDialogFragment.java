/*
 * Shows a help dialog whose content is chosen by the fragment tag passed when it is shown. The tag
 * "not_work" reveals a block with a button that asks the system to exempt this app from battery
 * optimization, falls back to the app's details settings, and shows a toast if neither screen
 * opens. Any other tag is read as the name of a string resource, and that text fills the help
 * block. onCreate reads the tag once and onCreateView uses it, so the dialog has to be shown with
 * a tag.
 */
package ru.pelvaFen.ui.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import ru.pelvaFen.R;

/**
 * Диалог помощи
 */

public class HelpDialogFragment extends DialogFragment{

    LinearLayout mHelp;
    TextView mText;
    /**
     * Fragment tag captured in onCreate; either "not_work" or the name of a string resource.
     */
    String tag;
    LinearLayout mNotWork;
    TextView mBtnSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
        tag = getTag();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_halp, container, false);
        mNotWork = view.findViewById(R.id.not_work);

        // Captured as a final local so the click lambda can build the "package:" URI without
        // calling getContext() later.
        final String packageName = getContext().getPackageName();
        // The tag is the receiver of equals, so a missing tag fails here before any view is
        // filled.
        if (tag.equals("not_work")){
            mNotWork.setVisibility(View.VISIBLE);
            mBtnSettings = view.findViewById(R.id.btn_settings);
            mBtnSettings.setTextColor(ContextCompat.getColor(getContext(), R.color.accent));
            mBtnSettings.setOnClickListener(v -> {
                try {
                    // Starting this screen can throw, for example when no activity handles it, so
                    // the app details screen is the fallback.
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (Exception ignored) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);
                    } catch (Exception ignored1) {
                        // Reached only when both settings screens fail to start.
                        Toast.makeText(getContext(), R.string.dont_open_battery_settings, Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after any of the three outcomes, so the dialog always closes once the
                // button is tapped.
                dismiss();
            });
        } else {
            Log.d("mText", tag);
            mText = view.findViewById(R.id.text);
            // Resolves the tag as a string resource of this package, so a tag such as
            // "help_wallpaper" shows R.string.help_wallpaper; the tag must name an existing
            // string.
            mText.setText(getResources().getIdentifier(tag, "string", getContext().getPackageName()));

            mHelp = view.findViewById(R.id.help);
            // The help block is shown only in this branch; the not_work block is shown only in the
            // other.
            mHelp.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
