package com.vivo.unionpay.embedded.pay.main.data;

/**
 * Values shared by the checkout screen and the pay server's replies.
 */
public class PayConstants {
    /**
     * The v-coin balance before an init reply has been read.
     */
    public static final String BALANCE_DEFAULT = "";

    /**
     * What the pay server sends as "vcoinBalance" when it cannot tell the account's balance.
     */
    public static final String BALANCE_UNKNOWN = "-1";
}
