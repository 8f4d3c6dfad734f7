package ru.pelvaFen.net.responses;

import java.util.List;

import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.entities.Warning;

/**
 * One page of images. A non-empty mass is an error message.
 */
public class ImagesRes {

    public String mass;

    public List<ImgObj> id;

    public Warning warning;

    public String getMass() {
        return mass;
    }

    public List<ImgObj> getId() {
        return id;
    }
}
