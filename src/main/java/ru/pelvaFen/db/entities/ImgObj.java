/*
 * Persists a wallpaper as an ActiveAndroid row, looked up by its sid, and carries it between
 * components as a Parcelable. The two static queries list liked and downloaded rows in insertion
 * order of their Id. The Parcel constructor and writeToParcel must handle the same eleven fields
 * in the same order, booleans as 1 or 0, or every later field is misread.
 */
package ru.pelvaFen.db.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * A wallpaper known to the app, identified by its server id (sid). A row is kept for each image
 * the user liked or downloaded.
 */
@Table(name = "ImgObj")
public class ImgObj extends Model implements Parcelable {

    /** like_sync_status: the like (or unlike) is stored here and not yet counted by the server. */
    public static final int LIKE_NOT_SENT = 2;

    @Column(name = "sid")
    private String sid;

    @Column(name = "is_liked")
    private boolean is_liked;

    @Column(name = "is_downloaded")
    private boolean is_downloaded;

    /** The owner: the install id, or the account's email once logged in (LoginFragment). */
    @Column(name = "user")
    private String user;

    @Column(name = "updated_date")
    private long updated_date;

    /** The server's count of likes. */
    @Column(name = "like_count")
    private int like;

    @Column(name = "like_sync_status")
    private int like_sync_status;

    @Column(name = "vote")
    private int vote;

    @Column(name = "top")
    private int top;

    @Column(name = "full_size")
    private boolean fullSize;

    @Column(name = "crop")
    private int crop;

    /**
     * ActiveAndroid builds rows through this no-argument constructor when it loads query results.
     */
    public ImgObj() {
        super();
    }

    /** The liked images, in the order they were added (the auto change's order). */
    public static List<ImgObj> getFavoritesImages() {
        // Ordering by the auto-increment Id, not updated_date, keeps a re-liked image at its first
        // place, because LikeHelper.like updates the existing row instead of inserting one.
        return new Select().from(ImgObj.class).where("is_liked = 1").orderBy("Id").execute();
    }

    /**
     * Same ordering for downloads; a row that is both liked and downloaded appears in both lists.
     */
    public static List<ImgObj> getDownloadImages() {
        return new Select().from(ImgObj.class).where("is_downloaded = 1").orderBy("Id").execute();
    }

    /**
     * The Model's Id is not part of the parcel, so a copy carries only these fields;
     * LikeHelper.row finds the stored row again by sid.
     */
    protected ImgObj(Parcel in) {
        sid = in.readString();
        is_liked = in.readInt() == 1;
        is_downloaded = in.readInt() == 1;
        user = in.readString();
        updated_date = in.readLong();
        like = in.readInt();
        like_sync_status = in.readInt();
        vote = in.readInt();
        top = in.readInt();
        fullSize = in.readInt() == 1;
        crop = in.readInt();
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /** The sid, under the name of the server's field. */
    public void setId(String sid) {
        this.sid = sid;
    }

    public boolean is_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean liked) {
        is_liked = liked;
    }

    public boolean isDownloaded() {
        return is_downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        is_downloaded = downloaded;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public long getUpdatedDate() {
        return updated_date;
    }

    public void setUpdatedDate(long date) {
        updated_date = date;
    }

    public int getLike() {
        return like;
    }

    /**
     * Sets the like_count column, the server's tally, which is separate from is_liked, this user's
     * own like.
     */
    public void setCountLikes(int count) {
        like = count;
    }

    public int getLike_sync_status() {
        return like_sync_status;
    }

    /**
     * LikeHelper sets LIKE_NOT_SENT on every like and unlike until the next favourites sync.
     */
    public void setLike_sync_status(int status) {
        like_sync_status = status;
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

    public boolean isFullSize() {
        return fullSize;
    }

    public void setFullSize(boolean fullSize) {
        this.fullSize = fullSize;
    }

    public int getCrop() {
        return crop;
    }

    public void setCrop(int crop) {
        this.crop = crop;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        // Booleans travel as ints, and the reader treats only 1 as true.
        dest.writeInt(is_liked ? 1 : 0);
        dest.writeInt(is_downloaded ? 1 : 0);
        dest.writeString(user);
        dest.writeLong(updated_date);
        dest.writeInt(like);
        dest.writeInt(like_sync_status);
        dest.writeInt(vote);
        dest.writeInt(top);
        dest.writeInt(fullSize ? 1 : 0);
        dest.writeInt(crop);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Android looks for this public static CREATOR to rebuild objects through the Parcel
     * constructor and to size arrays.
     */
    public static final Creator<ImgObj> CREATOR = new Creator<ImgObj>() {
        @Override
        public ImgObj createFromParcel(Parcel in) {
            return new ImgObj(in);
        }

        @Override
        public ImgObj[] newArray(int size) {
            return new ImgObj[size];
        }
    };
}
