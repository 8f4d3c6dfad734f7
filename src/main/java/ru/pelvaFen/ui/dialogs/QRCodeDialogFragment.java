/*
 * Shows a QR code image for a picture. The factory stores the picture in the arguments, and
 * onCreate reads it back. setup() builds a request from the picture's sid and loads the image from
 * the server without caching. A successful load reveals the title, and a failed load closes the
 * dialog.
 */
package ru.pelvaFen.ui.dialogs;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.GlideImageLoader;

/**
 * Диалог для отображения QR-кода
 */

public class QRCodeDialogFragment extends DialogFragment {

    /**
     * Argument key shared by the factory and onCreate.
     */
    public static final String IMG_OBJ = "img_obj";

    private ImgObj mImgObj;
    ImageView mImageView;
    TextView mTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments neither the style nor mImgObj is set, so the dialog is meant to be
        // created through getInstance().
        if (getArguments() != null) {
            setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
            mImgObj = getArguments().getParcelable(IMG_OBJ);
        }
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_qrcode, container, false);
        mImageView = view.findViewById(R.id.qr);
        mTitle = view.findViewById(R.id.title);
        setup();
        return view;
    }

    private void setup() {
        // Nothing is loaded when the picture has no sid; the dialog then stays empty.
        if (getContext() != null && mImgObj.getSid() != null) {
            // Appends a random number in [0, 10), so each opening yields a different URL, e.g.
            // "abc:3.71..." for sid "abc".
            String request = mImgObj.getSid() + ":" + (Math.random() * 10);
            String protocol = "http";
            // https is used only from API 25 (N_MR1) up; older devices request over http.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                protocol = "https";
            }

            String url = protocol + "://wallpaper-app.example/app/qr.php?code=" + request;

            GlideImageLoader.loadWithoutCache(getContext(), url, mImageView, new GlideImageLoader.LoadCallback() {
                @Override
                public void onSuccess() {
                    mTitle.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    try {
                        // The load may end after the fragment's state is saved, when dismiss() can
                        // throw, so the exception is caught and logged.
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Use this factory so that onCreate finds the picture under IMG_OBJ.
     */
    public static QRCodeDialogFragment getInstance(ImgObj imgObj) {
        QRCodeDialogFragment instance = new QRCodeDialogFragment();

        // Supply input as an argument
        Bundle args = new Bundle();
        args.putParcelable(IMG_OBJ, imgObj);

        instance.setArguments(args);

        return instance;
    }
}
