/*
 * An OkHttp interceptor that rewrites each outgoing URL before sending it, reading the install id
 * and the package's versionCode from FonApplication. It keeps no state, so each request is handled
 * on its own.
 */
package ru.pelvaFen.net.intercepters;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ru.pelvaFen.FonApplication;

/**
 * Adds the common query parameters to every request that does not carry them yet: ver (the
 * installed versionCode) and user (the install id).
 */
public class QueryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        FonApplication application = FonApplication.getInstance();
        // Until the application instance exists, requests pass through unchanged, without ver or
        // user.
        if (application == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url();
        HttpUrl.Builder urlBuilder = url.newBuilder();
        // A ver or user already in the query string is left as it is; addQueryParameter would
        // otherwise append a second copy.
        if (url.queryParameter("ver") == null) {
            try {
                int versionCode = application.getPackageManager()
                        .getPackageInfo(application.getPackageName(), 0).versionCode;
                urlBuilder.addQueryParameter("ver", String.valueOf(versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        String user = application.getIdentificator();
        // An empty install id is not sent.
        if (url.queryParameter("user") == null && !TextUtils.isEmpty(user)) {
            urlBuilder.addQueryParameter("user", user);
        }
        // The request is rebuilt from itself with only the URL swapped, so its method, headers and
        // body carry over.
        return chain.proceed(request.newBuilder().url(urlBuilder.build()).build());
    }
}
