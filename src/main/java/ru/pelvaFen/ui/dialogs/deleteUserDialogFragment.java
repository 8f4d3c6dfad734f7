/*
 * Deletes the user's account on the server when the user confirms. The button builds a form from
 * the app version code, the app request string, the market and the user identifier, and sends it
 * with Retrofit. When the server answers "ok", it clears the stored user, auch and email values,
 * marks the next launch as a first start, deletes cached pictures that have a sid, and finishes
 * the host activity with result code 1111. Other answers, failures and setup errors show an error
 * toast, and every path ends by dismissing the dialog.
 */
package ru.pelvaFen.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.activeandroid.query.Delete;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.responses.DeleteUser;
import ru.pelvaFen.ui.widgets.CustomToast;

/**
 * Диалог удаления пользователя
 */

public class deleteUserDialogFragment extends DialogFragment {

    TextView mBtnDelete;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_delete_user, container, false);
        mBtnDelete = view.findViewById(R.id.btn_delete);
        // Everything that can fail before the call is sent, such as reading the package info, is
        // covered by the outer try.
        mBtnDelete.setOnClickListener(v -> {

            try {
                // The host is kept for the reply, which may come after the dialog is closed.
                final FragmentActivity activity = getActivity();
                // Built from the host activity captured above, so the reply handler can clear
                // stored values even after the dialog closes.
                final DataStoreEditor store = new DataStoreEditor(activity);
                String app = ConfigHelper.getAppRequest();
                int version = FonApplication.getInstance().getPackageManager().getPackageInfo(FonApplication.getInstance().getPackageName(), 0).versionCode;
                Map<String, Object> request = new HashMap<>();
                request.put("ver", version);
                request.put("app", app);
                request.put("market", ConfigHelper.getMarket());
                request.put("user", FonApplication.getInstance().getIdentificator());

                Map<String, String> postData = new HashMap<>();
                for (Map.Entry<String, Object> it : request.entrySet()) {
                    // All values are turned into strings, e.g. version 57 becomes "57" and a null
                    // identifier becomes "null".
                    postData.put(it.getKey(), String.valueOf(it.getValue()));
                }

                Call<DeleteUser> call = HttpHelper.getInstance().getHttpService().getDel(postData);

                call.enqueue(new Callback<DeleteUser>() {
                    @Override
                    public void onResponse(@NonNull Call<DeleteUser> call, @NonNull Response<DeleteUser> response) {
                        // A reply without a body closes the dialog silently, with no toast.
                        DeleteUser deleteUser = response.body();
                        if (deleteUser == null) {
                            dismiss();
                            return;
                        }
                        // The constant is the receiver, so a null message falls into the error
                        // branch instead of throwing.
                        if ("ok".equals(deleteUser.getMess())) {
                            // Clears the stored login data, so the app no longer holds this user.
                            store.putString("user", null);
                            store.putString("auch", null);
                            store.putString("email", null);
                            SettingsPref.setFirstStart(activity, true);
                            // Removes every cached ImgObj row whose sid is non-empty.
                            new Delete().from(ImgObj.class).where("sid != ''").execute();
                            Intent intent = new Intent();
                            // The caller receives result code 1111 after the activity finishes.
                            activity.setResult(1111, intent);
                            activity.finish();
                            try {
                                // Uses the captured activity for the string, since this runs after
                                // the activity has been asked to finish.
                                CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), activity.getString(R.string.delete_user_toast), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after both the success and the error branch.
                        dismiss();
                    }

                    @Override
                    public void onFailure(Call<DeleteUser> call, Throwable t) {
                        try {
                            CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismiss();
                    }
                });
            } catch (Exception e) {
                // Setup errors get the same error toast and dismissal as a failed request.
                try {
                    CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                dismiss();
                e.printStackTrace();
            }
        });


        return view;
    }

}
