package com.yandex.mobile.ads.impl;

/**
 * Why an ad could not be loaded: a code, a description and the ad unit (null where none is known).
 * Java getters: Kotlin callers read them as properties ({@code error.code}) or call them.
 */
public class AdFetchRequestError {

    private final int code;
    private final String description;
    private final String adUnitId;

    public AdFetchRequestError(int code, String description, String adUnitId) {
        this.code = code;
        this.description = description;
        this.adUnitId = adUnitId;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
