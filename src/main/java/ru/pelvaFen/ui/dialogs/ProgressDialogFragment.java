/*
 * Shows download progress for an image with cancel and hide buttons. It starts in a "preparing"
 * state with an indeterminate bar. Each update() call switches it to a percentage bar with a size
 * label in kilobytes or megabytes. The resolution label shows the explicit resolution if one is
 * set, otherwise the calculated one. The instance is retained across configuration changes, so the
 * caller's reference and listener survive while the views are recreated.
 */
package ru.pelvaFen.ui.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ru.pelvaFen.R;

/**
 *Диалог прогресса скачивания картинки
 */

public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG = "PreviewImageFragment";

    public interface ICancelListener {
		/**
		 * Called with true when the user taps cancel.
		 */
		void cancel(boolean user);
	}

    /**
     * Set when the user closes the dialog with hide; no listener is notified in that case.
     */
    boolean hidden;

    TextView mTvProgress;
    Button mBtnCancel;
    Button mBtnHide;
    TextView mSizeTv;
    TextView mTvPreparing;
    TextView mTvResolution;
    ProgressBar mProgressKb;
    ProgressBar mProgressBar;

    /**
     * Fallback text, used only when mResolution is empty.
     */
    private String mCalculatedResolution;
    private String mResolution;

    /**
     * Stores the value only; the label picks it up on the next setResolution() call or view
     * creation.
     */
    public void setCalculatedResolution(String calculatedResolution) {
        mCalculatedResolution = calculatedResolution;
    }

    /**
     * Can be called before or after the view exists; before, the value is applied in onCreateView.
     */
    public void setResolution(String resolution) {
        mResolution = resolution;
        if (mTvResolution != null) {
            if (!TextUtils.isEmpty(mResolution)) {
                mTvResolution.setText(mResolution);
            } else {
                mTvResolution.setText(mCalculatedResolution);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
        // Keeps this object alive through rotation, so download code holding it can keep calling
        // update() and setICancelListener().
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_progress, container, false);
        mTvProgress = view.findViewById(R.id.tvProgress);
        mBtnCancel = view.findViewById(R.id.cancel);
        mBtnHide = view.findViewById(R.id.hide);
        mSizeTv = view.findViewById(R.id.size);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mTvPreparing = view.findViewById(R.id.text_preparing);
        mTvResolution = view.findViewById(R.id.resolution);
        mProgressKb = view.findViewById(R.id.progress_kb);

        // Initial state is "preparing" with the indeterminate bar, until the first update() swaps
        // the views.
        mTvPreparing.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(View.GONE);
        mProgressKb.setVisibility(View.VISIBLE);
        mSizeTv.setVisibility(View.GONE);

        if (TextUtils.isEmpty(mResolution)) {
            if (!TextUtils.isEmpty(mCalculatedResolution)) {
                mTvResolution.setText(mCalculatedResolution);
            }
        } else {
            mTvResolution.setText(mResolution);
        }

        // Dismisses first, then tells the listener the user cancelled.
        mBtnCancel.setOnClickListener((v -> {
            this.dismiss();
            if (mICancelListener != null) {
                mICancelListener.cancel(true);
            }
        }));

        mBtnHide.setOnClickListener(v -> {
            hidden = true;
            this.dismiss();
        });

        return view;
    }

    @SuppressLint("DefaultLocale")
    public void update(long total, long current) {
        // Skips updates while detached, for example between a rotation's teardown and
        // re-attachment.
        if (getActivity() == null) {
            return;
        }
        mTvPreparing.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.VISIBLE);
        mProgressKb.setVisibility(View.GONE);
        mSizeTv.setVisibility(View.VISIBLE);
        // An unknown or zero total is shown as complete, which also avoids dividing by zero.
        if (total == 0) {
            mTvProgress.setText("100%");
            mProgressBar.setProgress(100);
        } else {
            // Computed in long before the cast, e.g. current 512000 of total 2048000 gives
            // 100*512000/2048000 = 25.
            int percent = (int) (100 * current / total);
            mProgressBar.setProgress(percent);

            // Totals up to 1024 KB use kilobytes: 1048576 bytes gives 1024 and stays in KB, while
            // 1049600 gives 1025 and switches to MB.
            if (((int) total / 1024) <= 1024) {
                mSizeTv.setText(String.format("%s / %s",  toKb(current), toKb(total)));
            } else {
                mSizeTv.setText(String.format("%s / %s",  toMb(current), toMb(total)));
            }
            mTvProgress.setText(percent + "%");
        }
        mTvProgress.invalidate();

    }

    private String toKb(long b) {
        // Truncates: 1536 bytes gives 1.
        int kb = ((int) b / 1024);
        return String.format("%d" + getString(R.string.kbytes), kb);
    }

    @SuppressLint("DefaultLocale")
    private String toMb(long b) {
        // Two decimals: 1572864 bytes gives 1.50 followed by the megabyte unit string.
        float mb = b / (1024.0f * 1024.0f);
        return String.format("%.2f" + getString(R.string.mbytes), mb);
    }

    /**
     * Set by the download code; may be null, in which case cancel only closes the dialog.
     */
    ICancelListener mICancelListener;

    public void setICancelListener(ICancelListener ICancelListener) {
        mICancelListener = ICancelListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
