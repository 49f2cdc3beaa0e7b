package com.vivo.unionpay.embedded.pay.main.event;

/**
 * Posted by the price-point page to the checkout: 1 log in then recharge, 2 recharge, 3 log in
 * (with the chosen amount).
 */
public class PayEvent {
    private final int mType;
    private String mAmount;

    public PayEvent(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }
}
