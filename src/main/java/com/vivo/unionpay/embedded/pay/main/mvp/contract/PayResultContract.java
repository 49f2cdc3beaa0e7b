/*
 * Declares the callbacks the result page's view gets when its trade query succeeds with a response
 * or fails with a PayError.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.contract;

import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayResultInfoResponse;

/**
 * The result page's trade query.
 */
public interface PayResultContract {

    interface PayResultView {
        void onQuerySuccess(PayResultInfoResponse response);

        void onQueryFailed(PayError error);
    }
}
