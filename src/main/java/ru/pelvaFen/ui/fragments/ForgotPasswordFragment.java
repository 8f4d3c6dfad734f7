/*
 * Runs the forgot-password screen: the user types an email and the answer to a numeric captcha
 * fetched by CaptchaHelper, then submits. mCaptchaListener stores the expected answer in
 * mCaptchaValue, and validateCaptcha compares the typed text with it. Pressing the button attaches
 * text watchers that recheck the fields as they are edited. It then validates and sends a Retrofit
 * forgotPassword request. On success it notifies the host activity, which must implement
 * IForgotPasswordListener. On failure it shows the server's message, or a general error when there
 * is none.
 */
package ru.pelvaFen.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.net.CaptchaHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.responses.LoginRes;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.interfaces.IForgotPasswordListener;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.ui.utils.Validator;
import ru.pelvaFen.ui.widgets.CustomToast;

public class ForgotPasswordFragment extends BaseFragment {

    EditText mEtEmail;
    EditText mEtCaptcha;
    View mRootView;
    ImageView mIvCaptcha;
    Button mBtnForgot;
    private IForgotPasswordListener mIForgotPasswordListener;
    /**
     * Expected captcha answer from the last successful load; it stays 0 until one arrives.
     */
    private int mCaptchaValue;
    CaptchaHelper mCaptchaHelper;
    TextInputLayout mTLEmail;
    TextInputLayout mTLCaptcha;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement IForgotPasswordListener fails here, at attach time,
            // with IllegalArgumentException.
            mIForgotPasswordListener = (IForgotPasswordListener) context;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("Object should be implement IRegisterListener interface");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; container only supplies layout params.
        View view = inflater.inflate(R.layout.activity_forgot_pass, container,
                false);

        mEtEmail = view.findViewById(R.id.et_email);
        mTLEmail = view.findViewById(R.id.et_email_input_layout);
        mIvCaptcha = view.findViewById(R.id.im_captcha);
        mEtCaptcha = view.findViewById(R.id.et_captcha);
        mTLCaptcha = view.findViewById(R.id.et_captcha_input_layout);
        mRootView = view.findViewById(R.id.root);

        mBtnForgot = view.findViewById(R.id.btn_forgot_password);
        mCaptchaHelper = new CaptchaHelper();
        // setup must run after every findViewById, because it wires listeners on these views.
        setup();

        return view;
    }

    private void setup() {
        // An empty listener makes the root clickable, so taps on its blank area are consumed by
        // it.
        mRootView.setOnClickListener(v -> {
        });

        mCaptchaHelper.setListener(mCaptchaListener);
        mCaptchaHelper.loadCaptcha();

        mBtnForgot.setOnClickListener(v -> restorePassword());

        // Tapping the captcha image fetches a new challenge through reloadCaptcha.
        mIvCaptcha.setOnClickListener(v ->
                reloadCaptcha());
    }

    private void reloadCaptcha() {
        mCaptchaHelper.setListener(mCaptchaListener);
        mCaptchaHelper.loadCaptcha();
        // Attaches a watcher so the captcha is rechecked as it is typed; each call adds one more
        // watcher next to earlier ones.
        mEtCaptcha.addTextChangedListener(new TextWatcherEditText(mEtCaptcha));
    }

    CaptchaHelper.CaptchaListener mCaptchaListener = new CaptchaHelper.CaptchaListener() {
        @Override
        public void success(Bitmap bitmap, int value) {
            // A successful load replaces both the image and the expected value; fail() leaves the
            // previous ones in place.
            mIvCaptcha.setImageBitmap(bitmap);
            mCaptchaValue = value;
        }

        @Override
        public void fail() {

        }
    };

    /**
     * One watcher class serves both fields and picks the check by the watched view's id.
     */
    private class TextWatcherEditText implements TextWatcher {

        private final EditText editText;

        public TextWatcherEditText(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            int id = editText.getId();
            if (id == R.id.et_email) {
                validateEmail();
            } else if (id == R.id.et_captcha) {
                validateCaptcha();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private boolean validateCaptcha() {
        // Clearing the error first means a fresh message replaces any stale one.
        mTLCaptcha.setErrorEnabled(false);
        String captcha = mEtCaptcha.getEditableText().toString();
        if (TextUtils.isEmpty(captcha)) {
            showError(mTLCaptcha, getString(R.string.error_empty_captcha));
            return false;
        }

        // Compared as text, so for value 42 the input "42" passes, but "042" fails.
        if (!captcha.equals(String.valueOf(mCaptchaValue))) {
            showError(mTLCaptcha, getString(R.string.error_wrong_captcha));
            return false;
        }
        hideError(mTLCaptcha);
        return true;
    }

    private boolean validateEmail() {
        mTLEmail.setErrorEnabled(false);
        String email = mEtEmail.getEditableText().toString();
        if (TextUtils.isEmpty(email)) {
            showError(mTLEmail, getString(R.string.error_empty_email));
            return false;
        }

        if (!Validator.isEmailValid(email)) {
            showError(mTLEmail, getString(R.string.error_invalid_email));
            return false;
        }
        hideError(mTLEmail);
        return true;
    }

    private void showError(TextInputLayout tl, String errorMessage) {
        tl.setErrorEnabled(true);
        tl.setError(errorMessage);
    }

    private void hideError(TextInputLayout tl) {
        tl.setErrorEnabled(false);
        tl.setError("");
    }

    /**
     * The email is checked first, and the captcha only if the email passes. A wrong or empty
     * captcha also fetches a new one, so the user must answer the fresh challenge.
     */
    private boolean validate() {
        if (!validateEmail())
            return false;
        if (!validateCaptcha()) {
            reloadCaptcha();
            return false;
        }

        return true;
    }

    public void restorePassword() {
        // Each press adds new watchers, so both fields revalidate live from the first submit
        // attempt on.
        mEtEmail.addTextChangedListener(new TextWatcherEditText(mEtEmail));
        mEtCaptcha.addTextChangedListener(new TextWatcherEditText(mEtCaptcha));

        // Without a connection a toast is shown, but validation and the request still go ahead.
        if (!NetworkUtils.isInternetConnection(getActivity())) {
            try {
                CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!validate())
            return;

        if (getActivity() != null && getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).hideKeyboard();

        String email = mEtEmail.getEditableText().toString();
        // validate has confirmed this text equals String.valueOf(mCaptchaValue), so parsing gives
        // exactly that int.
        int captcha = Integer.parseInt(mEtCaptcha.getEditableText().toString());

        // Sends the email and captcha answer together with the app's identifier and language.
        Call<LoginRes> call = HttpHelper.getInstance().getHttpService().forgotPassword("pass", email, captcha,
                FonApplication.getInstance().getIdentificator(), FonApplication.Lang);
        call.enqueue(new Callback<LoginRes>() {
            @Override
            public void onResponse(Call<LoginRes> call, Response<LoginRes> response) {
                // With Retrofit, body() is null for non-2xx responses, which then take the error
                // branch.
                LoginRes res = response.body();
                if (res != null && res.isSuccess()) {
                    if (mIForgotPasswordListener != null)
                        mIForgotPasswordListener.onForgotPasswordSuccess();
                } else {
                    // The server's message is preferred; an empty or missing one falls back to the
                    // general error text.
                    String mass = null;
                    if (res != null) {
                        mass = res.getMass();
                    }
                    if (!TextUtils.isEmpty(mass)) {
                        try {
                            CustomToast.makeText(FonApplication.getInstance().
                                    getApplicationContext(), mass, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            CustomToast.makeText(FonApplication.getInstance().
                                            getApplicationContext(), getString(R.string.general_error),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<LoginRes> call, Throwable t) {
                // Transport failures, such as no network or a timeout, show only the general
                // error.
                try {
                    CustomToast.makeText(FonApplication.getInstance().
                            getApplicationContext(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
