package ru.pelvaFen.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;

import ru.pelvaFen.R;
import ru.pelvaFen.net.entities.Warning;

/**
 * The main screen: hosts the side menu and the content fragments under one toolbar. The splash,
 * the device screen and the notifications open it.
 */
public class MainActivity extends BaseActivity {

    /** Title of the section shown, for the viewer's toolbar. */
    public static String mTitleSection;
    /** The server's last warning, shown in the viewer. */
    public static Warning mWarning;
    /** The sort tab of the grid shown. */
    public static int mCurrentTab;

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

    public boolean isToolbarFullVisible() {
        return mToolbar.getTranslationY() == 0;
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
