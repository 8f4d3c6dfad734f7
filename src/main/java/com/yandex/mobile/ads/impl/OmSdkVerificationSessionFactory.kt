/*
 * Turns a list of ad verifications into an OM SDK ad session. Each verification becomes a script
 * resource, and failures are dropped. The remaining resources are combined with the loaded OM SDK
 * script and the partner into a session context.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

internal class OmSdkVerificationSessionFactory(
    context: Context,
    private val verificationNotExecutedListener: VerificationNotExecutedListener,
    private val omSdkJsLoader: OmSdkJsLoader,
    private val omSdkVerificationScriptResourceCreator: OmSdkVerificationScriptResourceCreator
) {

    constructor(
        context: Context,
        verificationNotExecutedListener: VerificationNotExecutedListener
    ) : this(
        context = context,
        verificationNotExecutedListener = verificationNotExecutedListener,
        omSdkJsLoader = OmSdkJsLoader(context),
        omSdkVerificationScriptResourceCreator = OmSdkVerificationScriptResourceCreator()
    )

    @Throws(IllegalStateException::class)
    fun createAdSession(verifications: List<AdVerification>): OmAdSession? {
        // A VerificationException is passed to the listener as not executed, and any other
        // Exception is only logged; in both cases that verification is skipped.
        val scriptResources = verifications.mapNotNull {
            try {
                omSdkVerificationScriptResourceCreator.create(it)
            } catch (error: VerificationException) {
                verificationNotExecutedListener.onVerificationNotExecuted(error)
                null
            } catch (error: Exception) {
                AdLogger.error()
                null
            }
        }
        // With no usable resources, including an empty input list, no script is loaded and null is
        // returned.
        if (scriptResources.isEmpty()) {
            return null
        }
        val omSdkScript = omSdkJsLoader.loadScript()
        val sessionContext = OmSessionContextFactory.create(
            OmSdkPartner.getPartner(),
            omSdkScript,
            scriptResources,
        )
        return OmAdSessionFactory.create(
            OmSessionConfigurationFactory.create(),
            sessionContext,
        )
    }
}
