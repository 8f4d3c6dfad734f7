/*
 * Shared base for the app's screens. It applies the saved language to the context before resources
 * load, then tints the status bar before ErrorBaseActivity's onCreate runs. It also offers helpers
 * for snackbars, the rating dialog, fragment transactions and a toolbar with a back arrow.
 */
package ru.pelvaFen.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.helpers.LangHelper;
import ru.pelvaFen.ui.dialogs.LikeDislikeDialogFragment;
import ru.pelvaFen.ui.helpers.ProgressDialogHelper;
import ru.pelvaFen.utils.ContextWrapper;

public class BaseActivity extends ErrorBaseActivity {
    protected ProgressDialogHelper mProgressDialogHelper = new ProgressDialogHelper();
    /**
     * Type codes for showSnackBarMessage: 0 gives the red error tint and 1 the success tint; any
     * other value keeps the default Snackbar color.
     */
    public static final int SUCCESS_MESSAGE = 1;
    public static final int ERROR_MESSAGE = 0;

    @Override protected void attachBaseContext(Context newBase){
        // Lang is stored first because the locale used to wrap the context is derived from it;
        // wrapping here, before resources are read, makes strings load in that language.
        FonApplication.Lang = LangHelper.getLang(newBase, true);
        super.attachBaseContext(ContextWrapper.wrap(newBase, LangHelper.getLocale(FonApplication.Lang)));
    }

    public void showRateApp(){
        try{
            LikeDislikeDialogFragment dlg = LikeDislikeDialogFragment.getInstance();
            // BadTokenException can occur when the window is no longer attached, for example while
            // the activity is finishing; it is logged and reported instead of crashing.
            dlg.show(getSupportFragmentManager(), "like_dislike_dialog");
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void showSnackBarMessage(String text, int type){
        View rv = findViewById(R.id.root_view);
        // Screens without a view with id root_view get no message at all.
        if(rv == null) return;
        Snackbar snackbar = Snackbar.make(rv, text, Snackbar.LENGTH_LONG)
                .setAction("Action", null);

        View sv = snackbar.getView();
        if(type == ERROR_MESSAGE)
            sv.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_error_red));
        else if(type == SUCCESS_MESSAGE)
            sv.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_transparent_when_skip_and_new_wallpaper));

        snackbar.show();
    }

    @Override protected void onCreate(Bundle savedInstanceState){
        Window window = getWindow();
        // The system-bar-backgrounds flag must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_darkDarkTheme));
        super.onCreate(savedInstanceState);
    }

    /**
     * Added without a back-stack entry, so Back does not undo it, unlike replaceFragment.
     */
    public void addFragment(int containerViewId, Fragment fragment){
        getSupportFragmentManager().beginTransaction().add(containerViewId, fragment)
                .commit();
    }
    public void replaceFragment(int containerViewId, Fragment fragment, String backStackTag){
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment)
                .addToBackStack(backStackTag)
                .commit();
    }

    protected void clearBackStack(){
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Popping to the first entry's id with the inclusive flag removes every entry,
            // returning to the state before any replaceFragment; an empty stack is left alone.
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    protected void setupToolbar(Toolbar toolbar){
        setSupportActionBar(toolbar);
        try{
            // A failure to set the icon is reported but does not stop the back handler below from
            // being installed.
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        toolbar.setNavigationOnClickListener(v->finish());
    }
}
