/*
 * Wraps a reply whose data key holds a JSON array of notices, which Gson parses into a list of
 * NoticeInfo on top of the BaseResponse fields.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.base.BaseResponse;

import java.util.List;

public class NoticeInfoResponse extends BaseResponse {
    @SerializedName("data")
    private List<NoticeInfo> mNoticeInfos;

    /**
     * Returns null rather than an empty list when the reply has no data key.
     */
    public List<NoticeInfo> getNoticeInfos() {
        return mNoticeInfos;
    }

    @NonNull
    @Override
    public String toString() {
        return "NoticeInfoResponse{" +
                "mNoticeInfos=" + mNoticeInfos +
                '}';
    }
}
