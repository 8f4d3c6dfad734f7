/*
 * Collects a large set of settings into one immutable data class, with a mutable Builder that
 * assembles it step by step. Callers create a Builder, call any subset of its setters in any
 * order, then call build(), which copies every builder field into a new SdkConfiguration using
 * named constructor arguments. Any field that was never set keeps the builder's starting value.
 * Those starting values match the constructor defaults, so a bare Builder().build() equals
 * SdkConfiguration(). Neither type checks ranges or combinations of values: whatever the caller
 * passes is what gets stored.
 */
package com.yandex.mobile.ads.impl

/**
 * Every parameter is a val, so an instance never changes after construction; a variant is made
 * with the generated copy(). Two instances are equal only when all parameters are equal, with
 * fallbackHosts and crashStackTraceExclusionRules compared by content. Non-null Booleans default
 * to false except appAdAnalyticsReportingEnabled, which defaults to true, and Int and Long sizes
 * default to 0. Nullable parameters default to null. A null in a built instance therefore means
 * the matching setter was never called or was called with null, and any reader must handle that
 * case.
 */
data class SdkConfiguration(

    val isAntiAdBlockerDisabled: Boolean = false,

    val adIdsStorageSize: Int = 0,

    /**
     * Defines the capacity of the native web view pool
     */
    val nativeWebViewPoolSize: Int = 0,

    val maxDiskCacheSizeBytesForVideo: Long = 0L,

    val maxDiskCacheSizeBytesForRequestQueue: Long = 0L,

    val expiredDate: Long = 0L,

    val customClickHandlingEnabled: Boolean = false,

    val isFusedLocationProviderDisabled: Boolean = false,

    val isLockScreenEnabled: Boolean = false,

    val isAutograbEnabled: Boolean = false,

    val isSensitiveModeDisabled: Boolean = false,

    val isHardSensitiveModeEnabled: Boolean = false,

    val isLegacyVisibilityLogicEnabled: Boolean = false,

    val isLegacyVastTrackingEnabled: Boolean = false,

    val isOverlappingViewTrackingEnabled: Boolean = false,

    val isOverlappingWindowTrackingEnabled: Boolean = false,

    val isImpressionValidationOnClickEnabled: Boolean = false,

    val isLegacySliderImpressionEnabled: Boolean = false,

    val shouldShowVersionValidationErrorIndicator: Boolean = false,

    val shouldShowVersionValidationErrorLog: Boolean = false,

    val isFullScreenBackButtonEnabled: Boolean = false,

    val isCloseFullscreenWithAdtuneDisabled: Boolean = false,

    val isEcpmImpressionCallbackDisabled: Boolean = false,

    val isDivkitDisabled: Boolean = false,

    val isOmSdkDisabled: Boolean = false,

    val isMultibannerArrowControlsDisabled: Boolean = false,

    val isUseOkHttpNetworkStack: Boolean = false,

    val isLocationConsent: Boolean = false,

    val isLibSSLEnabled: Boolean = false,

    val isEncryptedRequestsEnabled: Boolean = false,

    val isRenderAssetValidationEnabled: Boolean = false,

    val isAutomaticSdkInitializationDelayEnabled: Boolean = false,

    val isNativeBannerEnabled: Boolean = false,

    val isUseDivkitCloseActionInsteadSystemClick: Boolean = false,

    val isAppOpenAdPreloadingEnabled: Boolean = false,

    val isInterstitialPreloadingEnabled: Boolean = false,

    val isRewardedPreloadingEnabled: Boolean = false,

    val isNewFalseClickTrackingEnabled: Boolean = false,

    val isVarioqubEnabled: Boolean = false,

    val adBlockerStatusValidityDuration: Long? = null,

    val adRequestMaxRetries: Int? = null,

    val pingRequestMaxRetries: Int? = null,

    val isUserConsent: Boolean? = null,

    val isAgeRestrictedUser: Boolean? = null,

    val isVisibilityErrorIndicatorEnabled: Boolean? = null,

    val bannerSizeCalculationType: String? = null,

    val mraidControllerUrl: String? = null,

    val omSdkControllerUrl: String? = null,

    val sdkVersion: String? = null,

    val clickHandlerType: String? = null,

    val instreamDesign: String? = null,

    val adHost: String? = null,

    val divkitFont: String? = null,

    val isMediationSensitiveModeDisabled: Boolean? = null,

    val encryptionParameters: EncryptionParameters? = null,

    val biddingSettings: BiddingSettings? = null,

    val startupVersion: String? = null,

    val aabHttpCheckDisabled: Boolean = false,

    val aabHttpCheckFailedRequestsCount: Int? = null,

    val isCrashTrackerEnabled: Boolean = false,

    val errorTrackerEnabled: Boolean = false,

    val isAnrTrackerEnabled: Boolean = false,

    val anrTrackerInterval: Long? = null,

    val anrTrackerThreshold: Long? = null,

    val crashIgnoreEnabled: Boolean = false,

    val crashStackTraceExclusionRules: Set<CrashStackTraceExclusionRule>? = null,

    val succeededImpressionValidationDisabled: Boolean = false,

    val timeStampingTrackingUrlsEnabled: Boolean = false,

    val appAdAnalyticsReportingEnabled: Boolean = true,

    val appMetricaEasyIntegrationAutoActivationDisabled: Boolean = false,

    val networkThreadPoolSize: Int? = null,

    val imageLoadingThreadPoolSize: Int? = null,

    val timeoutIntervalForRequest: Int? = null,

    val timeoutIntervalForPingRequest: Int? = null,

    val adQualityVerificationConfiguration: AdQualityVerificationConfiguration? = null,

    val sdkTrackingReporterEnabled: Boolean = false,

    val fallbackHosts: List<String> = emptyList(),

    val shouldPrefetchDns: Boolean = false,

    val shouldUseAdRenderedWebViewCallback: Boolean = false,

    val vpnCheckingEnabled: Boolean = false,

    val outstreamWrapperVideoSupported: Boolean = false,

    val isValidateClickInWebView: Boolean = false,

    val passFullScreenHeightFromSdkEnabled: Boolean = false,

    val instreamQrcodeSizeInPx: Int? = null,
) {

    // Mutable accumulator for SdkConfiguration. Each setter assigns one private field and returns
    // this same Builder through apply, so calls chain, and repeating a setter overwrites the
    // earlier value (the last call wins). Several fields are named differently from the
    // constructor parameter they feed: for example, isCustomClickHandlingEnabled feeds
    // customClickHandlingEnabled and userConsent feeds isUserConsent. build() maps each one by
    // name, so renaming either side means updating that mapping too.
    class Builder {

        /**
         * Both retry limits start as null rather than 0, so a built configuration can tell an
         * unset limit from an explicit zero.
         */
        private var pingRequestMaxRetries: Int? = null

        private var adRequestMaxRetries: Int? = null

        private var isAntiAdBlockerDisabled: Boolean = false

        /**
         * Plain Int, not nullable: an unset size reaches the built object as 0, which looks the
         * same as an explicit setAdIdsStorageSize(0).
         */
        private var adIdsStorageSize: Int = 0

        private var nativeWebViewPoolSize: Int = 0

        /**
         * The two disk cache limits start at 0L, and their setters accept any Long, including
         * negatives, without checking.
         */
        private var maxDiskCacheSizeBytesForVideo: Long = 0L

        private var maxDiskCacheSizeBytesForRequestQueue: Long = 0L

        /**
         * A raw Long passed through unchanged; the builder neither interprets it nor compares it
         * with anything.
         */
        private var expiredDate: Long = 0L

        /**
         * Has an is prefix here, but build() passes it to the constructor parameter
         * customClickHandlingEnabled.
         */
        private var isCustomClickHandlingEnabled: Boolean = false

        /**
         * Each Boolean field here starts as false and changes only when its setter is called.
         * Setters never read the current value, so a true can be switched back to false.
         */
        private var isFusedLocationProviderDisabled: Boolean = false

        private var isLockScreenEnabled: Boolean = false

        private var isAutograbEnabled: Boolean = false

        /**
         * isSensitiveModeDisabled and isHardSensitiveModeEnabled are independent fields; the
         * builder accepts both being true at once and does not reconcile them.
         */
        private var isSensitiveModeDisabled: Boolean = false

        private var isHardSensitiveModeEnabled: Boolean = false

        private var isLegacyVisibilityLogicEnabled: Boolean = false

        private var isCloseFullscreenWithAdtuneDisabled: Boolean = false

        private var isLegacyVastTrackingEnabled: Boolean = false

        private var isOverlappingViewTrackingEnabled: Boolean = false

        private var isOverlappingWindowTrackingEnabled: Boolean = false

        private var isImpressionValidationOnClickEnabled: Boolean = false

        private var isLegacySliderImpressionEnabled: Boolean = false

        /**
         * The indicator and log flags are written by setShowVersionValidationErrorIndicator and
         * setShowVersionValidationErrorLog, whose names drop the should prefix.
         */
        private var shouldShowVersionValidationErrorIndicator: Boolean = false

        private var shouldShowVersionValidationErrorLog: Boolean = false

        private var isFullScreenBackButtonEnabled: Boolean = false

        /**
         * Fields are declared in a different order from the constructor parameters. The order does
         * not matter, because build() uses named arguments.
         */
        private var isAutomaticSdkInitializationDelayEnabled: Boolean = false

        private var isEcpmImpressionCallbackDisabled: Boolean = false

        private var isDivkitDisabled: Boolean = false

        private var isOmSdkDisabled: Boolean = false

        private var isMultibannerArrowControlsDisabled: Boolean = false

        private var isUseOkHttpNetworkStack: Boolean = false

        private var isLocationConsent: Boolean = false

        private var isLibSSLEnabled: Boolean = false

        private var isEncryptedRequestsEnabled: Boolean = false

        private var isRenderAssetValidationEnabled: Boolean = false

        private var isNativeBannerEnabled: Boolean = false

        private var isUseDivkitCloseActionInsteadSystemClick: Boolean = false

        private var isAppOpenAdPreloadingEnabled: Boolean = false

        private var isInterstitialPreloadingEnabled: Boolean = false

        private var isRewardedPreloadingEnabled: Boolean = false

        private var isNewFalseClickTrackingEnabled: Boolean = false

        private var isVarioqubEnabled: Boolean = false

        /**
         * Nullable Long: it stays null unless setAdBlockerStatusValidityDuration is called with a
         * value.
         */
        private var adBlockerStatusValidityDuration: Long? = null

        /**
         * Stored without the is prefix; build() hands it to isUserConsent. As a Boolean? it has
         * three states: true, false, or null when the builder was given no answer.
         */
        private var userConsent: Boolean? = null

        /**
         * Same three-state pattern as userConsent; build() forwards it as isAgeRestrictedUser.
         */
        private var ageRestrictedUser: Boolean? = null

        /**
         * Written by setVisibilityErrorIndicator, whose name omits Enabled; build() forwards it as
         * isVisibilityErrorIndicatorEnabled.
         */
        private var visibilityErrorIndicatorEnabled: Boolean? = null

        /**
         * The String fields in this block start as null and are stored without trimming, parsing
         * or format checks.
         */
        private var bannerSizeCalculationType: String? = null

        private var mraidControllerUrl: String? = null

        private var omSdkControllerUrl: String? = null

        /**
         * Forwarded by build() under the name isMediationSensitiveModeDisabled, with null kept as
         * null.
         */
        private var mediationSensitiveModeDisabled: Boolean? = null

        private var sdkVersion: String? = null

        private var clickHandlerType: String? = null

        private var instreamDesign: String? = null

        private var adHost: String? = null

        private var divkitFont: String? = null

        /**
         * Held by reference: the object the caller passes is the same one the built configuration
         * exposes.
         */
        private var encryptionParameters: EncryptionParameters? = null

        private var biddingSettings: BiddingSettings? = null

        /**
         * startupVersion and sdkVersion are separate nullable Strings; nothing here compares or
         * links them.
         */
        private var startupVersion: String? = null

        /**
         * build() passes this to aabHttpCheckDisabled, which has no is prefix.
         */
        private var isAabHttpCheckDisabled: Boolean = false

        /**
         * Set only through setAabHttpCheckFailedRequestsCount; setting the disabled flag above
         * leaves it untouched.
         */
        private var aabHttpCheckFailedRequestsCount: Int? = null

        private var isCrashTrackerEnabled: Boolean = false

        /**
         * Forwarded as errorTrackerEnabled, without the is prefix.
         */
        private var isErrorTrackerEnabled: Boolean = false

        private var isAnrTrackerEnabled: Boolean = false

        /**
         * anrTrackerInterval and anrTrackerThreshold are independent nullable Longs. Nothing
         * checks how they relate to each other or that either is positive.
         */
        private var anrTrackerInterval: Long? = null

        private var anrTrackerThreshold: Long? = null

        /**
         * Forwarded as crashIgnoreEnabled.
         */
        private var isCrashIgnoreEnabled: Boolean = false

        /**
         * Held as passed. If the caller hands over a mutable set and changes it later, the built
         * configuration sees the change, because neither the setter nor build() copies it.
         */
        private var crashStackTraceExclusionRules: Set<CrashStackTraceExclusionRule>? = null

        /**
         * build() forwards this as succeededImpressionValidationDisabled; the is prefix is also
         * dropped for the three fields that follow.
         */
        private var isSucceededImpressionValidationDisabled: Boolean = false

        private var isTimeStampingTrackingUrlsEnabled: Boolean = false

        /**
         * The only Boolean in the builder that starts as true, matching the constructor default.
         * Leaving it alone builds true, and only setAppAdAnalyticsReportingEnabled(false) turns it
         * off.
         */
        private var isAppAdAnalyticsReportingEnabled: Boolean = true

        private var isAppMetricaEasyIntegrationAutoActivationDisabled: Boolean = false

        /**
         * The thread pool sizes are nullable Ints passed straight through, so a zero or negative
         * size is stored as given.
         */
        private var networkThreadPoolSize: Int? = null

        private var imageLoadingThreadPoolSize: Int? = null

        /**
         * The timeout fields are nullable Ints; null means the builder was given no value.
         */
        private var timeoutIntervalForRequest: Int? = null

        private var timeoutIntervalForPingRequest: Int? = null

        /**
         * Held by reference, like encryptionParameters and biddingSettings.
         */
        private var adQualityVerificationConfiguration: AdQualityVerificationConfiguration? = null

        /**
         * Forwarded as sdkTrackingReporterEnabled.
         */
        private var isSdkTrackingReporterEnabled: Boolean = false

        /**
         * Starts as an empty list rather than null, so every built configuration holds a list.
         * setFallbackHosts stores the reference it receives.
         */
        private var fallbackHosts: List<String> = emptyList()

        /**
         * Has an is prefix added here; build() forwards it as shouldPrefetchDns. The next field
         * likewise becomes shouldUseAdRenderedWebViewCallback.
         */
        private var isShouldPrefetchDns: Boolean = false

        private var isShouldUseAdRenderedWebViewCallback: Boolean = false

        /**
         * isVpnCheckingEnabled, isOutstreamWrapperVideoSupported and
         * isPassFullScreenHeightFromSdkEnabled all lose the is prefix when build() forwards them.
         */
        private var isVpnCheckingEnabled: Boolean = false

        private var isOutstreamWrapperVideoSupported: Boolean = false

        /**
         * Uses the same name, isValidateClickInWebView, on both the builder and constructor sides.
         */
        private var isValidateClickInWebView: Boolean = false

        private var isPassFullScreenHeightFromSdkEnabled: Boolean = false

        /**
         * Nullable Int passed through unchanged, with no lower or upper bound applied.
         */
        private var instreamQrcodeSizeInPx: Int? = null

        /**
         * Accepts null, which returns the limit to unset even after a number was stored. For
         * example, setAdRequestMaxRetries(3).setAdRequestMaxRetries(null) builds with
         * adRequestMaxRetries == null.
         */
        fun setAdRequestMaxRetries(
            adRequestMaxRetries: Int?
        ): Builder = apply { this.adRequestMaxRetries = adRequestMaxRetries }

        /**
         * Writes isCustomClickHandlingEnabled, which build() passes on under the name
         * customClickHandlingEnabled.
         */
        fun setCustomClickHandlingEnabled(isCustomClickHandlingEnabled: Boolean): Builder = apply {
            this.isCustomClickHandlingEnabled = isCustomClickHandlingEnabled
        }

        /**
         * Independent of setSensitiveModeDisabled: calling both with true leaves both flags true
         * in the result.
         */
        fun setHardSensitiveModeEnabled(isHardSensitiveModeEnabled: Boolean): Builder = apply {
            this.isHardSensitiveModeEnabled = isHardSensitiveModeEnabled
        }

        fun setSensitiveModeDisabled(isSensitiveModeDisabled: Boolean): Builder = apply {
            this.isSensitiveModeDisabled = isSensitiveModeDisabled
        }

        fun setFusedLocationProviderDisabled(isFusedLocationProviderDisabled: Boolean): Builder = apply {
            this.isFusedLocationProviderDisabled = isFusedLocationProviderDisabled
        }

        fun setLockScreenEnabled(isLockScreenEnabled: Boolean): Builder = apply {
            this.isLockScreenEnabled = isLockScreenEnabled
        }

        fun setAutograbEnabled(isAutograbEnabled: Boolean): Builder = apply {
            this.isAutograbEnabled = isAutograbEnabled
        }

        fun setLegacyVisibilityLogicEnabled(
            isLegacyVisibilityLogicEnabled: Boolean
        ): Builder = apply {
            this.isLegacyVisibilityLogicEnabled = isLegacyVisibilityLogicEnabled
        }

        fun setCloseFullscreenWithAdtuneDisabled(
            isCloseFullscreenWithAdtuneDisabled: Boolean
        ): Builder = apply {
            this.isCloseFullscreenWithAdtuneDisabled = isCloseFullscreenWithAdtuneDisabled
        }

        fun setLegacyVastTrackingEnabled(
            isLegacyVastTrackingEnabled: Boolean
        ): Builder = apply {
            this.isLegacyVastTrackingEnabled = isLegacyVastTrackingEnabled
        }

        fun setOverlappingViewTrackingEnabled(
            isOverlappingViewTrackingEnabled: Boolean
        ): Builder = apply {
            this.isOverlappingViewTrackingEnabled = isOverlappingViewTrackingEnabled
        }

        fun setOverlappingWindowTrackingEnabled(
            isOverlappingWindowTrackingEnabled: Boolean
        ): Builder = apply {
            this.isOverlappingWindowTrackingEnabled = isOverlappingWindowTrackingEnabled
        }

        fun setImpressionValidationOnClickEnabled(
            isImpressionValidationOnClickEnabled: Boolean
        ): Builder = apply {
            this.isImpressionValidationOnClickEnabled = isImpressionValidationOnClickEnabled
        }

        fun setLegacySliderImpressionEnabled(
            isLegacySliderImpressionEnabled: Boolean
        ): Builder = apply {
            this.isLegacySliderImpressionEnabled = isLegacySliderImpressionEnabled
        }

        /**
         * The method name drops the should prefix of the field it writes.
         */
        fun setShowVersionValidationErrorLog(shouldShowVersionValidationErrorLog: Boolean): Builder = apply {
            this.shouldShowVersionValidationErrorLog = shouldShowVersionValidationErrorLog
        }

        fun setShowVersionValidationErrorIndicator(shouldShowVersionValidationErrorIndicator: Boolean): Builder = apply {
            this.shouldShowVersionValidationErrorIndicator = shouldShowVersionValidationErrorIndicator
        }

        fun setFullScreenBackButtonEnabled(isFullScreenBackButtonEnabled: Boolean): Builder = apply {
            this.isFullScreenBackButtonEnabled = isFullScreenBackButtonEnabled
        }

        /**
         * Stores only the flag. The controller URL from setOmSdkControllerUrl is kept separately,
         * so a URL can be present while this flag is true.
         */
        fun setOmSdkDisabled(isOmSdkDisabled: Boolean): Builder = apply {
            this.isOmSdkDisabled = isOmSdkDisabled
        }

        fun setMultibannerArrowControlsDisabled(isMultibannerArrowControlsDisabled: Boolean): Builder = apply {
            this.isMultibannerArrowControlsDisabled = isMultibannerArrowControlsDisabled
        }

        fun setAutomaticSdkInitializationDelayEnabled(isAutomaticSdkInitializationDelayEnabled: Boolean): Builder = apply {
            this.isAutomaticSdkInitializationDelayEnabled = isAutomaticSdkInitializationDelayEnabled
        }

        fun setEcpmImpressionCallbackDisabled(isEcpmImpressionCallbackDisabled: Boolean): Builder = apply {
            this.isEcpmImpressionCallbackDisabled = isEcpmImpressionCallbackDisabled
        }

        /**
         * divkitFont and the flag from setUseDivkitCloseActionInsteadSystemClick are stored
         * whatever value this flag has.
         */
        fun setDivkitDisabled(isDivkitDisabled: Boolean): Builder = apply {
            this.isDivkitDisabled = isDivkitDisabled
        }

        fun setUseOkHttpNetworkStack(isUseOkHttpNetworkStack: Boolean): Builder = apply {
            this.isUseOkHttpNetworkStack = isUseOkHttpNetworkStack
        }

        fun setLocationConsent(isLocationConsent: Boolean): Builder = apply {
            this.isLocationConsent = isLocationConsent
        }

        fun setLibSSLEnabled(isLibSSLEnabled: Boolean): Builder = apply {
            this.isLibSSLEnabled = isLibSSLEnabled
        }

        fun setEncryptedRequestsEnabled(isEncryptedRequestsEnabled: Boolean): Builder = apply {
            this.isEncryptedRequestsEnabled = isEncryptedRequestsEnabled
        }

        fun setRenderAssetValidationEnabled(isRenderAssetValidationEnabled: Boolean): Builder = apply {
            this.isRenderAssetValidationEnabled = isRenderAssetValidationEnabled
        }

        fun setNativeBannerEnabled(isNativeBannerEnabled: Boolean): Builder = apply {
            this.isNativeBannerEnabled = isNativeBannerEnabled
        }

        fun setUseDivkitCloseActionInsteadSystemClick(isUseDivkitCloseActionInsteadSystemClick: Boolean): Builder = apply {
            this.isUseDivkitCloseActionInsteadSystemClick = isUseDivkitCloseActionInsteadSystemClick
        }

        /**
         * The app open, interstitial and rewarded preloading flags are independent; setting one
         * leaves the other two at their current values.
         */
        fun setAppOpenAdPreloadingEnabled(isAppOpenAdPreloadingEnabled: Boolean): Builder = apply {
            this.isAppOpenAdPreloadingEnabled = isAppOpenAdPreloadingEnabled
        }

        fun setInterstitialPreloadingEnabled(isInterstitialPreloadingEnabled: Boolean): Builder = apply {
            this.isInterstitialPreloadingEnabled = isInterstitialPreloadingEnabled
        }

        fun setRewardedPreloadingEnabled(isRewardedPreloadingEnabled: Boolean): Builder = apply {
            this.isRewardedPreloadingEnabled = isRewardedPreloadingEnabled
        }

        fun setNewFalseClickTrackingEnabled(isNewFalseClickTrackingEnabled: Boolean): Builder = apply {
            this.isNewFalseClickTrackingEnabled = isNewFalseClickTrackingEnabled
        }

        fun setVarioqubEnabled(isVarioqubEnabled: Boolean): Builder = apply {
            this.isVarioqubEnabled = isVarioqubEnabled
        }

        /**
         * Writes only the on/off flag; aabHttpCheckFailedRequestsCount keeps whatever its own
         * setter last stored, or null.
         */
        fun setAabHttpCheckDisabled(isAabHttpCheckDisabled: Boolean): Builder = apply {
            this.isAabHttpCheckDisabled = isAabHttpCheckDisabled
        }

        fun setCrashTrackerEnabled(isCrashTrackerEnabled: Boolean): Builder = apply {
            this.isCrashTrackerEnabled = isCrashTrackerEnabled
        }

        fun setErrorTrackerEnabled(isErrorTrackerEnabled: Boolean): Builder = apply {
            this.isErrorTrackerEnabled = isErrorTrackerEnabled
        }

        /**
         * Sets only the threshold. setAnrTrackerEnabled and setAnrTrackerInterval are separate
         * calls, and build() copies whatever values are present, so a threshold can be stored
         * while the tracker flag is false.
         */
        fun setAnrTrackerThreshold(anrTrackerThreshold: Long?): Builder = apply {
            this.anrTrackerThreshold = anrTrackerThreshold
        }

        fun setCrashIgnoreEnabled(isCrashIgnoreEnabled: Boolean): Builder = apply {
            this.isCrashIgnoreEnabled = isCrashIgnoreEnabled
        }

        fun setSucceededImpressionValidationDisabled(isSucceededImpressionValidationDisabled: Boolean): Builder =
            apply { this.isSucceededImpressionValidationDisabled = isSucceededImpressionValidationDisabled }

        fun setTimeStampingTrackingUrlsEnabled(isTimeStampingTrackingUrlsEnabled: Boolean): Builder =
            apply { this.isTimeStampingTrackingUrlsEnabled = isTimeStampingTrackingUrlsEnabled }

        /**
         * Pass false to turn off a value that otherwise builds as true.
         */
        fun setAppAdAnalyticsReportingEnabled(isAppAdAnalyticsReportingEnabled: Boolean): Builder =
            apply { this.isAppAdAnalyticsReportingEnabled = isAppAdAnalyticsReportingEnabled }

        fun setAppMetricaEasyIntegrationAutoActivationDisabled(isAppMetricaEasyIntegrationAutoActivationDisabled: Boolean): Builder =
            apply { this.isAppMetricaEasyIntegrationAutoActivationDisabled = isAppMetricaEasyIntegrationAutoActivationDisabled }

        fun setSdkTrackingReporterEnabled(isSdkTrackingReporterEnabled: Boolean): Builder =
            apply { this.isSdkTrackingReporterEnabled = isSdkTrackingReporterEnabled }

        /**
         * Writes isShouldPrefetchDns, which build() forwards as shouldPrefetchDns.
         */
        fun setShouldPrefetchDns(isShouldPrefetchDns: Boolean): Builder = apply {
            this.isShouldPrefetchDns = isShouldPrefetchDns
        }

        fun setShouldUseAdRenderedWebViewCallback(isShouldUseAdRenderedWebViewCallback: Boolean): Builder = apply {
            this.isShouldUseAdRenderedWebViewCallback = isShouldUseAdRenderedWebViewCallback
        }

        fun setVpnCheckingEnabled(isVpnCheckingEnabled: Boolean): Builder = apply {
            this.isVpnCheckingEnabled = isVpnCheckingEnabled
        }

        /**
         * Nullable String stored as given, with no URL parsing or format check; null clears an
         * earlier value.
         */
        fun setOmSdkControllerUrl(omSdkControllerUrl: String?): Builder = apply {
            this.omSdkControllerUrl = omSdkControllerUrl
        }

        fun setOutstreamWrapperVideoSupported(isOutstreamWrapperVideoSupported: Boolean): Builder = apply {
            this.isOutstreamWrapperVideoSupported = isOutstreamWrapperVideoSupported
        }

        fun setValidateClickInWebView(isValidateClickInWebView: Boolean): Builder = apply {
            this.isValidateClickInWebView = isValidateClickInWebView
        }

        fun setPassFullScreenHeightFromSdkEnabled(isPassFullScreenHeightFromSdkEnabled: Boolean): Builder = apply {
            this.isPassFullScreenHeightFromSdkEnabled = isPassFullScreenHeightFromSdkEnabled
        }

        /**
         * Nullable; passing null clears a previously stored version.
         */
        fun setSdkVersion(sdkVersion: String?): Builder = apply {
            this.sdkVersion = sdkVersion
        }

        fun setMraidControllerUrl(mraidControllerUrl: String?): Builder = apply {
            this.mraidControllerUrl = mraidControllerUrl
        }

        /**
         * Only the on/off switch; the interval and threshold come from their own setters and may
         * be null while this is true.
         */
        fun setAnrTrackerEnabled(isAnrTrackerEnabled: Boolean): Builder = apply {
            this.isAnrTrackerEnabled = isAnrTrackerEnabled
        }

        fun setClickHandlerType(clickHandlerType: String?): Builder = apply {
            this.clickHandlerType = clickHandlerType
        }

        fun setAdHost(adHost: String?): Builder = apply {
            this.adHost = adHost
        }

        fun setDivkitFont(divkitFont: String?): Builder = apply {
            this.divkitFont = divkitFont
        }

        /**
         * Nullable like setAdRequestMaxRetries, and a negative count is stored unchanged.
         */
        fun setPingRequestMaxRetries(pingRequestMaxRetries: Int?): Builder = apply {
            this.pingRequestMaxRetries = pingRequestMaxRetries
        }

        fun setAabHttpCheckFailedRequestsCount(aabHttpCheckFailedRequestsCount: Int?): Builder =
            apply { this.aabHttpCheckFailedRequestsCount = aabHttpCheckFailedRequestsCount }

        fun setTimeoutIntervalForPingRequest(timeoutIntervalForPingRequest: Int?): Builder =
            apply { this.timeoutIntervalForPingRequest = timeoutIntervalForPingRequest }

        /**
         * Passing null after a value returns the field to null.
         */
        fun setAdBlockerStatusValidityDuration(adBlockerStatusValidityDuration: Long?): Builder =
            apply { this.adBlockerStatusValidityDuration = adBlockerStatusValidityDuration }

        fun setTimeoutIntervalForRequest(timeoutIntervalForRequest: Int?): Builder =
            apply { this.timeoutIntervalForRequest = timeoutIntervalForRequest }

        fun setAnrTrackerInterval(anrTrackerInterval: Long?): Builder =
            apply { this.anrTrackerInterval = anrTrackerInterval }

        /**
         * No minimum is enforced: setNetworkThreadPoolSize(0) builds with networkThreadPoolSize ==
         * 0, and null builds with null.
         */
        fun setNetworkThreadPoolSize(networkThreadPoolSize: Int?): Builder =
            apply { this.networkThreadPoolSize = networkThreadPoolSize }

        fun setInstreamQrcodeSizeInPx(instreamQrcodeSizeInPx: Int?): Builder =
            apply { this.instreamQrcodeSizeInPx = instreamQrcodeSizeInPx }


        /**
         * Accepts any String; no set of allowed calculation types is checked here.
         */
        fun setBannerSizeCalculationType(bannerSizeCalculationType: String?): Builder =
            apply { this.bannerSizeCalculationType = bannerSizeCalculationType }

        fun setInstreamDesign(instreamDesign: String?): Builder = apply {
            this.instreamDesign = instreamDesign
        }

        fun setImageLoadingThreadPoolSize(imageLoadingThreadPoolSize: Int?): Builder =
            apply { this.imageLoadingThreadPoolSize = imageLoadingThreadPoolSize }

        /**
         * The method name lacks Enabled, but it writes visibilityErrorIndicatorEnabled, which
         * build() passes to isVisibilityErrorIndicatorEnabled.
         */
        fun setVisibilityErrorIndicator(
            visibilityErrorIndicatorEnabled: Boolean?
        ): Builder = apply {
            this.visibilityErrorIndicatorEnabled = visibilityErrorIndicatorEnabled
        }

        /**
         * Takes a non-null Int, so unlike the retry setters it cannot return the field to an unset
         * state; passing 0 restores the default.
         */
        fun setAdIdsStorageSize(adIdsStorageSize: Int): Builder = apply {
            this.adIdsStorageSize = adIdsStorageSize
        }

        fun setMaxDiskCacheSizeBytesForRequestQueue(maxDiskCacheSizeBytesForRequestQueue: Long): Builder =
            apply { this.maxDiskCacheSizeBytesForRequestQueue = maxDiskCacheSizeBytesForRequestQueue }

        /**
         * Non-null Long like the request queue limit: 0L restores the default, and a negative
         * value is stored as passed.
         */
        fun setMaxDiskCacheSizeBytesForVideo(maxDiskCacheSizeBytesForVideo: Long): Builder =
            apply {
                this.maxDiskCacheSizeBytesForVideo = maxDiskCacheSizeBytesForVideo
            }

        /**
         * Nullable; null passes through to isAgeRestrictedUser unchanged.
         */
        fun setAgeRestrictedUser(ageRestrictedUser: Boolean?): Builder =
            apply { this.ageRestrictedUser = ageRestrictedUser }

        fun setMediationSensitiveModeDisabled(
            mediationSensitiveModeDisabled: Boolean?
        ): Builder = apply {
            this.mediationSensitiveModeDisabled = mediationSensitiveModeDisabled
        }

        /**
         * One of three states reaches isUserConsent: true, false, or null when the caller passes
         * null or never calls this.
         */
        fun setUserConsent(userConsent: Boolean?): Builder = apply {
            this.userConsent = userConsent
        }

        /**
         * Stores the given object reference; null clears it.
         */
        fun setBiddingSettings(biddingSettings: BiddingSettings?): Builder = apply {
            this.biddingSettings = biddingSettings
        }

        /**
         * Non-null Int with no range check; passing 0 restores the default capacity.
         */
        fun setNativeWebViewPoolSize(nativeWebViewPoolSize: Int): Builder = apply {
            this.nativeWebViewPoolSize = nativeWebViewPoolSize
        }

        /**
         * Stores the set reference without copying. Null leaves crashStackTraceExclusionRules
         * null, while an empty set stays an empty set.
         */
        fun setCrashStackTraceExclusionRules(crashStackTraceExclusionRules: Set<CrashStackTraceExclusionRule>?): Builder = apply {
            this.crashStackTraceExclusionRules = crashStackTraceExclusionRules
        }

        /**
         * Stores the reference as given; null clears a previously set value.
         */
        fun setEncryptionParameters(encryptionParameters: EncryptionParameters?): Builder = apply {
            this.encryptionParameters = encryptionParameters
        }

        /**
         * expiredDate is a plain Long; nothing here or in build() compares it with the current
         * time.
         */
        fun setExpiredDate(expiredDate: Long): Builder = apply {
            this.expiredDate = expiredDate
        }

        /**
         * The parameter is non-null, so the field can never become null. The list reference is
         * kept as passed and handed on by build().
         */
        fun setFallbackHosts(fallbackHosts: List<String>): Builder = apply {
            this.fallbackHosts = fallbackHosts
        }

        /**
         * Stores the reference as given; null clears it.
         */
        fun setAdQualityVerificationConfiguration(adQualityVerificationConfiguration: AdQualityVerificationConfiguration?): Builder = apply {
            this.adQualityVerificationConfiguration = adQualityVerificationConfiguration
        }

        fun setStartupVersion(startupVersion: String?): Builder = apply {
            this.startupVersion = startupVersion
        }

        /**
         * Setter order in this class has no effect, because build() reads all fields at once when
         * it runs.
         */
        fun setAntiAdBlockerDisabled(isAntiAdBlockerDisabled: Boolean): Builder = apply {
            this.isAntiAdBlockerDisabled = isAntiAdBlockerDisabled
        }

        /**
         * Creates a new SdkConfiguration from the builder's current fields on each call, so one
         * Builder can build several times. Later setter calls do not change instances already
         * built, except through shared list, set or object references. Every field is mapped
         * explicitly by name, including the renamed ones, such as userConsent to isUserConsent. A
         * new constructor parameter with a default compiles without touching this call, so it
         * would keep its default until it is also added here.
         */
        fun build(): SdkConfiguration = SdkConfiguration(
            isAntiAdBlockerDisabled = isAntiAdBlockerDisabled,
            adIdsStorageSize = adIdsStorageSize,
            nativeWebViewPoolSize = nativeWebViewPoolSize,
            maxDiskCacheSizeBytesForVideo = maxDiskCacheSizeBytesForVideo,
            maxDiskCacheSizeBytesForRequestQueue = maxDiskCacheSizeBytesForRequestQueue,
            expiredDate = expiredDate,
            customClickHandlingEnabled = isCustomClickHandlingEnabled,
            isFusedLocationProviderDisabled = isFusedLocationProviderDisabled,
            isLockScreenEnabled = isLockScreenEnabled,
            isAutograbEnabled = isAutograbEnabled,
            isSensitiveModeDisabled = isSensitiveModeDisabled,
            isHardSensitiveModeEnabled = isHardSensitiveModeEnabled,
            isLegacyVisibilityLogicEnabled = isLegacyVisibilityLogicEnabled,
            isLegacyVastTrackingEnabled = isLegacyVastTrackingEnabled,
            isOverlappingViewTrackingEnabled = isOverlappingViewTrackingEnabled,
            isOverlappingWindowTrackingEnabled = isOverlappingWindowTrackingEnabled,
            isImpressionValidationOnClickEnabled = isImpressionValidationOnClickEnabled,
            isLegacySliderImpressionEnabled = isLegacySliderImpressionEnabled,
            shouldShowVersionValidationErrorIndicator = shouldShowVersionValidationErrorIndicator,
            shouldShowVersionValidationErrorLog = shouldShowVersionValidationErrorLog,
            isFullScreenBackButtonEnabled = isFullScreenBackButtonEnabled,
            isCloseFullscreenWithAdtuneDisabled = isCloseFullscreenWithAdtuneDisabled,
            isEcpmImpressionCallbackDisabled = isEcpmImpressionCallbackDisabled,
            isDivkitDisabled = isDivkitDisabled,
            isOmSdkDisabled = isOmSdkDisabled,
            isMultibannerArrowControlsDisabled = isMultibannerArrowControlsDisabled,
            isUseOkHttpNetworkStack = isUseOkHttpNetworkStack,
            isLocationConsent = isLocationConsent,
            isLibSSLEnabled = isLibSSLEnabled,
            isEncryptedRequestsEnabled = isEncryptedRequestsEnabled,
            isRenderAssetValidationEnabled = isRenderAssetValidationEnabled,
            isAutomaticSdkInitializationDelayEnabled = isAutomaticSdkInitializationDelayEnabled,
            isNativeBannerEnabled = isNativeBannerEnabled,
            isUseDivkitCloseActionInsteadSystemClick = isUseDivkitCloseActionInsteadSystemClick,
            isAppOpenAdPreloadingEnabled = isAppOpenAdPreloadingEnabled,
            isInterstitialPreloadingEnabled = isInterstitialPreloadingEnabled,
            isRewardedPreloadingEnabled = isRewardedPreloadingEnabled,
            isNewFalseClickTrackingEnabled = isNewFalseClickTrackingEnabled,
            isVarioqubEnabled = isVarioqubEnabled,
            adBlockerStatusValidityDuration = adBlockerStatusValidityDuration,
            adRequestMaxRetries = adRequestMaxRetries,
            pingRequestMaxRetries = pingRequestMaxRetries,
            isUserConsent = userConsent,
            isAgeRestrictedUser = ageRestrictedUser,
            isVisibilityErrorIndicatorEnabled = visibilityErrorIndicatorEnabled,
            bannerSizeCalculationType = bannerSizeCalculationType,
            mraidControllerUrl = mraidControllerUrl,
            omSdkControllerUrl = omSdkControllerUrl,
            sdkVersion = sdkVersion,
            clickHandlerType = clickHandlerType,
            instreamDesign = instreamDesign,
            adHost = adHost,
            divkitFont = divkitFont,
            isMediationSensitiveModeDisabled = mediationSensitiveModeDisabled,
            encryptionParameters = encryptionParameters,
            biddingSettings = biddingSettings,
            startupVersion = startupVersion,
            aabHttpCheckDisabled = isAabHttpCheckDisabled,
            aabHttpCheckFailedRequestsCount = aabHttpCheckFailedRequestsCount,
            isCrashTrackerEnabled = isCrashTrackerEnabled,
            errorTrackerEnabled = isErrorTrackerEnabled,
            isAnrTrackerEnabled = isAnrTrackerEnabled,
            anrTrackerInterval = anrTrackerInterval,
            anrTrackerThreshold = anrTrackerThreshold,
            crashIgnoreEnabled = isCrashIgnoreEnabled,
            crashStackTraceExclusionRules = crashStackTraceExclusionRules,
            succeededImpressionValidationDisabled = isSucceededImpressionValidationDisabled,
            timeStampingTrackingUrlsEnabled = isTimeStampingTrackingUrlsEnabled,
            appAdAnalyticsReportingEnabled = isAppAdAnalyticsReportingEnabled,
            appMetricaEasyIntegrationAutoActivationDisabled = isAppMetricaEasyIntegrationAutoActivationDisabled,
            networkThreadPoolSize = networkThreadPoolSize,
            imageLoadingThreadPoolSize = imageLoadingThreadPoolSize,
            timeoutIntervalForRequest = timeoutIntervalForRequest,
            timeoutIntervalForPingRequest = timeoutIntervalForPingRequest,
            adQualityVerificationConfiguration = adQualityVerificationConfiguration,
            sdkTrackingReporterEnabled = isSdkTrackingReporterEnabled,
            fallbackHosts = fallbackHosts,
            shouldPrefetchDns = isShouldPrefetchDns,
            shouldUseAdRenderedWebViewCallback = isShouldUseAdRenderedWebViewCallback,
            vpnCheckingEnabled = isVpnCheckingEnabled,
            outstreamWrapperVideoSupported = isOutstreamWrapperVideoSupported,
            isValidateClickInWebView = isValidateClickInWebView,
            passFullScreenHeightFromSdkEnabled = isPassFullScreenHeightFromSdkEnabled,
            instreamQrcodeSizeInPx = instreamQrcodeSizeInPx,
        )

    }

}
