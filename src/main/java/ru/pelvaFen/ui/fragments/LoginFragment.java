/*
 * Shows an email and password login form, checks both fields as the user types and again when the
 * button is pressed, and then sends them to the server through the shared HTTP service. The host
 * activity must implement ILoginListener. It is captured in onAttach and is told of success only
 * after the encrypted reply has been decrypted, parsed and found to carry a non-empty auch value.
 * On success the user is stored, liked image rows are moved from the device identifier to the
 * email, and FavoriteJob is started, in that order. Server and network failures are reported with
 * a short toast.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.query.Update;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.EncryptHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.entities.User;
import ru.pelvaFen.net.responses.LoginRes;
import ru.pelvaFen.ui.interfaces.ILoginListener;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.ui.utils.Validator;
import ru.pelvaFen.ui.widgets.CustomToast;
import ru.pelvaFen.wallpapers.evernote.favorite.FavoriteJob;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    EditText mEtEmail;
    EditText mEtPass;
    Button mBtnLogin;
    TextInputLayout mTLEmail;
    TextInputLayout mTLPass;
    /**
     * Host activity, cast in onAttach. It is non-null from attach onward and is used from the
     * network callback to report success.
     */
    ILoginListener mILoginListener;
    View mRootView;

    /**
     * Throws IllegalArgumentException when the host does not implement ILoginListener, so the
     * later call to onLoginSuccess needs no null check.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mILoginListener = (ILoginListener)context;

        }catch (ClassCastException e){
            throw new IllegalArgumentException("Object should be implement " +
                    "ILoginListener interface");
        }

    }

    /**
     * Only inflates the layout and looks up views. Listeners are attached later in onViewCreated
     * through setup, once every field has been assigned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.activity_login, container, false);

        mEtEmail = view.findViewById(R.id.et_email);
        mTLEmail = view.findViewById(R.id.et_email_input_layout);
        mEtPass = view.findViewById(R.id.et_pass);
        mTLPass = view.findViewById(R.id.et_pass_input_layout);
        mBtnLogin = view.findViewById(R.id.btn_login);
        mRootView = view.findViewById(R.id.root);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup();

    }

    /**
     * Must run after onCreateView, because it uses the views found there. Both fields share one
     * watcher class, which picks the validator by view id.
     */
    private void setup(){
        mBtnLogin.setOnClickListener(this);
        mEtEmail.addTextChangedListener(new TextWatcherEditText(mEtEmail));
        mEtPass.addTextChangedListener(new TextWatcherEditText(mEtPass));
        // Caps typed password input at 32 characters, the most validatePass allows.
        mEtPass.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32 )});
        // consume clicks on the root view
        mRootView.setOnClickListener(view -> {});
    }

    /**
     * Runs on a button click. The network check comes first so an offline user gets a toast, then
     * validate runs so the field errors show, and only then is a request queued.
     */
    public void login(){
        if(!NetworkUtils.isInternetConnection(getActivity())){
            // getString throws IllegalStateException once the fragment is detached. Any exception
            // here is only printed, so the click handler does not crash.
            try{
                CustomToast.makeText(FonApplication.getInstance().getApplicationContext(),
                        getString(R.string.no_internet), Toast.LENGTH_SHORT)
                        .show();
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        if(!validate()){
            return;
        }

        final String email = mEtEmail.getEditableText().toString();
        String pass = mEtPass.getEditableText().toString();

        // The call is asynchronous, and the reply can arrive after the fragment has left the
        // screen. That is why every getString in the callback is wrapped in a try block.
        Call<String> call = HttpHelper.getInstance().getHttpService()
                .login("auch", email, pass, FonApplication.getInstance().getIdentificator());

        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // body() is null for a non-2xx reply, and TextUtils.isEmpty treats null and an
                // empty string alike, so both end in the general error toast.
                String responseString = response.body();

                if(TextUtils.isEmpty(responseString)){
                    try{
                        CustomToast.makeText(
                                FonApplication.getInstance().getApplicationContext(),
                                getString(R.string.general_error), Toast.LENGTH_SHORT)
                                .show();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    return;
                }

                // The body must be decrypted before Gson can read it. If parsing fails or gives
                // null, isSuccess throws and the outer catch shows the general error.
                String decryptedResult = EncryptHelper.decrypt(responseString);

                try {
                    LoginRes loginRes = new Gson().fromJson(decryptedResult, LoginRes.class);

                    if(loginRes.isSuccess()){
                        // A success flag with an empty auch value is still handled as a failure:
                        // nothing is saved and the listener is not called.
                        if(TextUtils.isEmpty(loginRes.getAuch())){
                            try{
                                CustomToast.makeText(
                                        FonApplication.getInstance().getApplicationContext(),
                                        getString(R.string.general_error), Toast.LENGTH_SHORT)
                                        .show();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            User.save(getActivity(), "",loginRes.getAuch(),email);
                            // Reassigns liked images stored under the device identifier to the
                            // email. For example, a row with user equal to the identifier and
                            // is_liked 1 gets user set to the email, while rows with is_liked 0
                            // keep the identifier. This runs before FavoriteJob.start, and both
                            // run before the listener is told.
                            new Update(ImgObj.class)
                                    .set("user = ?", email)
                                    .where("user = ? and is_liked = ?",
                                             FonApplication.getInstance().getIdentificator(), 1)
                                    .execute();
                            FavoriteJob.start();
                            mILoginListener.onLoginSuccess();
                        }

                    } else{
                        // Shows the server's own message when it has one, otherwise the generic
                        // error string.
                        if(!TextUtils.isEmpty(loginRes.getMass())){
                            try{
                                CustomToast.makeText(
                                        FonApplication.getInstance().getApplicationContext(),
                                        loginRes.getMass(), Toast.LENGTH_SHORT)
                                        .show();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            try{
                                CustomToast.makeText(
                                        FonApplication.getInstance().getApplicationContext(),
                                        getString(R.string.general_error), Toast.LENGTH_SHORT)
                                        .show();
                            } catch (Exception e){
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

            // Called by Retrofit for transport failures such as no connection or a timeout. The
            // throwable is not shown; only the generic error appears.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try{
                    CustomToast.makeText(
                            FonApplication.getInstance().getApplicationContext(),
                            getString(R.string.general_error), Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Registered only on the login button, so every click here is a login attempt.
     */
    @Override
    public void onClick(View view){
        login();
    }

    /**
     * Called on each change in the email field and from validate. It clears the old error first,
     * then checks for empty before checking the format, so a cleared field gets the empty message
     * rather than the invalid one.
     */
    private boolean validateEmail(){
        mTLEmail.setErrorEnabled(false);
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
     * Rejects empty text first, then any length that Validator.length refuses for the bounds 4 and
     * 32. For example, a 2-character password gets the length message.
     */
    private boolean validatePass(){
        mTLPass.setErrorEnabled(false);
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
     * Turns on the error area before setting the text, so the message slot is shown.
     */
    private void showError(TextInputLayout tl, String error){
        tl.setErrorEnabled(true);
        tl.setError(error);
    }

    /**
     * Disables the error area as well as clearing the text, so the error view is removed and not
     * just emptied.
     */
    private void hideError(TextInputLayout tl){
        tl.setErrorEnabled(false);
        tl.setError(null);
    }

    /**
     * Short-circuits: when the email fails, the password is not checked, so its error text stays
     * as it was.
     */
    private boolean validate(){
        return validateEmail() && validatePass();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

     /**
      * One instance is made per field. The id comparison sends each change to the matching
      * validator, and any other id is ignored.
      */
     private class TextWatcherEditText implements TextWatcher {
        private final EditText editText;

        public TextWatcherEditText(EditText editText) {
            this.editText = editText;
        }

        /**
         * Runs on every edit, including deletions, so errors appear and clear while the user
         * types.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if(editText.getId() == R.id.et_email) {
                validateEmail();
            } else if(editText.getId() == R.id.et_pass) {
                validatePass();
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
