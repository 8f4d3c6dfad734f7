/*
 * Shows a registration form with email, password and repeated password fields, checks them, and
 * sends them to the server with the device identifier and FonApplication.Lang. The host activity
 * must implement IRegisterListener; it is captured in onAttach and told of success from the
 * Retrofit callback. Unlike login, the reply is parsed straight into LoginRes with no decryption
 * step, and only the email field is checked while typing. The password fields are checked only
 * when the button is pressed. Server errors show the server's message when it has one, otherwise a
 * general error, and transport failures show the throwable's own message.
 */
package ru.pelvaFen.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.responses.LoginRes;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.interfaces.IRegisterListener;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.ui.utils.Validator;
import ru.pelvaFen.ui.widgets.CustomToast;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    public static final String EXTRA_IS_REGISTERED = "extra_is_registered";

    EditText mEtEmail;
    EditText mEtPass;
    EditText mEtPassRepeat;
    Button mBtnRegister;
    ImageView mIvCaptcha;
    TextInputLayout mTLEmail;
    TextInputLayout mTLPass;
    TextInputLayout mTLPassRepeat;
    TextInputLayout mTLCaptcha;
    /**
     * Host activity, set in onAttach. It is checked for null before use in the callback.
     */
    IRegisterListener mIRegisterListener;
    View mRootView;


    /**
     * Throws IllegalArgumentException when the host lacks IRegisterListener, so misuse fails at
     * attach time rather than at registration.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mIRegisterListener = (IRegisterListener)context;
        }catch (ClassCastException e){
            throw new IllegalArgumentException("Object should be implement " +
                    "IRegisterListener interface");
        }
    }

    /**
     * Unlike login, setup runs here, right after all views are looked up, because it depends on
     * them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.
                inflate(R.layout.activity_register, container, false);

        mIvCaptcha = view.findViewById(R.id.im_captcha);

        mEtEmail = view.findViewById(R.id.et_email);
        mTLEmail = view.findViewById(R.id.et_email_input_layout);
        mEtPass = view.findViewById(R.id.et_pass);
        mTLPass = view.findViewById(R.id.et_pass_input_layout);
        mEtPassRepeat = view.findViewById(R.id.et_pass_repeat);
        mTLPassRepeat = view.findViewById(R.id.et_pass_repeat_input_layout);
        mTLCaptcha = view.findViewById(R.id.et_captcha_input_layout);
        mBtnRegister = view.findViewById(R.id.btn_register);
        mRootView = view.findViewById(R.id.root);

        setup();

        return view;
    }

    /**
     * All three fields get watchers, but the watcher reacts only to the email field. The repeat
     * field has no length filter, so longer text can be typed there; validatePassRepeat catches
     * it.
     */
    private void setup(){
        mBtnRegister.setOnClickListener(this);
        mEtEmail.addTextChangedListener(new TextWatcherEditText(mEtEmail));
        mEtPass.addTextChangedListener(new TextWatcherEditText(mEtPass));
        mEtPassRepeat.addTextChangedListener(new TextWatcherEditText(mEtPassRepeat));
        // Caps typed input in the first password box at 32 characters, the most validatePass
        // allows.
        mEtPass.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32 )});
        // consume clicks on the root view
        mRootView.setOnClickListener(view -> {});
    }

    /**
     * Checks the connection first, then runs validation, then hides the keyboard, then sends the
     * request. A validation failure leaves the errors on the fields and sends nothing.
     */
    public void register(){
        if(!NetworkUtils.isInternetConnection(requireActivity())){
            // Only IllegalStateException is caught, which is what getString throws once the
            // fragment is detached.
            try{
                CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), 
                        getString(R.string.no_internet), Toast.LENGTH_SHORT)
                        .show();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
            return;
        }

        if(!validate()){
            return;
        }

        // hideKeyboard exists on MainActivity, so any other host simply keeps the keyboard open.
        if(getActivity() != null && getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).hideKeyboard();
        }

        String email = mEtEmail.getEditableText().toString();
        String pass = mEtPass.getEditableText().toString();
        String passRepeat = mEtPassRepeat.getEditableText().toString();

        // Both password fields are sent. At this point they are known to be equal, because
        // validate compared them.
        Call<LoginRes> call = HttpHelper.getInstance().getHttpService()
                .register("reg", email, pass, passRepeat,
                        FonApplication.getInstance().getIdentificator(),
                        FonApplication.Lang);

        call.enqueue(new Callback<LoginRes>() {
            @Override
            public void onResponse(@NonNull Call<LoginRes> call, @NonNull Response<LoginRes> response) {
                // body() is null for a non-2xx reply; that case falls to the else branch and the
                // general error toast.
                LoginRes res = response.body();
                try {
                    if(res != null && res.isSuccess()){
                        // Success needs only isSuccess here. Unlike login, no token is read or
                        // stored.
                        if(mIRegisterListener != null){
                            mIRegisterListener.onRegisterSuccess();
                        }

                    } else{

                        // Stays null when there is no body, so the check below falls back to the
                        // generic message.
                        String mass = null;

                        if(res != null){
                            mass = res.getMass();
                        }

                        if(!TextUtils.isEmpty(mass)){
                            try{
                                CustomToast.makeText(
                                        FonApplication.getInstance().getApplicationContext(),
                                        mass, Toast.LENGTH_SHORT)
                                        .show();
                            } catch (IllegalStateException e){
                                e.printStackTrace();
                            }
                        } else {
                            try{
                                CustomToast.makeText(
                                        FonApplication.getInstance().getApplicationContext(),
                                        getString(R.string.general_error), Toast.LENGTH_SHORT)
                                        .show();
                            } catch (IllegalStateException e){
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    try{
                        CustomToast.makeText(
                                FonApplication.getInstance().getApplicationContext(),
                                getString(R.string.general_error), Toast.LENGTH_SHORT)
                                .show();
                    } catch (IllegalStateException e1){
                        e1.printStackTrace();
                    }
                }
            }

            // Shows the throwable's localized message directly rather than a resource string, so
            // no getString call is involved in this path.
            @Override
            public void onFailure(@NonNull Call<LoginRes> call, @NonNull Throwable t) {
                String message = t.getLocalizedMessage();
                try{
                    CustomToast.makeText(
                            FonApplication.getInstance().getApplicationContext(),
                            message, Toast.LENGTH_SHORT)
                            .show();
                } catch (IllegalStateException e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Short-circuits in field order, so only fields up to the first failing one get a fresh error.
     * Later fields keep whatever error they had before.
     */
    private boolean validate(){
        return validateEmail() && validatePass() && validatePassRepeat();
    }

    /**
     * Called while typing and from validate. The empty check comes before the format check, so a
     * cleared field says empty rather than invalid.
     */
    private boolean validateEmail(){
        String email = mEtEmail.getEditableText().toString();
        if(TextUtils.isEmpty(email)){
            showError(mTLEmail, getString(R.string.error_empty_email));
            return false;
        } else if(!Validator.isEmailValid(email)){
            showError(mTLEmail, getString(R.string.error_invalid_email));
            return false;
        }

        hideError(mTLEmail);
        return true;
    }

    /**
     * Rejects empty text, then any length that Validator.length refuses for the bounds 4 and 32.
     * For example, a 2-character password gets the length message.
     */
    private boolean validatePass(){
        String pass = mEtPass.getEditableText().toString();
        if(TextUtils.isEmpty(pass)){
            showError(mTLPass, getString(R.string.error_empty_pass));
            return false;
        } else if(!Validator.length(pass, 4, 32)){
            showError(mTLPass, getString(R.string.error_pass_length_between));
            return false;
        }

        hideError(mTLPass);
        return true;
    }

    /**
     * Checks the repeat field on its own first, then compares it with the first field.
     * String.equals is exact and case-sensitive, so "Abcd" and "abcd" do not match. These errors
     * show on the repeat field only.
     */
    private boolean validatePassRepeat(){
        String passRepeat = mEtPassRepeat.getEditableText().toString();
        String pass = mEtPass.getEditableText().toString();

        if(TextUtils.isEmpty(passRepeat)){
            showError(mTLPassRepeat, getString(R.string.error_empty_pass));
            return false;
        } else if(!Validator.length(passRepeat, 4, 32)){
            showError(mTLPassRepeat, getString(R.string.error_pass_length_between));
            return false;
        } else  if(!passRepeat.equals(pass)){
            showError(mTLPassRepeat, getString(R.string.error_pass_dont_match));
            return false;
        }

        hideError(mTLPassRepeat);
        return true;
    }

    /**
     * Sets only the text. A non-null error turns on TextInputLayout's error display by itself.
     */
    private void showError(TextInputLayout tl, String error){
        tl.setError(error);
    }

    /**
     * Passing null clears the message shown under the field.
     */
    private void hideError(TextInputLayout tl){
        tl.setError(null);
    }

    /**
     * Attached only to the register button.
     */
    @Override
    public void onClick(View view){
        register();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Attached to all three fields but reacts only to the email id. Password edits are not checked
     * until the button is pressed.
     */
    private class TextWatcherEditText implements TextWatcher {
        private final EditText editText;

        public TextWatcherEditText(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if(editText.getId() == R.id.et_email) {
                validateEmail();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }
    }
}
