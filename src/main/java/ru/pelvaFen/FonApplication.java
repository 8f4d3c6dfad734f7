/*
 * Application subclass that sets up process-wide state once, and only in the app's main process.
 * onCreate initialises the crash reporter, the ActiveAndroid database, the job manager and a
 * chained uncaught-exception handler. It then loads counters, language and an install id from
 * DataStoreEditor, and ends by calling updateDomains. updateDomains requests section data over the
 * network and, on a worker thread, rewrites the Section table and saves configuration, ad, domain
 * and counter values from the response. Many results land in public static fields read elsewhere,
 * so those fields keep their defaults until onCreate and a successful response have run.
 */
package ru.pelvaFen;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.evernote.android.job.JobManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.pelvaFen.helpers.AdsController;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.helpers.LangHelper;
import ru.pelvaFen.helpers.PathUtils;
import ru.pelvaFen.helpers.RateAppHelper;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.entities.Section;
import ru.pelvaFen.net.entities.User;
import ru.pelvaFen.net.responses.Rezerv;
import ru.pelvaFen.net.responses.SectionRes;
import ru.pelvaFen.ui.events.CheckNewVersionMessageEvent;
import ru.pelvaFen.ui.helpers.SubsHelper;
import ru.pelvaFen.ui.settings.DomainHelper;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.ui.widgets.CustomToast;
import ru.pelvaFen.wallpapers.evernote.favorite.FavoriteJob;
import ru.pelvaFen.wallpapers.evernote.push.PushJob;

public class FonApplication extends Application implements androidx.work.Configuration.Provider {

    public static  boolean mSortDownload;
    /**
     * In the code shown here this is only changed in onCreate, which sets it to 1 when the pro
     * resource flag is true.
     */
    public static int SUBSCRIBED_STATUS = 0;
    public static boolean SHOW_ADS = false;
    public static int AD_SHOW;
    public static int AD_STOP;
    public static int imageQuality = 0;

    public static boolean mNeedRate;
    /**
     * Replaced by each response that passes the non-empty sort check; null until then.
     */
    public static Rezerv mReserv = null;
    public static int mCountSessionApp = 0;
    /**
     * Loaded from storage in onCreate, with 0 if nothing is stored; updateDomains fills it from
     * the server's utime only when the key was missing.
     */
    public static long TIME_APP_RUNNING = 0;

    public static String mVersion;
    public static String sPathFolder;

    public static String BANNER_CODE_LIST_ADS_ID;
    public static String BANNER_CODE_PREVIEW_ADS_ID;

    /**
     * Holds "en" until onCreate replaces it with LangHelper's choice; updateDomains sends it with
     * each request and stores it as menu_last_lang.
     */
    public static String Lang = "en";
    public static String mLangDef;
    public static String mLangCountry;
    public static boolean mIsTablet;

    public String identificator;
    private User mUser;

    public static Timer timerPreviewYandexBanner;

    private Point displaySize;
    /**
     * Set only in the main process's onCreate, so getInstance returns null in other processes and
     * before onCreate has run.
     */
    private static FonApplication application;
    public static FonApplication getInstance() {
        return application;
    }

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    final DataStoreEditor dataStoreEditor = new DataStoreEditor(this);
    private static int resolutionId;
    public static int getResolutionId() {return resolutionId;};
    public static void setResolutionId(int resId) {resolutionId=resId;};

    private final Locale locale = null;

    /**
     * Holds the handler that was installed before onCreate, so the wrapper below can forward
     * crashes to it.
     */
    private static Thread.UncaughtExceptionHandler mDefaultUEH;

    private static final Thread.UncaughtExceptionHandler mCaughtExceptionHandler =
            new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    // Records the error through RateAppHelper first, then passes the crash to the
                    // earlier handler so its usual behaviour still runs; any exception thrown
                    // while forwarding is printed and reported.
                    RateAppHelper.setWasError(FonApplication.getInstance());
                    try {
                        mDefaultUEH.uncaughtException(thread, ex);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            };

    /**
     * Finds this process's name by matching its pid among the running app processes; returns null
     * when the service or the list is unavailable or no entry matches.
     */
    @SuppressWarnings("deprecation")
    public static String getProcessName(Context context) {
        // ActivityManager
        ActivityManager am = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE));
        if (am == null) {
            return null;
        }

        // get running application processes
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid())
                    // condition is fulfilled, retrieve process name
                    return process.processName;
            }
        }
        return null;
    }
    /**
     * Uses the same pid matching as getProcessName; onCreate calls this version to tell the main
     * process apart from the others.
     */
    public static String getCurrentProcessName(@NonNull Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }

        return null;
    }

    @Override
    public void onCreate() {
        String
                processName = getCurrentProcessName(this);
        Log.d("FonAppProcess", "processName = " + processName);
        // The main process is named after the package, so any other process, or an unknown name,
        // returns before super.onCreate and never sets the instance or the static state.
        if (processName == null || !processName.equals(getPackageName())) {
            // Если это не основной процесс — просто завершаем onCreate()
            // и не трогаем FirebaseCrashlytics, ActiveAndroid и другое.
            Log.d("FonAppProcess", "onCreate skipped for non-main process");
            return;
        }
        super.onCreate();
        // This must come before the later steps, because the crash wrapper and updateDomains's
        // worker reach this instance through getInstance.
        application = this;
        FirebaseApp.initializeApp(this);
        ActiveAndroid.initialize(this);
        // The creator turns a job tag into a new job instance; any tag other than the two known
        // ones yields null.
        JobManager.create(this).addJobCreator(tag -> FavoriteJob.TAG.equals(tag) ? new FavoriteJob()
                : PushJob.TAG.equals(tag) ? new PushJob() : null);
        RateAppHelper.logEvent(3, this);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // Captured before the wrapper is installed, so the wrapper forwards to the earlier handler
        // and not to itself.
        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(mCaughtExceptionHandler);

        try {
            // If the lookup fails, mVersion stays null.
            mVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (getResources().getBoolean(R.bool.is_pro_version)) {
            SUBSCRIBED_STATUS = 1; // версия с покупкой не имеет рекламы
        } else {
            SubsHelper.fetchSubscritionPro();
        }

        sPathFolder = PathUtils.getDownloadedPath();

        // mDomain must exist before updateDomains runs, because its worker calls saveDomain and
        // fetch on it.
        mDomain = new DomainHelper();

        mDomain.fetch(getApplicationContext());

        // The session count is the stored "app_session" value plus one, written back each time;
        // for example, a stored 4 becomes 5.
        mCountSessionApp = dataStoreEditor.getInt("app_session", 0) + 1;

        dataStoreEditor.putInt("app_session", mCountSessionApp);

        TIME_APP_RUNNING = dataStoreEditor.getLong("app_time_running", 0);
        mLangDef = Locale.getDefault().getLanguage();
        mLangCountry = Locale.getDefault().getCountry();
        // The country is appended only when present: language "ru" with country "RU" gives
        // "ru-RU", and with no country it stays "ru".
        if (!mLangCountry.isEmpty()) mLangDef += "-" + mLangCountry;

        // Lang must be set before updateDomains runs, since the request is built from it.
        Lang = LangHelper.getLang(this, true);
        changeLang(Lang);
        // The install id is created once and read from storage on later starts; an empty stored
        // string counts as missing.
        identificator = dataStoreEditor.getString("install_id", "");
        if (TextUtils.isEmpty(identificator)) {
            identificator = RequestHelper.getIdentificator(this);
            dataStoreEditor.putString("install_id", identificator);
        }
        mUser = User.init(this);
        // Runs last, after the language, domain helper and user are ready.
        updateDomains(this);
    }

    public String getIdentificator() {
        return identificator;
    }

    public User getCurrentUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public void setDisplaySize(Point displaySize) {
        this.displaySize = displaySize;
    }

    public Point getDisplaySize() {
        return displaySize;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (locale != null)        {
            mLangDef = Locale.getDefault().getLanguage();
            mLangCountry = Locale.getDefault().getCountry();
            if (!mLangCountry.isEmpty()) mLangDef += "-" + mLangCountry;
            Locale.setDefault(locale);
            Configuration config = new Configuration(newConfig);
            config.locale = locale;

            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Applies lang only when it is non-empty and differs from the current configuration's
     * language: it stores lang under "lang", makes its locale the default and updates the
     * resources. For example, "en" while the configuration is already English does nothing.
     */
    public void changeLang(String lang) {
        Configuration config = getBaseContext().getResources().getConfiguration();
        if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
            dataStoreEditor.putString("lang", lang);
            Locale locale = LangHelper.getLocale(lang);
            Locale.setDefault(locale);
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            createConfigurationContext(configuration);
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public DomainHelper mDomain;


    /**
     * The method is synchronized on the class, but that lock covers only building and enqueuing
     * the call; the callback and the worker run later, outside it. With no connection it returns
     * at once, and any exception while building the call is reported.
     */
    synchronized public static void updateDomains(Context context) {
        try {
            if (!NetworkUtils.isInternetConnection(context)) return;
            Log.d("updateDomains", "updateDomains");
            HttpHelper.getInstance().getHttpService().getSections(RequestHelper.getSectionData(Lang, mLangDef)).enqueue(new Callback<SectionRes>() {
                @Override
                public void onResponse(Call<SectionRes> call, Response<SectionRes> response) {
                    SectionRes res = response.body();
                    // Only a response with a non-empty sort array triggers the update; any other
                    // response changes nothing.
                    if (res != null && res.getSort() != null && res.getSort().length > 0) {
                        // Database and preference work runs off the main thread. Each response
                        // gets its own single-thread executor, whose thread ends after the task.
                        ExecutorService exc = Executors.newSingleThreadExecutor();

                        exc.execute(() -> {
                            // Deletes every saved Section first, so the table holds only the rows
                            // written from this response.
                            new Delete().from(Section.class).execute();

                            if (ConfigHelper.isShowPremiumItemMenu()) {
                                Section m = new Section();
                                m.setRzr("nice");
                                m.setTitle(context.getString(R.string.section_best));
                                m.setCount(res.nice);

                                m.setType(4);
                                m.save();
                            }

                            // The "new" row is kept even when its count is 0, because the check is
                            // >= 0; rows of types 4 and 3 are saved before the server list.
                            if (res.getNewCountItem() >= 0) {
                                Section m = new Section();
                                m.setRzr("new");
                                m.setTitle(context.getString(R.string.menu_new));
                                m.setCount(res.getNewCountItem());
                                m.setType(3);
                                m.save();
                            }

                            DataStoreEditor dataStoreEditor = new DataStoreEditor(context);

                            // The config setters share one try block, so a failure skips the
                            // setters after it but not the steps that follow.
                            try {
                                ConfigHelper.setNewAppRequest(res.getNewApp());
                                ConfigHelper.setAppRequest(res.getApp());
                                ConfigHelper.setPro(res.getPro());
                                ConfigHelper.setAds(res.getAds());
                                SettingsPref.saveDeveloperLink(context, res.getDeveloper());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dataStoreEditor.putString("menu_last_lang", Lang);
                            // Saves the response's domain and then reloads it into the shared
                            // DomainHelper.
                            getInstance().mDomain.saveDomain(context, res.domain);
                            getInstance().mDomain.fetch(context);

                            AdsController.handleAdsSettings(context, res.getAdMob(), res.getAdShow(), res.getAdStop());
                            // -1 marks a missing key, so the server time is stored once and later
                            // responses leave it unchanged.
                            if (dataStoreEditor.getLong("app_time_running", -1) == -1) {
                                dataStoreEditor.putLong("app_time_running", res.getUtime());
                                TIME_APP_RUNNING = res.getUtime();
                            }
                            try {
                                // The server sections are saved in one transaction; endTransaction
                                // in finally always ends it, and if a save throws before
                                // setTransactionSuccessful, the inserts are not committed.
                                ActiveAndroid.beginTransaction();
                                for (Section section : res.getSort()) {
                                    section.save();
                                }
                                ActiveAndroid.setTransactionSuccessful();
                            } finally {
                                ActiveAndroid.endTransaction();
                            }

                            dataStoreEditor.putInt("current_version", res.getVersion());
                            dataStoreEditor.putInt("noads", res.getNoads());

                            if (res.getRate() == 1) {
                                mNeedRate = true;
                                RateAppHelper.setWasNotRate(context);
                            }

                            mReserv = res.getRezerv();
                            // Posted only after current_version and mReserv have been stored.
                            EventBus.getDefault().post(new CheckNewVersionMessageEvent());

                            dataStoreEditor.putLong("menu_last_updated", System.currentTimeMillis());

                            // The old maximum is read before the new one is written, so the
                            // increase can be measured; a max of 0 or less leaves the stored value
                            // unchanged.
                            long oldScreenCount = dataStoreEditor.getLong("max_screens", 0);

                            long max = res.getMax();
                            if (max > 0) {
                                dataStoreEditor.putLong("max_screens", max);
                            }

                            try {
                                // The toast appears only when an earlier value existed, the new
                                // max is larger and this is not the first start; for example, old
                                // 5 and max 8 shows the count 3 after 4 seconds on the main
                                // thread.
                                if (oldScreenCount != 0 && oldScreenCount < max && !SettingsPref.isFirstStart(context)) {
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        CustomToast.makeText(FonApplication.getInstance().getApplicationContext(), context.getString(R.string.max_count_screen, max - oldScreenCount), Toast.LENGTH_LONG).show();
                                    }, 4000);
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        });
                        // shutdown lets the queued task finish and then ends the thread.
                        exc.shutdown();
                    }
                }

                @Override
                public void onFailure(Call<SectionRes> call, Throwable t) {
                    // A failed request is only reported, and the stored sections stay as they
                    // were.
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** WorkManager (the auto wallpaper's service type 2) starts on first use with this configuration. */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // Built with the default settings; no custom worker factory or executor is set.
        return new androidx.work.Configuration.Builder().build();
    }
}
