/*
 * Holds a country's code and name and lets the pair travel between Android components as a
 * Parcelable. The fields have no setters: Gson fills them from the countryCode and countryName
 * keys, or the Parcel constructor fills them.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class CountryInfo implements Parcelable {
    @SerializedName("countryCode")
    private String mCountryCode;
    @SerializedName("countryName")
    private String mCountryName;

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getCountryName() {
        return mCountryName;
    }

    @NonNull
    @Override
    public String toString() {
        return "CountryInfo{" +
                "mCountryCode=" + mCountryCode +
                ", mCountryName" + mCountryName +
                '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the code, then the name. The Parcel constructor must read them back in this same
        // order, because a Parcel is read sequentially and has no keys.
        dest.writeString(this.mCountryCode);
        dest.writeString(this.mCountryName);
    }

    /**
     * Reads the two strings in the order writeToParcel wrote them, and a string written as null
     * reads back as null.
     */
    protected CountryInfo(Parcel in) {
        this.mCountryCode = in.readString();
        this.mCountryName = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances when unparcelling. newArray returns an array of
     * nulls of the given size.
     */
    public static final Parcelable.Creator<CountryInfo> CREATOR = new Parcelable.Creator<CountryInfo>() {
        @Override
        public CountryInfo createFromParcel(Parcel in) {
            return new CountryInfo(in);
        }

        @Override
        public CountryInfo[] newArray(int size) {
            return new CountryInfo[size];
        }
    };
}
