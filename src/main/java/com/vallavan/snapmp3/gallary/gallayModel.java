/*
 * Holds one gallery video entry: its resolved path, MediaStore id, content URI, display name and
 * size. It also holds the selection state that the gallery screen changes, namely the checked flag
 * and Count, the order number used in multi-select.
 */
package com.vallavan.snapmp3.gallary;

import android.graphics.Bitmap;
import android.net.Uri;

public class gallayModel {
    private String src;
    boolean isCheck;
    private Bitmap bitmap;
    private int Count;
    private String name;
    private Long Size;

    public long getId() {
        return id;
    }

    public Uri getContent() {
        return content;
    }

    private long id;
    private Uri content;

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Only this constructor sets bitmap; it leaves id at 0 and content null, while the
     * five-argument constructor leaves name and Size null.
     */
    public gallayModel(String src, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.src = src;
    }

    public gallayModel(String src, long id, Uri content, boolean isCheck, int Count) {

        this.id = id;
        this.src = src ;
        this.content = content;
        this.isCheck = isCheck;
        this.Count = Count;

    }
    public gallayModel(String src, long id, Uri content, boolean isCheck, int Count, String name, Long Size) {

        this.id = id;
        this.src = src ;
        this.content = content;
        this.isCheck = isCheck;
        this.Count = Count;
        this.name = name;
        this.Size = Size;
    }


    public String getSrc() {
        return src;
    }


    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int i) {
        this.Count = i;
    }

    public String getName() {
        return name;
    }

    public Long getSize() {
        return Size;
    }


}
