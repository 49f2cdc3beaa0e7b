/*
 * Holds the outcome of a payment: a result code with its message, the order number, the channel
 * and a half-page flag.
 */
package com.vivo.unionpay.embedded.pay.payment.data;

public class PayResult {
    private int mCode;
    private String mMsg;
    private String mOrderNumber;
    private String mPayChannel;
    private boolean mIsHalfPage;

    public PayResult() {
    }

    public PayResult(int code, String orderNumber) {
        mCode = code;
        mOrderNumber = orderNumber;
        // Codes 0 to 3 get a fixed message. Any other code, and the no-argument constructor, leave
        // the message null, so new PayResult() has code 0 without "Pay Success".
        switch (code) {
            case 0:
                mMsg = "Pay Success";
                break;
            case 1:
                mMsg = "Init Error";
                break;
            case 2:
                mMsg = "Pay Cancel";
                break;
            case 3:
                mMsg = "Pay Error";
                break;
            default:
        }
    }

    public int getCode() {
        return mCode;
    }

    public void setHalfPage(boolean isHalfPage) {
        this.mIsHalfPage = isHalfPage;
    }

    /**
     * Returns this so calls can chain, as in new PayResult(0, num).setPayChannel(ch).
     */
    public PayResult setPayChannel(String payChannel) {
        this.mPayChannel = payChannel;
        return this;
    }

}
