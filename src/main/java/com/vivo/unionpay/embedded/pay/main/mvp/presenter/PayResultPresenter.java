/*
 * Sends the order's fields to /api/pay/result and hands the reply to the result view, a success to
 * onQuerySuccess and a failure to onQueryFailed.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.presenter;

import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayResultInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.PayResultContract;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;

import java.util.HashMap;

/**
 * Queries the state of a trade (by its tradeOrderNum) for the result page.
 */
public class PayResultPresenter extends BasePresenter<PayResultContract.PayResultView> {

    public PayResultPresenter(PayResultContract.PayResultView view) {
        super(view);
    }

    public void queryPayResult(OrderInfo orderInfo) {
        HashMap<String, String> params = buildParams();
        // putAll runs after buildParams, so any key that orderInfo.toMap() shares with the base
        // parameters replaces the base value. orderInfo must be non-null, or this line throws
        // NullPointerException.
        params.putAll(orderInfo.toMap());
        request("/api/pay/result", params, PayResultInfoResponse.class,
                new Reply<PayResultContract.PayResultView, PayResultInfoResponse>() {
                    @Override
                    public void onSuccess(PayResultContract.PayResultView view, PayResultInfoResponse response) {
                        view.onQuerySuccess(response);
                    }

                    @Override
                    public void onFailed(PayResultContract.PayResultView view, PayError error) {
                        view.onQueryFailed(error);
                    }
                });
    }
}
