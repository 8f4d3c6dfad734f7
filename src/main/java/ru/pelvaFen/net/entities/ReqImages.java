package ru.pelvaFen.net.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The request of an image list (RequestHelper.getSearchData): listing type, sort, search text,
 * offset of the first image, section and colour. The viewer gets it from the grid it was opened on
 * and asks for its further pages with it.
 */
public class ReqImages implements Parcelable {

    public String tip;
    public int top;
    public String sch;
    public int spn;
    public String rzr;
    public String color;
    public int nrzr;

    public ReqImages(String tip, int top, String sch, int spn, String rzr, String color, int nrzr) {
        this.tip = tip;
        this.top = top;
        this.sch = sch;
        this.spn = spn;
        this.rzr = rzr;
        this.color = color;
        this.nrzr = nrzr;
    }

    protected ReqImages(Parcel in) {
        this(in.readString(), in.readInt(), in.readString(), in.readInt(), in.readString(), in.readString(), in.readInt());
    }

    public String getTip() {
        return tip;
    }

    public int getTop() {
        return top;
    }

    public int getSpn() {
        return spn;
    }

    public void setSpn(int spn) {
        this.spn = spn;
    }

    public String getRzr() {
        return rzr;
    }

    public String getColor() {
        return color;
    }

    public int getNrzr() {
        return nrzr;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tip);
        dest.writeInt(top);
        dest.writeString(sch);
        dest.writeInt(spn);
        dest.writeString(rzr);
        dest.writeString(color);
        dest.writeInt(nrzr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReqImages> CREATOR = new Creator<ReqImages>() {
        @Override
        public ReqImages createFromParcel(Parcel in) {
            return new ReqImages(in);
        }

        @Override
        public ReqImages[] newArray(int size) {
            return new ReqImages[size];
        }
    };
}
