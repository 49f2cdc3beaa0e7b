package com.vivo.unionpay.embedded.pay.main.mvp.contract;

import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinProductInfosResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinRechargeResponse;

/**
 * The v-coin products on sale and the recharge order for one of them.
 */
public interface VCoinRechargeContract {

    interface VCoinRechargeView {
        void onProductInfoSuccess(VCoinProductInfosResponse response);

        void onProductInfoFailed(PayError error);

        void onRechargeInfoSuccess(VCoinRechargeResponse response);

        void onRechargeInfoFailed(PayError error);
    }
}
