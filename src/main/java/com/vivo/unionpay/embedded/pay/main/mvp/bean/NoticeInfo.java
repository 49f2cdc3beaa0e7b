/*
 * Carries one notice with an id, content text, and begin and end times kept as raw strings, parsed
 * by Gson and passable between components as a Parcelable. Only the content has a getter, so the
 * other three fields reach callers only through parcelling and toString.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class NoticeInfo implements Parcelable {
    @SerializedName("id")
    private String mId;
    @SerializedName("content")
    private String mContent;
    @SerializedName("beginTime")
    private String mBeginTime;
    @SerializedName("endTime")
    private String mEndTime;

    public String getContent() {
        return mContent;
    }

    @NonNull
    @Override
    public String toString() {
        return "NoticeInfo{" +
                "mId=" + mId +
                ", mContent" + mContent +
                ", mBeginTime=" + mBeginTime +
                ", mEndTime=" + mEndTime +
                '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id, content, begin time and end time in that order. The Parcel constructor
        // must read in exactly this order, or the values shift into the wrong fields.
        dest.writeString(this.mId);
        dest.writeString(this.mContent);
        dest.writeString(this.mBeginTime);
        dest.writeString(this.mEndTime);
    }

    /**
     * Mirrors writeToParcel field for field, so a new field has to be added at the same position
     * in both methods.
     */
    protected NoticeInfo(Parcel in) {
        this.mId = in.readString();
        this.mContent = in.readString();
        this.mBeginTime = in.readString();
        this.mEndTime = in.readString();
    }

    /**
     * Android uses this to recreate notices and notice arrays from a Parcel.
     */
    public static final Parcelable.Creator<NoticeInfo> CREATOR = new Parcelable.Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel in) {
            return new NoticeInfo(in);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };
}
