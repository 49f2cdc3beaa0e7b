/*
 * Handles one password check at a time. verifyPasswordInfo stores the listener, binds the AIDL
 * service and starts the account app's verify activity. The answer arrives later through the
 * AidlListener callbacks that AIDLManager delivers. The single mListener field is the shared
 * state: a second request before the first answer replaces it, so only the latest caller hears the
 * result. Every reply is built as JSON and posted to the main thread rather than delivered on the
 * thread that reported it.
 */
package com.evmerel.account.base.manager;

import android.app.Activity;
import android.content.Intent;

import com.evmerel.account.base.AIDLManager;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.constant.CallbackCode;
import com.evmerel.account.base.constant.Constants;
import com.evmerel.account.base.listener.AidlListener;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

import org.json.JSONObject;

/**
 * The account app's password check: opens its verify screen, and relays the answer the app sends
 * through IAccountCallBack.onAccountVerifyResult to one listener, on the main thread.
 */
public class VerifyPwdAidlManager implements AidlListener {
    protected static final String TAG = "VerifyPwdAidlManager";

    /**
     * Shared with the overseas subclass, whose getInstance stores its own object here under the
     * same class lock.
     */
    protected static VerifyPwdAidlManager mInstance;

    private OnPasswordInfoVerifyListener mListener;

    public static VerifyPwdAidlManager getInstance() {
        // Built only when empty; if the overseas getInstance has already stored its subclass here,
        // that object is returned instead.
        if (mInstance == null) {
            synchronized (VerifyPwdAidlManager.class) {
                if (mInstance == null) {
                    mInstance = new VerifyPwdAidlManager();
                }
            }
        }
        return mInstance;
    }

    protected VerifyPwdAidlManager() {
        // Each instance, including an overseas one through the implicit super call, registers
        // itself with AIDLManager so that the AIDL callbacks reach it.
        AIDLManager.getInstance().addListener(this);
    }

    /**
     * The listener (may be null) gets {"stat":result,"msg":ticket,"fromcontext":..} with the
     * Constants.RESPONE_* result, or stat -4 when the account app is too old, -2 on disconnect.
     */
    public void verifyPasswordInfo(int type, String pkgName, Activity activity, OnPasswordInfoVerifyListener listener) {
        Logger.info(TAG, "verifyPasswordInfo type : " + type + ", pkgName : " + pkgName);
        mListener = listener;
        // The activity must not be null. Its toString is sent as fromcontext and is also used in
        // the local not-supported reply.
        String fromContext = activity.toString();
        // Checked before binding: an account app without support gets
        // CODE_ACCOUNT_VERSION_NO_SUPPORT at once, and no screen opens.
        if (!isSupport()) {
            callBack(CallbackCode.CODE_ACCOUNT_VERSION_NO_SUPPORT, CallbackCode.MSG_ACCOUNT_NOT_SUPPORT, fromContext);
            return;
        }
        // Bound first so the answer can come back through the callback.
        AIDLManager.getInstance().bindService();
        Intent intent = new Intent();
        intent.setClassName(Constants.PKG_BBKACCOUNT, Constants.VERIFY_ACTIVITY);
        intent.putExtra(Constants.Aidl.KEY_VERIFY_TYPE, type);
        intent.putExtra(Constants.Aidl.KEY_VERIFY_PWD_PKG_NAME, pkgName);
        intent.putExtra(Constants.Aidl.KEY_FROM_CONTEXT, fromContext);
        try {
            // A failure to start is only logged; the listener stays set and hears nothing until a
            // later answer or a disconnect.
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    protected boolean isSupport() {
        return Utils.isAccountAppSupportAIDL();
    }

    private void callBack(final int stat, final String msg, final String fromcontext) {
        // Reads the field once, so the posted task keeps this listener even though
        // onAccountVerifyResult clears mListener right after calling here.
        final OnPasswordInfoVerifyListener listener = mListener;
        if (listener == null) {
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failure while building the JSON or inside the listener is logged and
                    // swallowed, so it does not escape into the main thread's loop.
                    JSONObject json = new JSONObject();
                    json.put("stat", stat);
                    json.put("msg", msg);
                    json.put("fromcontext", fromcontext);
                    listener.onPasswordInfoVerifyResult(json.toString());
                } catch (Exception e) {
                    Logger.error(TAG, "", e);
                }
            }
        });
    }

    @Override
    public int getListenerSize() {
        // Counts as one listener while a request waits, and as none once the answer has cleared
        // it.
        return mListener != null ? 1 : 0;
    }

    @Override
    public void onServiceDisConnected() {
        // The waiting listener, if any, hears CODE_SERVICE_DISCONNECTED. mListener is not cleared,
        // so a second disconnect reports to it again.
        callBack(CallbackCode.CODE_SERVICE_DISCONNECTED, CallbackCode.MSG_SERVICE_DISCONNECTED,
                CallbackCode.MSG_SERVICE_DISCONNECTED);
    }

    /**
     * One answer per request: the listener is dropped after it and the service unbound when no
     * one else needs it.
     */
    @Override
    public void onAccountVerifyResult(int reLogin, String ticket, String fromcontext) {
        Logger.info(TAG, "onAccountVerifyResult : " + reLogin);
        // The stat passed on is the account app's result code as received, with ticket carried in
        // msg.
        callBack(reLogin, ticket, fromcontext);
        // Cleared only after callBack has taken its copy, so this answer still goes out.
        mListener = null;
        // The unbind check is posted to the main thread after the result, by which time mListener
        // is already null and getListenerSize reports 0.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AIDLManager.getInstance().tryUnBindServiceWhenNeed();
            }
        });
    }

    @Override
    public void onAccountInfoResult(String accountName, String openid, String vivotoken, boolean isAuthtoken) {

    }

    @Override
    public void onAccountsChange(int stat, String msg, String fromcontext) {

    }
}
