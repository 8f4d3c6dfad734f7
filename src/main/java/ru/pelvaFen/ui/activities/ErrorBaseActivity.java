/*
 * Base activity that locks phones to portrait and shows error messages as a short snackbar, either
 * through onError or via a local broadcast with ACTION_ERROR and an ERROR_MSG extra. The receiver
 * is registered in onResume and removed in onPause, so broadcasts reach only the activity in the
 * foreground.
 */
package ru.pelvaFen.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;

import ru.pelvaFen.R;
import ru.pelvaFen.ui.interfaces.IErrorListener;

public class ErrorBaseActivity extends AppCompatActivity implements IErrorListener {

    /**
     * Local broadcast action; senders put the message in the ERROR_MSG extra.
     */
    public static final String ACTION_ERROR = "ru.pelvaFen.ui.activities.action.ERROR";

    public static final String ERROR_MSG = "ru.pelvaFen.ui.activities.ERROR_MSG";

    @Override protected void onCreate(Bundle savedInstanceState){
        try{
            super.onCreate(savedInstanceState);
            if(!getResources().getBoolean(R.bool.isTablet)){
                // On tablets orientation is left to the system.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override public void onError(String error) {
        // The snackbar anchors to the first child of the content view, the root of the layout
        // given to setContentView.
        ViewGroup viewGroup = (ViewGroup)((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        if (error == null || error.isEmpty()) {
            error = getString(R.string.error);
        }
        // While one error snackbar is visible, newer errors are dropped rather than queued.
        if (snackbar != null && snackbar.isShown()) {
            return;
        }
        snackbar = Snackbar.make(viewGroup, error, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Last snackbar shown by onError, kept to check whether it is still on screen.
     */
    Snackbar snackbar;

    private final BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override public void onReceive(Context context, Intent intent){
            if(intent.getAction().equalsIgnoreCase(ACTION_ERROR)){
                String message = intent.getStringExtra(ERROR_MSG);
                if(!TextUtils.isEmpty(message)){
                    onError(message);
                } else{
                    // An empty or missing extra still shows a fixed fallback text rather than
                    // nothing.
                    onError("тестовая ошибка");
                }
            }
        }
    };

    @Override protected void onResume(){
        try{
            super.onResume();
            IntentFilter filter = new IntentFilter(ACTION_ERROR);

            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override protected void onPause(){
        try{
            super.onPause();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
