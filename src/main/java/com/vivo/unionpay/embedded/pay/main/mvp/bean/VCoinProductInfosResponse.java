/*
 * Wraps a reply whose data key holds one VCoinProductInfos object, parsed by Gson beside the
 * BaseResponse fields.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.base.BaseResponse;

public class VCoinProductInfosResponse extends BaseResponse {
    @SerializedName("data")
    private VCoinProductInfos mVCoinProductInfos;

    @NonNull
    @Override
    public String toString() {
        return "VCoinProductInfosResponse{" +
                "mVCoinProductInfos=" + mVCoinProductInfos +
                '}';
    }

    /**
     * Returns null when the reply has no data object.
     */
    public VCoinProductInfos getVCoinProductInfos() {
        return mVCoinProductInfos;
    }
}
