/*
 * Wraps Tag as an Android Parcelable so a read can be passed in a Parcel; the copy constructor
 * lifts a plain Tag and the Parcel constructor rebuilds one from the stream.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import android.os.Parcel;
import android.os.Parcelable;

public class TagParcelable extends Tag implements Parcelable {
    /**
     * Reads back in exactly the order writeToParcel writes, swr first; reordering either side
     * shifts every string into the wrong field.
     */
    protected TagParcelable(Parcel in) {
        swr = in.readString();
        EPC = in.readString();
        TID = in.readString();
        RSSI = in.readString();
        antNum = in.readString();
        freq = in.readString();
        timeStamp = in.readString();
        phaseValueStart = in.readString();
        phaseValueEnd = in.readString();
        embedData = in.readString();
    }

    public static final Creator<TagParcelable> CREATOR = new Creator<TagParcelable>() {
        @Override
        public TagParcelable createFromParcel(Parcel in) {
            return new TagParcelable(in);
        }

        @Override
        public TagParcelable[] newArray(int size) {
            return new TagParcelable[size];
        }
    };

    /**
     * Copies the ten string fields but not invTimes, so the result carries the field initializer's
     * 1 whatever count the source had.
     */
    public TagParcelable(Tag superTag) {
        this.swr = superTag.swr;
        this.EPC = superTag.EPC;
        this.TID = superTag.TID;
        this.RSSI = superTag.RSSI;
        this.antNum = superTag.antNum;
        this.freq = superTag.freq;
        this.timeStamp = superTag.timeStamp;
        this.phaseValueStart = superTag.phaseValueStart;
        this.phaseValueEnd = superTag.phaseValueEnd;
        this.embedData = superTag.embedData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(swr);
        parcel.writeString(EPC);
        parcel.writeString(TID);
        parcel.writeString(RSSI);
        parcel.writeString(antNum);
        parcel.writeString(freq);
        parcel.writeString(timeStamp);
        parcel.writeString(phaseValueStart);
        parcel.writeString(phaseValueEnd);
        parcel.writeString(embedData);
    }

}
