package ru.pelvaFen.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import ru.pelvaFen.R;

/**
 * The main screen: hosts the side menu and the content fragments under one toolbar. The splash,
 * the device screen and the notifications open it.
 */
public class MainActivity extends BaseActivity {

    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        // The device screen's Skip passes a message for the first main screen.
        String snackbar = getIntent().getStringExtra(DeviceActivity.EXTRA_SNACKBAR);
        if (!TextUtils.isEmpty(snackbar)) {
            showSnackBarMessage(snackbar, SUCCESS_MESSAGE);
        }
    }
}
