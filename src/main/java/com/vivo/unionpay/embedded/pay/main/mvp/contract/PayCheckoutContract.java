package com.vivo.unionpay.embedded.pay.main.mvp.contract;

import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.NoticeInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfoResponse;
import com.vivo.unionpay.embedded.pay.payment.data.CombPaymentInfoResponse;

/**
 * The checkout's requests: order init with the pay methods, notices, and the combined payment of
 * the chosen method.
 */
public interface PayCheckoutContract {

    interface View {
        void onPayInitSuccess(PayInitInfoResponse response);

        void onPayInitFailed(PayError payError);

        void onNoticeSuccess(NoticeInfoResponse response);

        void onNoticeFailed(PayError payError);

        void onCombPaymentSuccess(CombPaymentInfoResponse response);

        void onCombPaymentFailed(PayError payError);
    }
}
