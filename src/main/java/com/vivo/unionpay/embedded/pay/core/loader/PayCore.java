package com.vivo.unionpay.embedded.pay.core.loader;

import android.content.Intent;

/**
 * What UnionActivity hands its lifecycle to.
 */
public interface PayCore {
    void start();

    void onResume();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * @return true when the back press was consumed
     */
    boolean handleBackPressed();
}
