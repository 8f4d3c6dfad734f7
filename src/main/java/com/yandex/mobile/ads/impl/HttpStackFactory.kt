package com.yandex.mobile.ads.impl

import android.content.Context

/**
 * The SDK's HTTP stack: requests go out over sockets with the SDK's user agent, TLS set up by
 * Android 10's platform where the app runs on it, else by plain JSSE.
 */
internal object HttpStackFactory {

    @JvmStatic
    fun create(context: Context): HttpStack {
        val platform = if (AndroidSocketAdapter.isSupported()) AndroidSocketAdapter() else PlatformBase()
        val trustManager = TrustManagerProvider.getTrustManager(ContextSslConfig(context))
        return UserAgentHttpStack(SocketHttpStack(platform, trustManager), UserAgentProvider(context))
    }
}
