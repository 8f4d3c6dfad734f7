package com.yandex.mobile.ads.impl

class VersionComparator(
    private val versionParser: VersionParser,
) {
    /**
     * Returns true if [minimumVersion] is null or blank, if either version can't be parsed,
     * or if [currentVersion] is higher than or equal to [minimumVersion].
     */
    fun isVersionAtLeast(currentVersion: String, minimumVersion: String?): Boolean {
        if (minimumVersion.isNullOrBlank()) return true

        // The blank check above runs first, which lets minimumVersion be passed here as a non-null
        // String.
        val currentVersionTokens = versionParser.parse(currentVersion) ?: return true
        val minimumVersionTokens = versionParser.parse(minimumVersion) ?: return true

        return currentVersionTokens.compareTo(minimumVersionTokens) >= 0
    }
}
