/*
 * Fetches the logged-in user's avatar URL from the account server on a background thread and
 * reports it to a single listener on the main thread. getAccountPhoto stores the listener and
 * starts a request thread that POSTs the uuid. The reply's stat then selects onPhotoLoad with the
 * avatar URL or onPhotoError with a code and message. The listener lives in one field, so a later
 * call replaces the listener of an earlier one that is still pending.
 */
package com.evmerel.account.base.presenter;

import android.graphics.Bitmap;

import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.HttpConnect;
import com.evmerel.account.base.HttpResponed;
import com.evmerel.account.base.OnAccountPhotoDataListener;
import com.evmerel.account.base.abspresenter.AbsGetAccountPhotoPresenter;
import com.evmerel.account.base.constant.CallbackCode;
import com.evmerel.account.base.constant.RequestUrlConstants;
import com.evmerel.account.base.constant.ResponseCode;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.vivo.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取头像的presenter
 */
public class GetAccountPhotoPresenter extends AbsGetAccountPhotoPresenter{

    private static final String TAG = "GetAccountPhotoPresenter";
    private OnAccountPhotoDataListener mOnAccountPhotoDataListener;

    @Override
    public void getAccountPhoto(OnAccountPhotoDataListener onAccountPhotoDataListener) {
        // When no one is logged in, the method returns at once and neither callback runs.
        if (!AccountBase.getInstance().isLogin()) {
            Logger.warn(TAG, "GetAccountPhotoPresenter, account not login return");
            return;
        }
        Logger.debug(TAG,"GetAccountPhotoPresenter, account is login");
        mOnAccountPhotoDataListener = onAccountPhotoDataListener;
        new GetAccountPhotoRequest().start();
    }

    @Override
    public void unregisterListener() {
        // Requests in flight still finish, but their results are dropped at delivery time.
        mOnAccountPhotoDataListener = null;
    }

    /**
     * 获取头像
     */
    class GetAccountPhotoRequest extends Thread implements HttpResponed {

        @Override
        public void run() {
            super.run();
            Logger.debug(TAG, "GetAccountPhotoRequest run");
            HashMap<String, String> params = new HashMap<String, String>();
            // The uuid from AccountBase is the only parameter sent.
            params.put("uuid", AccountBase.getInstance().getUuid());
            new HttpConnect(AccountBaseLib.getContext(), null, null).connect(RequestUrlConstants.ACCOUNT_GET_AVATAR_URL, null, params,
                    HttpConnect.CONNECT_TYPE_HTTPCONNECTION_PARAM_POST, 1, null, this);
        }

        @Override
        public void respond(HttpConnect connect, Object data, int conStatus, String result) {
            // Disconnects before reading the status, so the connection is released on every path.
            connect.disconnect();
            Logger.debug(TAG, "GetAccountPhotoRequest respond connStatus:" + conStatus);
            if (conStatus == HttpResponed.CONNECT_SUCCESS) {
                Logger.debug(TAG, "GetAccountPhotoRequest respond success");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when "stat" is missing; any value other than the success code
                    // goes to onPhotoError with the server's msg.
                    int stat = jsonObject.optInt("stat");
                    switch (stat) {
                        case ResponseCode.SERVER_STAT_SUCCESS:
                            // optString gives "" when avatarURL is absent, so a success reply
                            // without the field reports an empty URL, not an error.
                            callBackSuccess(stat,jsonObject.optString("avatarURL"));
                            break;
                        default:
                            callBackFailed(stat, jsonObject.optString("msg"));
                            break;
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON is reported with the network-failure code.
                    Logger.error(TAG, "", e);
                    callBackFailed(CallbackCode.CODE_NETWORK_CONNECT_FAILED, CallbackCode.MSG_NETWORK_CONNECT_FAILED);
                }
            } else if (conStatus == HttpResponed.CONNECT_FAILED_NETWORK_ERROR) {
                // A network error gives the network-failure code; any other non-success status
                // gives the client-error code instead.
                callBackFailed(CallbackCode.CODE_NETWORK_CONNECT_FAILED, CallbackCode.MSG_NETWORK_CONNECT_FAILED);
            } else {
                callBackFailed(CallbackCode.CODE_CLIENT_ERROR, CallbackCode.MSG_CLIENT_ERROR);
            }
        }

        @Override
        public void respond(HttpConnect conn, Object data, int responseCode, Bitmap result) {
            //没用到
        }
    }

    /**
     * 获取头像成功回调
     */
    private void callBackSuccess(final int stat, final String avatarUrl) {
        // Both callbacks post to the main thread and read the listener when the Runnable runs, so
        // unregistering before then suppresses delivery.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mOnAccountPhotoDataListener != null) {
                    Logger.debug(TAG, "callBackResult callback");
                    mOnAccountPhotoDataListener.onPhotoLoad(stat,avatarUrl);
                }
            }
        });
    }

    /**
     * 获取头像失败的回调
     */
    private void callBackFailed(final int stat, final String msg) {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mOnAccountPhotoDataListener != null) {
                    Logger.debug(TAG, "callBackResult callback");
                    mOnAccountPhotoDataListener.onPhotoError(stat,msg);
                }
            }
        });
    }
}
