/*
 * Holds one shared Retrofit HttpService on an OkHttp client with 10-second timeouts, HTTP/1.1
 * only, a 10 MB disk cache and two interceptors. getInstance creates it on first use, and recreate
 * replaces it. Each construction re-reads the stored screen size into the static fields. The
 * application interceptor rewrites search GET requests by appending the stored search screen size
 * as query parameters before the request continues down the chain.
 */
package ru.pelvaFen.net;

import android.text.TextUtils;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.SettingsPref;
import ru.pelvaFen.net.intercepters.QueryInterceptor;
import ru.pelvaFen.ui.utils.NetworkUtils;
import ru.pelvaFen.utils.Constants;

public class HttpHelper {
    public static final String TAG = "HTTP_FON";

    public static final String PASS = "pass";
    public static final String AUCH = "auch";
    public static final String REG = "reg";
    /**
     * Set from SettingsPref on every construction, so they hold the size stored at the last
     * getInstance or recreate.
     */
    public static int mScreenWidth ;
    public static int mScreenHeight;
    public static boolean isSearch = false;
    private static HttpHelper mInstance;


    private final HttpService mHttpService;
    private static final Interceptor mSearchScreenSizeInterceptor = chain -> {
        Request request = chain.request();
        // A request is rewritten only when it is a GET, ConfigHelper reports a non-empty app
        // request, and a connection is available. Any other request proceeds unchanged.
        if ("GET".equals(request.method()) && !TextUtils.isEmpty(ConfigHelper.getAppRequest())) {
            if (NetworkUtils.isInternetConnection(FonApplication.getInstance())) {
                // add the search screen size to search requests
                if (request.url().toString().contains("tip=sch")) {
                    HttpUrl url = request.url();
                    if (url != null) {
                        HttpUrl.Builder newUrlBuilder = url.newBuilder();
                        int screenWidth = SettingsPref.getScreenWidthForSearch(FonApplication.getInstance());
                        int screenHeight = SettingsPref.getScreenHeightForSearch(FonApplication.getInstance());
                        // Both sizes must be non-zero. For example, 1080x0 adds nothing, and the
                        // request is rebuilt with its original URL.
                        if (screenWidth != 0 && screenHeight != 0) {
                            newUrlBuilder
                                    .addQueryParameter("wd", String.valueOf(screenWidth))
                                    .addQueryParameter("hd", String.valueOf(screenHeight));
                        }
                        request = request.newBuilder()
                                .url(newUrlBuilder.build())
                                .build();
                    }
                }
            }
        }
        // Rebuilding the response through its builder leaves every field as it was.
        return chain.proceed(request)
                .newBuilder()
                .build();
    };

    public static HttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HttpHelper();
        }
        return mInstance;
    }

    /**
     * Replaces the current instance, so the next getInstance returns a client built with the
     * current settings. Callers that still hold the old HttpService keep using it.
     */
    public static void recreate(){
        mInstance = new HttpHelper();
    }

    private HttpHelper() {
        FonApplication fonApplication = FonApplication.getInstance();
        // Because it is an application interceptor, the search interceptor runs before the cache
        // and before the network QueryInterceptor. Cached search responses are therefore keyed by
        // a URL that already contains wd and hd.
        OkHttpClient.Builder okHttpClientBuilder =  new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addNetworkInterceptor(new QueryInterceptor())
                .addInterceptor(mSearchScreenSizeInterceptor);
        try {
            // If the cache cannot be created, the stack trace is printed and the client is built
            // without a cache.
            okHttpClientBuilder.cache(new Cache(fonApplication.getFilesDir(), 10 * 1024 * 1024));
        } catch (Exception e) {
            e.printStackTrace();
        }


        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        mScreenWidth = SettingsPref.getScreenWidth(fonApplication);
        mScreenHeight = SettingsPref.getScreenHeight(fonApplication);
        mHttpService = RetrofitServiceFactory.createService(HttpService.class, Constants.BASE_URL, okHttpClient);
    }

    public HttpService getHttpService() {
        return mHttpService;
    }

}
