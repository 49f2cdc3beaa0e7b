/*
 * Wraps a server reply whose data key holds a JSON array of countries, which Gson turns into a
 * list of CountryInfo beside the shared BaseResponse fields.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.base.BaseResponse;

import java.util.List;

public class CountryInfoResponse extends BaseResponse {

    @SerializedName("data")
    private List<CountryInfo> mCountryInfos;

    /**
     * Returns the parsed list as held, which is null when the reply has no data key.
     */
    public List<CountryInfo> getCountryInfos() {
        return mCountryInfos;
    }

    @NonNull
    @Override
    public String toString() {
        return "CountryInfoResponse{" +
                "mCountryInfos=" + mCountryInfos +
                '}';
    }
}
