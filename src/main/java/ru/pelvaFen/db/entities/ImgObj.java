package ru.pelvaFen.db.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A wallpaper known to the app, identified by its server id (sid).
 */
@Table(name = "ImgObj")
public class ImgObj extends Model {

    @Column(name = "sid")
    private String sid;

    /** The owner: the install id, or the account's email once logged in (LoginFragment). */
    @Column(name = "user")
    private String user;

    @Column(name = "is_liked")
    private boolean is_liked;

    public ImgObj() {
        super();
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
