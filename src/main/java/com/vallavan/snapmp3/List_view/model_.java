/*
 * Holds a start and an end value as boxed Floats and sends them through a Parcel.
 */
package com.vallavan.snapmp3.List_view;

import android.os.Parcel;
import android.os.Parcelable;

public class model_ implements Parcelable {

    Float Start;
    Float End;

    public model_(Float start, Float end) {
        End = end;
        Start = start;
    }

    /**
     * Reads Start and then End, the same order writeToParcel writes them; both sides must change
     * together.
     */
    protected model_(Parcel in) {
        Start = in.readFloat();
        End = in.readFloat();
    }

    public static final Creator<model_> CREATOR = new Creator<model_>() {
        @Override
        public model_ createFromParcel(Parcel in) {
            return new model_(in);
        }

        @Override
        public model_[] newArray(int size) {
            return new model_[size];
        }
    };

    public Float getEnd() {
        return End;
    }

    public Float getStart() {
        return Start;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeFloat unboxes its argument, so a null Start or End throws NullPointerException
        // here.
        dest.writeFloat(Start);
        dest.writeFloat(End);
    }

    public void setEnd(Float end) {
        End = end;
    }

    public void setStart(Float start) {
        Start = start;
    }


}
