/*
 * Holds one wallpaper's details. Only vote, top and like have setters; code outside can change no
 * other field, and like is kept as text, not as a flag.
 */
package ru.pelvaFen.wallpapers.entities;

/**
 * Details of one wallpaper: id is its sid, domain the address of the full image.
 */
public class BestImg {

    private String id;
    private int crop;
    private String domain;
    private String res;
    private String name;
    private String lang;
    private String rzr;
    private String nrzr;
    private String user;
    private String license;
    private int likes;
    private int down;
    /**
     * getColors hands out this array itself, not a copy, so a caller's writes to it change this
     * object.
     */
    private String[] colors;
    private int vote;
    private int top;
    private String like;

    public String getId() {
        return id;
    }

    public int getCrop() {
        return crop;
    }

    public String getDomain() {
        return domain;
    }

    public String getRes() {
        return res;
    }

    public String getName() {
        return name;
    }

    public String getLang() {
        return lang;
    }

    public String getRzr() {
        return rzr;
    }

    public String getNrzr() {
        return nrzr;
    }

    public String getUser() {
        return user;
    }

    public String getLicense() {
        return license;
    }

    public int getLikes() {
        return likes;
    }

    public int getDown() {
        return down;
    }

    public String[] getColors() {
        return colors;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    /**
     * Only the text "yes", in any letter case, counts as liked; null, an empty string or any other
     * value gives false.
     */
    public boolean isLike() {
        return "yes".equalsIgnoreCase(like);
    }
}
