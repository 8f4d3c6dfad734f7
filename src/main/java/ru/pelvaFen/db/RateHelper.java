package ru.pelvaFen.db;

import com.activeandroid.query.Select;

import ru.pelvaFen.db.entities.ImgObj;

/**
 * The user's votes on pictures, kept on the image's row when it has one.
 */
public class RateHelper {

    /** Stores the vote and the new rating of an image the app keeps. */
    public static void setRate(ImgObj img) {
        ImgObj row = new Select().from(ImgObj.class).where("sid = ?", img.getSid()).executeSingle();
        if (row != null) {
            row.setVote(img.getVote());
            row.setTop(img.getTop());
            row.save();
        }
    }
}
