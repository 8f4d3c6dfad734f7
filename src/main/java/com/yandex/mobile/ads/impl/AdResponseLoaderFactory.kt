/*
 * Assembles ad response loaders from their collaborators, so a caller supplies only an
 * AdConfiguration and a body parser. createResponseLoader builds an AdResponseProcessor and an
 * AdResponseLoader from fresh helpers. createDefaultLoader builds a loader from a new VolleyMapper
 * and ResponseErrorHandler.
 */
package com.yandex.mobile.ads.impl

internal object AdResponseLoaderFactory {

    @JvmStatic
    fun <T> createResponseLoader(
        adConfiguration: AdConfiguration,
        volleyResponseBodyParser: ResponseBodyParser<T>,
    ): AdResponseLoader<T> {
        // This one instance goes to both the processor and the loader, so both parse network
        // responses with the caller's body parser.
        val volleyNetworkResponseParser = VolleyNetworkResponseParser(volleyResponseBodyParser)
        val volleyMapper = VolleyMapper()
        val adResponseProcessor = AdResponseProcessor(
            adConfiguration,
            volleyNetworkResponseParser,
            AdResponseValidator(),
            ResponseUrlProcessor(),
            RewardResponseParser(),
            ResponseRewardMapper(),
            ResponseMetadataParser(),
            ResponseSanitizer(),
            ResponseTrackingParser(),
            ResponseErrorMapper()
        )
        return AdResponseLoader(
            adConfiguration,
            volleyResponseBodyParser,
            volleyNetworkResponseParser,
            volleyMapper,
            adResponseProcessor
        )
    }

    @JvmStatic
    fun createDefaultLoader(): DefaultResponseLoader {
        return DefaultResponseLoader(
            VolleyMapper(),
            ResponseErrorHandler()
        )
    }

}
