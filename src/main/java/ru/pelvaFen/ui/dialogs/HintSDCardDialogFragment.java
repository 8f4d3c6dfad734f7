/*
 * Shows a hint dialog about the SD card with accept and cancel buttons. If the hosting context
 * implements IHintSDCardDialog, accept forwards the tap to it. Cancel only closes the dialog.
 */
package ru.pelvaFen.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ru.pelvaFen.R;

/**
 * диалог подсказки SDCard
 */

public class HintSDCardDialogFragment extends DialogFragment {

    /**
     * Null when the host does not implement the interface; accept then does nothing.
     */
    private IHintSDCardDialog mIHintSDCardDialog;
    Button mBtnAccept;
    Button mBtnCancel;

    public interface IHintSDCardDialog {
        void onHintSdCardDialogClick();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof check means a host without the interface is allowed and simply gets no
        // callback.
        if (context instanceof IHintSDCardDialog){
            mIHintSDCardDialog = (HintSDCardDialogFragment.IHintSDCardDialog) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_hint_sdcard, container, false);
        mBtnAccept = view.findViewById(R.id.btn_accept);
        mBtnCancel = view.findViewById(R.id.btn_cancel);

        // Accept does not dismiss; the dialog stays open unless the callback closes it.
        mBtnAccept.setOnClickListener(v -> {
            if (mIHintSDCardDialog != null) {
                mIHintSDCardDialog.onHintSdCardDialogClick();
            }
        });

        mBtnCancel.setOnClickListener(v -> dismiss());

        return view;
    }
}
