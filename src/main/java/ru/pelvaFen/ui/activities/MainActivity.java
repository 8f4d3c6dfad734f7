package ru.pelvaFen.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Select;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.net.entities.Section;
import ru.pelvaFen.net.entities.User;
import ru.pelvaFen.net.entities.Warning;
import ru.pelvaFen.ui.events.CheckNewVersionMessageEvent;
import ru.pelvaFen.ui.events.UpdateMenu;
import ru.pelvaFen.ui.fragments.DownloadGridFragment;
import ru.pelvaFen.ui.fragments.FavoriteListGridFragment;
import ru.pelvaFen.ui.fragments.ForgotPasswordFragment;
import ru.pelvaFen.ui.fragments.ImageGridFragment;
import ru.pelvaFen.ui.fragments.LoginFragment;
import ru.pelvaFen.ui.fragments.MenuFragment;
import ru.pelvaFen.ui.fragments.RegisterFragment;
import ru.pelvaFen.ui.interfaces.IForgotPasswordListener;
import ru.pelvaFen.ui.interfaces.ILoginListener;
import ru.pelvaFen.ui.interfaces.IRegisterListener;
import ru.pelvaFen.ui.interfaces.SectionListener;
import ru.pelvaFen.ui.utils.IntentUtils;

/**
 * The main screen: the side menu of sections, and the chosen section's images in one grid tab per
 * sort order, with the account screens over it. The splash, the device screen and the
 * notifications open it.
 */
public class MainActivity extends BaseActivity implements SectionListener, ILoginListener,
        IRegisterListener, IForgotPasswordListener {

    /** Title of the section shown, for the viewer's toolbar. */
    public static String mTitleSection;
    /** The server's last warning, shown in the viewer. */
    public static Warning mWarning;
    /** The sort tab of the grid shown. */
    public static int mCurrentTab;
    static final int REQUEST_SETTINGS = 12;

    /** The sort orders of the tabs: new, popular, top rated, random. */
    private static final int[] TABS = {R.string.tab_new, R.string.tab_popular, R.string.tab_rating, R.string.tab_random};

    Toolbar mToolbar;
    DrawerLayout mDrawerLayout;
    ViewPager mPager;
    SortPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.open_menu, R.string.close_menu);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        mPager = findViewById(R.id.pager);
        mPagerAdapter = new SortPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mPager);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentTab = position;
                Object page = mPagerAdapter.instantiateItem(mPager, position);
                if (!(page instanceof ImageGridFragment)) return;
                ImageGridFragment grid = (ImageGridFragment) page;
                if (grid.top == 3 && !grid.isRandStart) {
                    grid.isRandStart = true;
                    grid.loadData(0);
                }
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.menu_container, new MenuFragment()).commit();
        }
        // The newest wallpapers until the user picks a section.
        Section newest = new Section();
        newest.setRzr("new");
        newest.setTitle(getString(R.string.menu_new));
        showSection(newest);

        // The device screen's Skip passes a message for the first main screen.
        String snackbar = getIntent().getStringExtra(DeviceActivity.EXTRA_SNACKBAR);
        if (!TextUtils.isEmpty(snackbar)) {
            showSnackBarMessage(snackbar, SUCCESS_MESSAGE);
        }
        // A best picture's notification: the viewer on the picture it left in PreviewImageActivity.mItems.
        if (savedInstanceState == null && getIntent().hasExtra("sid")) {
            startActivityForResult(new Intent(this, PreviewImageActivity.class).putExtras(getIntent()),
                    PreviewImageActivity.REQUEST_PREVIEW_ID);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        showRateIfNeed();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** The sections were refreshed: the menu offers the update when the server has a newer version. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CheckNewVersionMessageEvent event) {
        try {
            int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            EventBus.getDefault().post(new UpdateMenu(new DataStoreEditor(this).getInt("current_version", 0) > installed));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        showRateIfNeed();
    }

    /** A refresh found the server asking for a rating (FonApplication.mNeedRate): the prompt shows once. */
    private void showRateIfNeed() {
        if (FonApplication.mNeedRate) {
            FonApplication.mNeedRate = false;
            showRateApp();
        }
    }

    /** The menu's login row (android:onClick). */
    public void openLogin(View view) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        replaceFragment(R.id.account_container, new LoginFragment(), "login");
    }

    /** The menu's logout row (android:onClick): the stored account is emptied, the login row shows again. */
    public void logout(View view) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        User.logout(this);
        ((MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_container)).updateLoginPanel();
    }

    /** The login screen's links (android:onClick). */
    public void openRegister(View view) {
        replaceFragment(R.id.account_container, new RegisterFragment(), "register");
    }

    public void openForgotPassword(View view) {
        replaceFragment(R.id.account_container, new ForgotPasswordFragment(), "forgot_password");
    }

    /** The account screens close; the menu's panel turns to the logged-in one. */
    @Override
    public void onLoginSuccess() {
        clearBackStack();
        hideKeyboard();
        ((MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_container)).updateLoginPanel();
        showSnackBarMessage(getString(R.string.logged_in_as, User.init(this).getEmail()), SUCCESS_MESSAGE);
    }

    /** Back to the login screen. */
    @Override
    public void onRegisterSuccess() {
        getSupportFragmentManager().popBackStack();
        showSnackBarMessage(getString(R.string.registered), SUCCESS_MESSAGE);
    }

    @Override
    public void onForgotPasswordSuccess() {
        getSupportFragmentManager().popBackStack();
        showSnackBarMessage(getString(R.string.password_sent), SUCCESS_MESSAGE);
    }

    @Override
    public void sectionSelect(Section section) {
        switch (section.getType()) {
            case 0:
            case 3:
            case 4:
                showSection(section);
                break;
            case 1:
            case 2:
                // the favourites or the downloads: one grid, no sort tabs
                mTitleSection = section.getRzr();
                getSupportActionBar().setTitle(mTitleSection);
                mPagerAdapter.setOwnList(section.getType());
                break;
            case 5:
                // the remove-ads row: the settings, whose switch runs the subscription
                openSettings();
                break;
            case 6:
                IntentUtils.openAppInMarket(this, ConfigHelper.getPro(), false);
                break;
        }
    }

    private void showSection(Section section) {
        mTitleSection = section.getTitle();
        getSupportActionBar().setTitle(mTitleSection);
        ImageGridFragment.isBestWallpaper = "nice".equals(section.getRzr());
        mPagerAdapter.setList("", null, section.getRzr(), null);
    }

    /** A menu row was tapped: the drawer closes over the chosen section. */
    public void selectMenuItem(View view) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /** The ad settings changed: an open viewer shows or hides its banner again. */
    public void showOrHideAdsIfNeed() {
        sendBroadcast(new Intent("ACTION_UPDATE_ADS").setPackage(getPackageName()));
    }

    /**
     * The viewer asks for a list: a tag's search ("text"), a colour, the images similar to one,
     * or a section. The grids show it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_auto_wallpaper) {
            startActivity(new Intent(this, SettingsAutoWallpaperActivity.class));
            return true;
        }
        if (item.getItemId() != R.id.action_settings) return super.onOptionsItemSelected(item);
        openSettings();
        return true;
    }

    private void openSettings() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_SETTINGS);
    }

    /**
     * The settings' result: a new language or display mode rebuilds the screens, new ad settings
     * reach the banners, a deleted user (1111) gets the logged-out menu and an empty favourites.
     */
    private void applySettings(int resultCode, Intent data) {
        if (resultCode == 1111 || (data != null && (data.getBooleanExtra("extra_change_lang", false)
                || data.getBooleanExtra("extra_change_theme", false) || data.getBooleanExtra("extra_resolution_changes", false)))) {
            recreate();
        } else if (data != null && data.getBooleanExtra("extra_ads_settings", false)) {
            showOrHideAdsIfNeed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) applySettings(resultCode, data);
        if (requestCode != PreviewImageActivity.REQUEST_PREVIEW_ID || resultCode != RESULT_OK || data == null) return;
        if (data.getBooleanExtra("isShowSection", false)) {
            Section section = new Select().from(Section.class).where("rzr = ?", data.getStringExtra("section")).executeSingle();
            if (section == null) {
                section = new Section();
                section.setRzr(data.getStringExtra("section"));
                section.setTitle(data.getStringExtra("section"));
            }
            showSection(section);
        } else if (data.getBooleanExtra("isDoSearch", false)) {
            String type = data.getStringExtra("type");
            if ("text".equals(type)) {
                String query = data.getStringExtra("query");
                showList(query.replaceAll("\\s*%\\w*%", ""), "sch", query, null);
            } else if ("color".equals(type)) {
                int color = data.getIntExtra("color", 0);
                showList(getString(R.string.title_color), "color", null, Color.red(color) + "," + Color.green(color) + "," + Color.blue(color));
            } else if ("similar".equals(type)) {
                showList(getString(R.string.btn_similar), "similar", data.getStringExtra("id"), null);
            }
        }
    }

    private void showList(String title, String tip, String sch, String color) {
        mTitleSection = title;
        getSupportActionBar().setTitle(title);
        mPagerAdapter.setList(tip, sch, "", color);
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

    /** One grid a sort order, for the section shown; a new section replaces every grid. */
    class SortPagerAdapter extends FragmentStatePagerAdapter {

        private String tip;
        private String sch;
        private String rzr;
        private String color;
        /** 0 the catalogue in sort tabs, 1 the favourites, 2 the downloads. */
        private int type;

        SortPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        void setList(String tip, String sch, String rzr, String color) {
            this.tip = tip;
            this.sch = sch;
            this.rzr = rzr;
            this.color = color;
            setOwnList(0);
        }

        void setOwnList(int type) {
            this.type = type;
            findViewById(R.id.tabs).setVisibility(type == 0 ? View.VISIBLE : View.GONE);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (type == 1) return FavoriteListGridFragment.getInstance(1, tip, position, sch, 0, rzr, color);
            if (type == 2) return DownloadGridFragment.getInstance(2, tip, position, sch, 0, rzr, color);
            return ImageGridFragment.getInstance(0, tip, position, sch, 0, rzr, color);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return type != 0 ? 1 : rzr == null ? 0 : TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TABS[position]);
        }
    }
}
