package com.vivo.unionpay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.vivo.unionpay.embedded.pay.account.apk.ApkAccountManager;
import com.vivo.unionpay.embedded.pay.main.ui.activity.UnionActivity;
import com.vivo.unionpay.sdk.open.VivoPayCallback;
import com.vivo.unionpay.sdk.open.VivoPayInfo;
import com.vivo.unionpay.util.Logger;

/**
 * The entry a host app calls: keeps the order and the host's callback for one pay flow and starts
 * the flow's entry activity. The checkout hands its VivoConstants pay code back through setResult.
 */
public class PaySdkManager {
    private static final String TAG = "PaySdkManager";
    public static final String JUMP_PAGE_CHECKOUT = "7";
    private static PaySdkManager sInstance;

    private Application mApplication;
    private Activity mActivity;
    private VivoPayInfo mPayInfo;
    private VivoPayCallback mCallback;

    public static synchronized PaySdkManager getInstance() {
        if (sInstance == null) {
            sInstance = new PaySdkManager();
        }
        return sInstance;
    }

    private PaySdkManager() {
    }

    /**
     * Starts the checkout for the order. The callback gets the pay code once, when the flow ends.
     */
    public void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        Logger.info(TAG, "pay " + payInfo);
        // The account bridge is set up once, with the first Application the entry sees.
        if (mApplication != activity.getApplication()) {
            mApplication = activity.getApplication();
            ApkAccountManager.getInstance().init(mApplication);
        }
        mActivity = activity;
        mPayInfo = payInfo;
        mCallback = callback;
        Intent intent = new Intent(activity, UnionActivity.class);
        intent.putExtra("jumpPage", JUMP_PAGE_CHECKOUT);
        activity.startActivity(intent);
    }

    public VivoPayInfo getPayInfo() {
        return mPayInfo;
    }

    /**
     * The host activity that started the flow, or null once released.
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Gives the code to the host's callback; later calls for the same flow are ignored.
     */
    public void setResult(int resultCode) {
        Logger.info(TAG, "setResult " + resultCode);
        VivoPayCallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onVivoPayResult(resultCode);
        }
    }

    /**
     * Forgets the order, callback and host activity of the flow.
     */
    public void release() {
        mActivity = null;
        mPayInfo = null;
        mCallback = null;
    }
}
