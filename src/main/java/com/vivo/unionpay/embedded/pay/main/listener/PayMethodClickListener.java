package com.vivo.unionpay.embedded.pay.main.listener;

import android.view.View;

/**
 * Taps on the checkout's pay method list.
 */
public interface PayMethodClickListener {
    /**
     * A row was tapped.
     */
    void onItemClick(View view, int position);

    /**
     * An action on the v-coin row: 1 rate info, 2 log in, 3 recharge.
     */
    void onActionClick(int actionType);
}
