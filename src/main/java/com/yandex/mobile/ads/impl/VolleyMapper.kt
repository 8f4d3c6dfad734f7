package com.yandex.mobile.ads.impl

/**
 * Maps the request queue's response data to the [NetworkResponse] the response parsers read.
 */
internal class VolleyMapper {

    fun map(responseData: VolleyResponseData) =
        NetworkResponse(responseData.statusCode, NetworkBody(responseData.body), responseData.headers)
}
