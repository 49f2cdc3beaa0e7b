/*
 * Sends a pay channel, method, order amount and package to /api/pay/pricePoints and forwards the
 * reply to the view's onPricePointsLoaded or onPricePointsFailed.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.presenter;

import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PricePointInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.PricePointContract;

import java.util.HashMap;

/**
 * Asks for the fixed amounts a pay method offers when it cannot charge the order amount itself.
 */
public class PricePointPresenter extends BasePresenter<PricePointContract.View> {

    public PricePointPresenter(PricePointContract.View view) {
        super(view);
    }

    public void loadPricePoints(String payChannel, String payMethod, String orderAmount, String clientPkg) {
        // The four arguments are put after the base parameters, overriding any same keys there.
        // HashMap accepts null values, so null arguments go in as null. orderAmount is passed as
        // the caller's string, with no parsing or check here.
        HashMap<String, String> params = buildParams();
        params.put("payChannel", payChannel);
        params.put("payMethod", payMethod);
        params.put("orderAmount", orderAmount);
        params.put("clientPkg", clientPkg);
        request("/api/pay/pricePoints", params, PricePointInfoResponse.class,
                new Reply<PricePointContract.View, PricePointInfoResponse>() {
                    @Override
                    public void onSuccess(PricePointContract.View view, PricePointInfoResponse response) {
                        view.onPricePointsLoaded(response);
                    }

                    @Override
                    public void onFailed(PricePointContract.View view, PayError error) {
                        view.onPricePointsFailed(error);
                    }
                });
    }
}
