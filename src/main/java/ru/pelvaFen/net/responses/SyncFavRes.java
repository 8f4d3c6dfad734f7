package ru.pelvaFen.net.responses;

import java.util.List;

import ru.pelvaFen.db.entities.ImgObj;

/**
 * The favourites sync's reply: the user's favourites on the server (sid, crop, top, like count and
 * updated_date, when it was liked). A non-empty mass is an error message.
 */
public class SyncFavRes {

    private String mass;

    private List<ImgObj> fav;

    public String getMass() {
        return mass;
    }

    public List<ImgObj> getFav() {
        return fav;
    }
}
