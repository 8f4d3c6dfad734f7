/*
 * Plain data for one sections reply. None of the fields is final, transient or static, so the Gson
 * built in RetrofitServiceFactory maps every one by its field name. Values are read through
 * getters, except nice and domain, which are public and have none.
 */
package ru.pelvaFen.net.responses;

import ru.pelvaFen.net.entities.Section;

/**
 * The sections response: the wallpaper sections of the menu plus the app settings from the server.
 */
public class SectionRes {

    /**
     * The menu's Section models. getSort returns this array itself, not a copy.
     */
    private Section[] sort;
    /**
     * Public, with no getter, so callers read this field directly.
     */
    public int nice;
    private int newCountItem;
    private String newApp;
    private String app;
    private String pro;
    private int ads;
    private String developer;
    /**
     * Public, with no getter, read directly like nice.
     */
    public String domain;
    private String adMob;
    private int adShow;
    private int adStop;
    private long utime;
    private int version;
    private int noads;
    private int rate;
    private Rezerv rezerv;
    private long max;

    public Section[] getSort() {
        return sort;
    }

    public int getNewCountItem() {
        return newCountItem;
    }

    public String getNewApp() {
        return newApp;
    }

    public String getApp() {
        return app;
    }

    public String getPro() {
        return pro;
    }

    public int getAds() {
        return ads;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getAdMob() {
        return adMob;
    }

    public int getAdShow() {
        return adShow;
    }

    public int getAdStop() {
        return adStop;
    }

    public long getUtime() {
        return utime;
    }

    public int getVersion() {
        return version;
    }

    public int getNoads() {
        return noads;
    }

    public int getRate() {
        return rate;
    }

    public Rezerv getRezerv() {
        return rezerv;
    }

    public long getMax() {
        return max;
    }
}
