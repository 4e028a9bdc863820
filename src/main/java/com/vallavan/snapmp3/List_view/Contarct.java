/*
 * A Room entity stored in table newTable that records an item's display name, size text, file path
 * and update time. It is Serializable so a whole item can be put into a Bundle. max and setProgess
 * are marked @Ignore, so they exist only in memory for progress display and are never stored; Size
 * and Tilte are columns with no setters here.
 */
package com.vallavan.snapmp3.List_view;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

@Entity(tableName = "newTable")
public class Contarct implements Serializable {
    /**
     * Room assigns the id on insert when the field is 0, so a freshly built item has id 0 until it
     * is saved.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String text_name;
    public String text_size;
    public String path;


    public String Size;
    public String Tilte;

    public Date updatedAt;

    /**
     * Builds a complete row that includes the path and timestamp, which the open, share and delete
     * actions need.
     */
    public Contarct(String name, String size,String path, Date updatedAt) {
        this.text_name = name;
        this.text_size = size;
        this.path = path;
        this.updatedAt = updatedAt;
    }

    /**
     * Builds an in-memory item for progress tracking; its path stays null.
     */
    @Ignore
    public Contarct(String name, String size, int max) {
        this.text_name = name;
        this.text_size = size;
        this.max = max;
    }

    @Ignore
    int max;
    @Ignore
    int setProgess;

    public int getMax() {
        return max;
    }

    public String getPath() {
        return path;
    }


    public Contarct() {
    }

public int getSetProgess() {
    return setProgess;
}

    public void setMax(int max) {
        this.max = max;
    }

    public void setSetProgess(int setProgess) {
        this.setProgess = setProgess;
    }

    public String getText_name() {
        return text_name;
    }

    public String getText_size() {
        return text_size;
    }

    public void setText_name(String text_name) {
        this.text_name = text_name;
    }

    public void setText_size(String text_size) {
        this.text_size = text_size;
    }

    public String getSize() {
        return Size;
    }
    public Date getUpdatedAt(){
        return updatedAt;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
