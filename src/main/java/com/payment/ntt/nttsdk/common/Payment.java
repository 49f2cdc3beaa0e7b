/*
 * Holds a payment's values in protected fields that subclasses read and write directly; outside
 * code can only read and write carddata, and set email, channelType and token.
 */
package com.payment.ntt.nttsdk.common;

import java.util.Date;

/**
 * The fields of a payment; PaymentRequest fills, signs and sends them. The optional fields are
 * set by the host.
 */
public class Payment {
    protected String login;
    protected String pass;
    protected String returnUrl;
    protected String txnCurr;
    protected int amount;
    protected String orderDescription;
    protected String txnId;
    protected Date date;
    protected String signature;

    /**
     * These fields stay null until a setter or subclass assigns them; amount above is the only
     * primitive field and defaults to 0.
     */
    protected String carddata;
    protected String mobileNumber;
    protected String customerId;
    protected String name;
    protected String version;
    protected String email;
    protected String callbackUrl;
    protected String channelType;
    protected String mid;
    protected String token;

    public String getCarddata() {
        return carddata;
    }

    public void setCarddata(String carddata) {
        this.carddata = carddata;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
