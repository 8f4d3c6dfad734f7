/*
 * Lets the user give or change a picture's rating. The factory packs the picture and a type (new
 * or edit) into the arguments, and onCreate restores them. setup() prepares the title and initial
 * stars, and sends the server request when the user touches the bar. The bar is disabled while the
 * request is running. On a reply with a body, the vote and the returned top value are saved
 * locally through RateHelper, the listener is told, and the dialog closes. Otherwise an error
 * toast appears and the bar returns to its previous state.
 */
package ru.pelvaFen.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.RateHelper;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.ui.widgets.CustomToast;
import ru.pelvaFen.wallpapers.entities.BestImg;

public class RateDialogFragment extends DialogFragment {

    public static final String IMG_OBJ = "img_obj";
    public static final String TYPE = "type";

    /**
     * TYPE_NEW starts with an empty bar; any other value is treated as an edit.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_EDIT = 1;

    private int mType;
    private ImgObj mImgObj;

    /**
     * Taken from the host in onAttach when the host implements RateListener, or set through
     * setRateListener().
     */
    private RateListener mRateListener;

    RatingBar mRatingBar;
    TextView mTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface throws here and the catch leaves any
            // listener set earlier in place.
            mRateListener = (RateListener) context;
        } catch (ClassCastException e) {
            // just ignore
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
        if (getArguments() != null) {
            // Defaults to 0, that is TYPE_NEW, when the key is absent.
            mType = getArguments().getInt(TYPE);
            mImgObj = getArguments().getParcelable(IMG_OBJ);
        }

    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_rate, container, false);
        mRatingBar = view.findViewById(R.id.rating);
        mTitle = view.findViewById(R.id.title);
        setup();
        return view;
    }

    private void setup() {

        if (mType == TYPE_NEW) {
            mTitle.setText(R.string.rate_picture);
        } else {
            // Prefills the stored vote; this programmatic change has fromUser false and sends no
            // request.
            mRatingBar.setRating(mImgObj.getVote());
            mTitle.setText(R.string.change_rate);
        }

        mRatingBar.setOnRatingBarChangeListener((r, rating, fromUser) -> {

            // Only touches by the user send a vote, so the resets in setup() and onFailure() do
            // not loop back into a request.
            if (fromUser) {
                if (getActivity() != null) {
                    // If the dialog is still attached and the vote still pending after 2 seconds,
                    // the title switches to the waiting text.
                    mTitle.postDelayed(() -> {
                        if (getActivity() != null && !mRatingBar.isEnabled()) {
                            mTitle.setText(getString(R.string.waiting));
                        }
                    }, 2000);
                }

                // Blocks a second vote while this one is pending; the delayed title check above
                // reads this state.
                mRatingBar.setEnabled(false);

                // Sends the bar's integer progress as the vote value for the picture's sid.
                Map<String, String> postData = RequestHelper.rateData(mImgObj.getSid(), mRatingBar.getProgress());

                Call<BestImg> call = HttpHelper.getInstance().getHttpService().rate(postData);

                call.enqueue(new Callback<BestImg>() {
                    @Override
                    public void onResponse(Call<BestImg> call, Response<BestImg> response) {
                        BestImg data = response.body();
                        if (data != null) {
                            // The vote is saved and the dialog dismissed only when a listener is
                            // present.
                            if (mRateListener != null) {
                                // The star value is truncated to an int, e.g. 4.0 becomes 4.
                                mImgObj.setVote((int) rating);
                                mImgObj.setTop(data.getTop());

                                // Persists the new vote and top value before the listener sees the
                                // updated object.
                                RateHelper.setRate(mImgObj);
                                mRateListener.rated(mImgObj);
                                try {
                                    // Wrapped because the reply can arrive after the fragment's
                                    // state is saved, when dismiss() can throw.
                                    dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // No body: handled as a failed request (error toast, the bar takes a
                            // new vote again).
                            onFailure(call, null);
                        }

                    }

                    @Override
                    public void onFailure(Call<BestImg> call, Throwable t) {
                        // The toast is skipped when the dialog is no longer attached, since
                        // getString needs an attached fragment.
                        if (getActivity() != null) {
                            try {
                                CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Re-enables the bar and restores the title and, for edits, the stored
                        // vote after a failed request.
                        mRatingBar.setEnabled(true);
                        if (mType == TYPE_NEW) {
                            mTitle.setText(R.string.rate_picture);
                        } else {
                            mRatingBar.setRating(mImgObj.getVote());
                            mTitle.setText(R.string.change_rate);
                        }
                    }
                });
            }
        });
    }

    /**
     * Use this factory so that onCreate finds both the type and the picture.
     */
    public static RateDialogFragment getInstance(ImgObj imgObj, int type) {
        RateDialogFragment instance = new RateDialogFragment();

        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putParcelable(IMG_OBJ, imgObj);

        instance.setArguments(args);

        return instance;
    }

    public interface RateListener {
        /**
         * Receives the same ImgObj instance after its vote and top value were updated and stored.
         */
        void rated(ImgObj imgObj);
    }

    public void setRateListener(RateListener rateListener) {
        mRateListener = rateListener;
    }
}
