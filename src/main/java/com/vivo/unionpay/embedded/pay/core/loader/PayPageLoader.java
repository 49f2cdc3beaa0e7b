/*
 * Serves as the entry activity's PayCore. start merges the entry extras with the SDK's current
 * order into a PayParams and starts CheckoutActivity for a result. That result then closes the
 * entry activity.
 */
package com.vivo.unionpay.embedded.pay.core.loader;

import android.app.Activity;
import android.content.Intent;

import com.vivo.unionpay.embedded.pay.core.params.PayParams;
import com.vivo.unionpay.embedded.pay.main.ui.activity.CheckoutActivity;
import com.vivo.unionpay.sdk.PaySdkManager;
import com.vivo.unionpay.sdk.open.VivoPayInfo;

import java.util.HashMap;

/**
 * Opens the checkout for the host's order and ends the entry activity when the checkout returns.
 */
public class PayPageLoader implements PayCore {
    private static final int REQUEST_CHECKOUT = 1;

    private final Activity mActivity;
    private final HashMap<String, String> mExtraParams;

    /**
     * extraParams must not be null, since start copies it with new HashMap.
     */
    public PayPageLoader(Activity activity, HashMap<String, String> extraParams) {
        mActivity = activity;
        mExtraParams = extraParams;
    }

    /**
     * The checkout's params are the entry's extras plus the order's keys.
     */
    @Override
    public void start() {
        HashMap<String, String> map = new HashMap<>(mExtraParams);
        VivoPayInfo payInfo = PaySdkManager.getInstance().getPayInfo();
        if (payInfo != null) {
            // Order keys overwrite extras with the same key; with no order set, only the extras go
            // through.
            map.putAll(payInfo.toMapParams());
        }
        PayParams payParams = new PayParams();
        payParams.setParams(map);
        Intent intent = new Intent(mActivity, CheckoutActivity.class);
        intent.putExtra("params", payParams);
        mActivity.startActivityForResult(intent, REQUEST_CHECKOUT);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECKOUT) {
            // Any result code, cancel included, ends the entry activity.
            mActivity.finish();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back presses are never consumed here, so the activity handles them itself.
        return false;
    }
}
