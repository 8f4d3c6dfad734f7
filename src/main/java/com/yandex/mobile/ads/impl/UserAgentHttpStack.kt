/*
 * Wraps another HttpStack and adds a User-Agent header from the provider to each request before
 * handing the request to that stack.
 */
package com.yandex.mobile.ads.impl

import java.io.IOException

internal class UserAgentHttpStack(
    private val httpStackDelegate: HttpStack,
    private val userAgentProvider: UserAgentProvider,
) : HttpStack() {

    @Throws(IOException::class, HttpStackError::class)
    override fun executeRequest(
        request: Request<*>,
        additionalHeaders: Map<String, String>,
    ): HttpResponse {
        // Copying into a new map leaves the caller's additionalHeaders untouched.
        val headers = HashMap<String, String>()
        headers.putAll(additionalHeaders)
        // This is written after putAll, so it replaces any entry under the same header name that
        // came from additionalHeaders.
        headers[HttpHeader.USER_AGENT.headerName] = userAgentProvider.getUserAgent()
        return httpStackDelegate.executeRequest(request, headers)
    }
}
