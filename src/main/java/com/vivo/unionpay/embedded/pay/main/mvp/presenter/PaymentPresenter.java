/*
 * Issues the checkout's three requests and routes each reply to its own pair of view callbacks.
 * requestPayInit and requestCombPayment always call request. requestNotice first looks in a static
 * map that every instance shares, keyed by package and the countryCode found in the base
 * parameters, and requests only when that key has no entry. Entries are added on a successful
 * reply and stay until clearCache empties the map.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.presenter;

import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.NoticeInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PaymentItem;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.PayCheckoutContract;
import com.vivo.unionpay.embedded.pay.payment.data.CombPaymentInfoResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The checkout's requests: order init (trade and pay methods for the selected country), notices
 * (kept per package and country until clearCache) and the combined payment of the chosen method.
 */
public class PaymentPresenter extends BasePresenter<PayCheckoutContract.View> {
    /**
     * Static, so a notice stored by one presenter serves later presenters too. ConcurrentHashMap
     * rejects null values, so a null response reaching onSuccess would throw on put.
     */
    private static final Map<String, NoticeInfoResponse> sNoticeCache = new ConcurrentHashMap<>();

    public PaymentPresenter(PayCheckoutContract.View view) {
        super(view);
    }

    /**
     * Empties the whole map, so the next requestNotice for any package and country calls request
     * again.
     */
    public static void clearCache() {
        sNoticeCache.clear();
    }

    public void requestPayInit(PayInitInfo payInitInfo) {
        HashMap<String, String> params = buildParams();
        // Added after the base parameters, so payInitInfo's keys win over any same-named base
        // keys.
        params.putAll(payInitInfo.toMap());
        request("/api/pay/init", params, PayInitInfoResponse.class,
                new Reply<PayCheckoutContract.View, PayInitInfoResponse>() {
                    @Override
                    public void onSuccess(PayCheckoutContract.View view, PayInitInfoResponse response) {
                        view.onPayInitSuccess(response);
                    }

                    @Override
                    public void onFailed(PayCheckoutContract.View view, PayError error) {
                        view.onPayInitFailed(error);
                    }
                });
    }

    public void requestNotice(String clientPkg) {
        HashMap<String, String> params = buildParams();
        params.put("clientPkg", clientPkg);
        // The country part is read from the base parameters, not passed in. When buildParams gives
        // no countryCode the key becomes, for example, "com.example.game|null", and every such
        // call for that package shares it.
        final String key = clientPkg + "|" + params.get("countryCode");
        Reply<PayCheckoutContract.View, NoticeInfoResponse> reply =
                new Reply<PayCheckoutContract.View, NoticeInfoResponse>() {
                    @Override
                    public void onSuccess(PayCheckoutContract.View view, NoticeInfoResponse response) {
                        // Stored only on success, so after a failure the next call requests again.
                        sNoticeCache.put(key, response);
                        view.onNoticeSuccess(response);
                    }

                    @Override
                    public void onFailed(PayCheckoutContract.View view, PayError error) {
                        view.onNoticeFailed(error);
                    }
                };
        // On a hit no request is made. The stored response goes to deliver with a null error and
        // this same reply object.
        NoticeInfoResponse cached = sNoticeCache.get(key);
        if (cached != null) {
            deliver(reply, cached, null);
        } else {
            request("/api/pay/notice", params, NoticeInfoResponse.class, reply);
        }
    }

    /**
     * Pays the order's trade with the chosen method and amount; the reply lists the channels to run.
     */
    public void requestCombPayment(PayInitInfo payInitInfo, PaymentItem paymentItem) {
        HashMap<String, String> params = buildParams();
        params.putAll(payInitInfo.toMap());
        // These three are put after putAll, so they override same-named keys from payInitInfo's
        // map or the base parameters.
        params.put("payMethod", paymentItem.getPayMethod());
        params.put("payChannel", paymentItem.getPayChannel());
        params.put("payAmount", paymentItem.getPayAmount());
        request("/api/pay/combine", params, CombPaymentInfoResponse.class,
                new Reply<PayCheckoutContract.View, CombPaymentInfoResponse>() {
                    @Override
                    public void onSuccess(PayCheckoutContract.View view, CombPaymentInfoResponse response) {
                        view.onCombPaymentSuccess(response);
                    }

                    @Override
                    public void onFailed(PayCheckoutContract.View view, PayError error) {
                        view.onCombPaymentFailed(error);
                    }
                });
    }
}
