package com.vivo.unionpay.embedded.pay.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.embedded.pay.payment.data.ChnsInfo;
import com.vivo.unionpay.embedded.pay.payment.data.CombPaymentInfo;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;
import com.vivo.unionpay.embedded.pay.payment.data.PayResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays a combined payment through its channel and hands a {@link PayResult} to the
 * {@link PaymentCallback} on the main thread: 0 paid (the trade is then queried), 1 init error,
 * 2 cancelled, 3 error.
 * <p>The channel run is the first entry of {@code chns} that is not {@code "vcoin"}; v-coin entries
 * are settled by the pay server itself when it makes the combined payment, so a reply holding only
 * those gives 0 at once, with no page. What a channel needs comes in its {@code initParam} JSON
 * (already {@link ChnsInfo#getInitParams()}):
 * <ul>
 * <li>{@code "ntt"}, the card gateway (page {@code NttWebView} with the {@code com.payment.ntt.nttsdk}
 * SDK): {@code login}, {@code pass}, {@code hashKey} (the merchant's gateway account),
 * {@code returnUrl}, {@code env} (an {@code NTTPaymentSDK.ENV} name, e.g. {@code SAND_BOX}),
 * {@code amount} (a whole number, as the gateway takes it) and {@code txnCurr} (currency code); the
 * order description is the channel's pay order number.</li>
 * <li>any other channel, a hosted web page ({@code CommonWebView}): {@code payUrl}, the page to
 * load; the page ends by going to a URL containing {@code /api/channel/trade/complete}.</li>
 * </ul>
 * A channel without these init params gives 1.
 */
public class PaymentManager {
    private static final String TAG = "PaymentManager";

    static final String CHANNEL_VCOIN = "vcoin";
    static final String CHANNEL_NTT = "ntt";
    static final String KEY_PAY_URL = "payUrl";
    static final String[] NTT_KEYS = {"login", "pass", "hashKey", "returnUrl", "env", "amount", "txnCurr"};

    static final String EXTRA_ORDER = "order";
    static final String EXTRA_INIT_PARAMS = "initParams";

    private static final PaymentManager sInstance = new PaymentManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private PaymentCallback mCallback;
    private String mOrderNumber;
    private String mPayChannel;

    public static PaymentManager getInstance() {
        return sInstance;
    }

    public void pay(Activity activity, CombPaymentInfo combPaymentInfo, PaymentCallback callback) {
        mCallback = callback;
        mOrderNumber = combPaymentInfo.getPaymentNo();
        ChnsInfo channel = null;
        boolean settled = false;
        if (combPaymentInfo.getChnsInfoList() != null) {
            for (ChnsInfo chnsInfo : combPaymentInfo.getChnsInfoList()) {
                if (chnsInfo == null) {
                    continue;
                }
                if (CHANNEL_VCOIN.equals(chnsInfo.getPayChannel())) {
                    settled = true;
                } else if (channel == null) {
                    channel = chnsInfo;
                }
            }
        }
        if (channel == null) {
            mPayChannel = settled ? CHANNEL_VCOIN : null;
            onChannelResult(settled ? 0 : 1);
            return;
        }
        mPayChannel = channel.getPayChannel();
        Map<String, String> initParams = channel.getInitParams();
        String[] required = CHANNEL_NTT.equals(mPayChannel) ? NTT_KEYS : new String[] {KEY_PAY_URL};
        for (String key : required) {
            if (initParams == null || TextUtils.isEmpty(initParams.get(key))) {
                Logger.warn(TAG, "channel " + mPayChannel + " lacks init param " + key);
                onChannelResult(1);
                return;
            }
        }
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setPayChannel(channel.getPayChannel());
        orderInfo.setPayMethod(channel.getPayMethod());
        orderInfo.setPayOrderNum(channel.getPayOrderNum());
        orderInfo.setPayOrderAmount(channel.getPayOrderAmount());
        orderInfo.setPaymentNo(combPaymentInfo.getPaymentNo());
        Intent intent = new Intent(activity, WebPayActivity.class);
        intent.putExtra(EXTRA_ORDER, orderInfo.toMap());
        intent.putExtra(EXTRA_INIT_PARAMS, new HashMap<>(initParams));
        activity.startActivity(intent);
    }

    /**
     * Hands the channel's outcome to the waiting callback once, on the main thread.
     */
    void onChannelResult(int code) {
        final PaymentCallback callback = mCallback;
        mCallback = null;
        if (callback == null) {
            return;
        }
        final PayResult result = new PayResult(code, mOrderNumber).setPayChannel(mPayChannel);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    public interface PaymentCallback {
        void onResult(PayResult result);
    }
}
