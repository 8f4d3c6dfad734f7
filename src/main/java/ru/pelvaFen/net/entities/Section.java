/*
 * Persists menu entries as rows of the ActiveAndroid table "Sections", one column for each field.
 * MainActivity reads a row back by its rzr when the viewer asks for a section, and it branches on
 * the row's type. ActiveAndroid builds rows through the no-argument constructor.
 */
package ru.pelvaFen.net.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A menu entry: a wallpaper section from the server (type 0) or one the app adds itself.
 */
@Table(name = "Sections")
public class Section extends Model {

    @Column(name = "rzr")
    private String rzr;

    @Column(name = "title")
    private String title;

    @Column(name = "count")
    private int count;

    /**
     * MainActivity.sectionSelect branches on this value: 0, 3 and 4 open the sort-tab grids, 1 and
     * 2 open a single grid, 5 opens the settings and 6 opens the pro app's market page.
     */
    @Column(name = "type")
    private int type;

    @Column(name = "icon")
    private int icon;

    public Section() {
        super();
    }

    public String getRzr() {
        return rzr;
    }

    public void setRzr(String rzr) {
        this.rzr = rzr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
