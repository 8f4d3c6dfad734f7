/*
 * Shows a feedback form with message, name and email fields, pre-fills name and email from the
 * current user, and posts the form to the server through a Retrofit call. onCreate binds the
 * views, then setup attaches listeners, setupUI tints the fields and fillFields copies user data.
 * The send button runs sendFeedback, which checks connectivity and a non-empty message, builds a
 * parameter map of form, app, device and screen details plus auth data, and enqueues the request.
 * A reply without an "ok" result shows an error toast, while an accepted one shows a success
 * toast, clears the message and closes the screen.
 */
package ru.pelvaFen.ui.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.entities.User;
import ru.pelvaFen.net.responses.BaseResponse;
import ru.pelvaFen.ui.utils.DisplayUtils;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.ui.utils.ResourceUtils;
import ru.pelvaFen.ui.widgets.CustomToast;
import ru.pelvaFen.utils.DeviceInfo;

public class FeedbackActivity extends BaseActivity {

    Toolbar mToolbar;
    Button mBtnSend;
    EditText mEtMsg;
    EditText mEtName;
    EditText mEtEmail;
    LinearLayout mFakeToolbar;
    LinearLayout mFakeNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.primaryDarkTheme));

        mToolbar = findViewById(R.id.toolbar);
        mBtnSend = findViewById(R.id.btn_send);
        mEtMsg = findViewById(R.id.et_msg);
        mEtName = findViewById(R.id.et_name);
        mEtEmail = findViewById(R.id.et_email);

        mFakeToolbar = findViewById(R.id.fake_bar);
        mFakeNav = findViewById(R.id.fake_nav);

        // On API 35 and later, where apps draw edge to edge, the placeholder bars are padded by
        // hand: the top by status-bar height minus 5dp and the bottom by 25dp. At density 3, for
        // example, the top loses 15px and the bottom gets 75px.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            float density = getResources().getDisplayMetrics().density;
            mFakeToolbar.setPadding(0, DisplayUtils.getStatusBarHeight(this) - (int)(5f * density), 0, 0);
            mFakeNav.setPadding(0, 0, 0, (int)(25f * density));
        }

        setupToolbar(mToolbar);
        // The title is set only when an action bar exists after setupToolbar has run.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.feedback));
        }

        // These calls must follow the findViewById block, since each dereferences the bound view
        // fields.
        setup();

        setupUI();

        fillFields();

    }

    private void setupUI(){
        mEtMsg.setBackgroundColor(ResourceUtils.getColorById(FeedbackActivity.this,R.color.bg_et_feedback));
        mEtName.setBackgroundColor(ResourceUtils.getColorById(FeedbackActivity.this,R.color.bg_et_feedback));
        mEtEmail.setBackgroundColor(ResourceUtils.getColorById(FeedbackActivity.this,R.color.bg_et_feedback));
    }

    /**
     * Leaves a field untouched when there is no application instance, no current user or an empty
     * value, so that field's hint stays visible.
     */
    private void fillFields(){
        if(FonApplication.getInstance() != null && FonApplication.getInstance().getCurrentUser() != null){
            User user = FonApplication.getInstance().getCurrentUser();
            if(!TextUtils.isEmpty(user.getEmail()))
                mEtEmail.setText(user.getEmail());
            if(!TextUtils.isEmpty(user.getName()))
                mEtName.setText(user.getName());
        }
    }

    /**
     * Each field clears its hint while focused and restores its own string resource when focus
     * leaves, whatever text has been typed.
     */
    private void setup() {
        mBtnSend.setOnClickListener(view -> sendFeedback());
        mEtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    mEtName.setHint("");
                } else {
                    mEtName.setHint(getString(R.string.hint_name));
                }
            }
        });
        mEtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    mEtEmail.setHint("");
                } else {
                    mEtEmail.setHint(getString(R.string.hint_email));
                }
            }
        });
        mEtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    mEtMsg.setHint("");
                } else {
                    mEtMsg.setHint(getString(R.string.input_msg));
                }
            }
        });
    }

    /**
     * Only the message is required; name and email may be empty and are then simply left out of
     * the request.
     */
    private void sendFeedback() {
        if (!NetworkUtils.isInternetConnection(this)) {
            try {
                // The toast uses the application context, and the try/catch keeps a failed toast
                // from crashing the click handler.
                CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        String msg = mEtMsg.getEditableText().toString();

        if (TextUtils.isEmpty(msg)) {
            try {
                CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getString(R.string.error_input_message), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        String name = mEtName.getEditableText().toString();

        String email = mEtEmail.getEditableText().toString();

        // Version name and version code come from this app's own package info.
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = pinfo.versionName;

        // Optional values are put in only when non-empty, so the server never receives an empty
        // "from", "name" or "vers" key.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(email))
            params.put("from", email);
        if (!TextUtils.isEmpty(name))
            params.put("name", name);
        if (!TextUtils.isEmpty(msg))
            params.put("text", msg);
        if (!TextUtils.isEmpty(appVersion))
            params.put("vers", appVersion);
        // These keys are always sent; String.valueOf turns a null device name or release into the
        // text "null" rather than failing.
        params.put("os", String.valueOf(Build.VERSION.RELEASE));
        params.put("md", String.valueOf(DeviceInfo.getDeviceName()));
        params.put("vr", String.valueOf(pinfo.versionCode));
        params.put("res", DisplayUtils.getResolutionOfScreen(FeedbackActivity.this));
        params.put("app", ConfigHelper.getAppRequest());
        // "pro" is added only when the status equals exactly 1; any other value omits the key
        // entirely.
        if (FonApplication.SUBSCRIBED_STATUS == 1)
            params.put("pro", "1");

        // Auth data is added after every form and device field, just before the map is handed to
        // the service.
        RequestHelper.putAuthData(params);

        // The call runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so the views can be touched directly.
        HttpHelper.getInstance().getHttpService().sendFeedback(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();

                // A null body, a null result or any value other than "ok" (case ignored) counts as
                // an error, and the form stays open.
                if (baseResponse == null
                        ||baseResponse.getMass() == null
                        || !baseResponse.getMass().equalsIgnoreCase("ok")) {
                    try {
                        CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                try {
                    CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getString(R.string.message_sent), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The message is cleared before finish(), so the text is gone even if the activity
                // lingers briefly.
                mEtMsg.setText("");

                finish();

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                try {
                    CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
