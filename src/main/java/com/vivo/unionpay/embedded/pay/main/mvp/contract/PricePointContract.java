package com.vivo.unionpay.embedded.pay.main.mvp.contract;

import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PricePointInfoResponse;

/**
 * The fixed amounts a method that cannot charge the order amount offers instead.
 */
public interface PricePointContract {

    interface View {
        void onPricePointsLoaded(PricePointInfoResponse response);

        void onPricePointsFailed(PayError error);
    }
}
