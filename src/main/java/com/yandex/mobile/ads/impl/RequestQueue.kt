package com.yandex.mobile.ads.impl

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.Executors

/**
 * Runs requests through an [HttpStack] on a pool of [threads] threads. A 2xx response becomes the
 * request's result; any other response, or an exchange that fails, reaches it as a [NetworkError]
 * ([NetworkTimeoutError] when the server does not answer in time, [NoInternetError] when its host
 * cannot be resolved).
 * Results and errors are handed over on the pool's thread.
 */
internal class RequestQueue(
    private val httpStack: HttpStack,
    threads: Int,
) {

    private val executor = Executors.newFixedThreadPool(threads) { runnable ->
        Thread(runnable, "ads-request-queue").apply { isDaemon = true }
    }

    fun add(request: Request<*>) {
        executor.execute { perform(request) }
    }

    private fun <T> perform(request: Request<T>) {
        val responseData = try {
            val response = httpStack.executeRequest(request, emptyMap())
            VolleyResponseData(
                statusCode = response.code,
                body = response.body?.bytes() ?: ByteArray(0),
                headers = response.headers.associate { (name, value) -> name to value },
                isSuccess = response.code in 200..299,
            )
        } catch (e: IOException) {
            request.deliverError(when (e) {
                is SocketTimeoutException -> NetworkTimeoutError(e.message)
                is UnknownHostException -> NoInternetError(e.message)
                else -> NetworkError(e.message)
            })
            return
        } catch (e: HttpStackError) {
            request.deliverError(NetworkError(e.message))
            return
        }
        if (responseData.isSuccess) {
            request.deliverResponse(request.parseResponse(responseData))
        } else {
            request.deliverError(NetworkError("HTTP ${responseData.statusCode}", responseData))
        }
    }
}
