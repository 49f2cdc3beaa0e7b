/*
 * Entry activity that collects device and host-package parameters and, only when the Intent's
 * jumpPage equals PaySdkManager.JUMP_PAGE_CHECKOUT, creates a PayPageLoader and forwards start,
 * resume, activity results and back presses to it. For any other jumpPage, payCore stays null and
 * each forwarding hook falls back to the default Activity behaviour.
 */
package com.vivo.unionpay.embedded.pay.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.vivo.unionpay.util.DeviceUtils;
import com.vivo.unionpay.embedded.pay.core.ActivityTracker;
import com.vivo.unionpay.embedded.pay.core.loader.PayCore;
import com.vivo.unionpay.embedded.pay.core.loader.PayPageLoader;
import com.vivo.unionpay.sdk.PaySdkManager;

import java.util.HashMap;

public class UnionActivity extends Activity {
    private PayCore payCore;
    private String jumpPage;
    private HashMap<String, String> extraParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityTracker.register(this);
        // The map must exist before the checkout branch adds extra_permissions to it.
        buildExtraParams();
        jumpPage = getIntent().getStringExtra("jumpPage");
        if (PaySdkManager.JUMP_PAGE_CHECKOUT.equals(jumpPage)) {
            // getStringExtra returns null when the extra is absent, and HashMap stores that null
            // value.
            extraParams.put("extra_permissions", getIntent().getStringExtra("extra_permissions"));
            payCore = new PayPageLoader(this, extraParams);
        }
        if (payCore != null) {
            payCore.start();
        }
    }

    private void buildExtraParams() {
        extraParams = new HashMap<>();
        // Stored as the Configuration constant in text, for example "1" for portrait and "2" for
        // landscape.
        extraParams.put("orientation", String.valueOf(getResources().getConfiguration().orientation));
        extraParams.put("fullscreen", String.valueOf(DeviceUtils.isFullScreen(this)));
        extraParams.put("clientPkg", getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (payCore != null) {
            payCore.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (payCore != null) {
            payCore.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The loader consumes the back press by returning true; otherwise, the default handling
        // finishes the activity.
        if (payCore != null && payCore.handleBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
