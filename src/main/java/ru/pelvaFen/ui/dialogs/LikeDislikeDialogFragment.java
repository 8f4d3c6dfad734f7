/*
 * Asks the user whether they like the app and routes the answer. Like closes this dialog, opens a
 * comment dialog and stores rating state 1. Dislike closes it, opens a leave-message dialog and
 * stores state 2. Both use RateDialogHelper and SettingsPref through the hosting activity.
 */
package ru.pelvaFen.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ru.pelvaFen.R;
import ru.pelvaFen.helpers.RateDialogHelper;
import ru.pelvaFen.helpers.SettingsPref;

public class LikeDislikeDialogFragment extends DialogFragment {

    /**
     * The factory attaches an empty argument bundle; no input is needed.
     */
    public static LikeDislikeDialogFragment getInstance() {
        LikeDislikeDialogFragment instance = new LikeDislikeDialogFragment();

        // Supply input as an argument
        Bundle args = new Bundle();

        instance.setArguments(args);

        return instance;
    }



    LinearLayout mBg;
    LinearLayout mBtnBg;
    TextView mDisLike;
    TextView mLike;
    TextView mSeparator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.like_dislike_fragment_dialog, container, false);

        mDisLike = view.findViewById(R.id.dislike);
        mLike = view.findViewById(R.id.like);
        mSeparator = view.findViewById(R.id.separator);
        mBg = view.findViewById(R.id.dialog_bg);
        mBtnBg = view.findViewById(R.id.btns_bg);

        setup();

        return view;
    }

    private void setup() {
        // dismiss() only schedules removal, so getActivity() still returns the host in the same
        // click and the follow-up dialog can be opened from it.
        mLike.setOnClickListener(view -> {
            dismiss();
            if (getActivity() != null) {
                RateDialogHelper.showCommentDialog(getActivity());
                // Value 1 marks that the user chose like; the dislike branch stores 2.
                SettingsPref.setRateApp(getActivity(), 1);
            }
        });
        mDisLike.setOnClickListener(view -> {
            dismiss();
            if (getActivity() != null) {
                RateDialogHelper.showLeaveMessageDialog(getActivity());
                // Stored after the leave-message dialog is requested, matching the order used for
                // like.
                SettingsPref.setRateApp(getActivity(), 2);
            }
        });
    }
}
