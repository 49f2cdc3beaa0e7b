/*
 * Holds the fixed base URLs for each deployment tier, grouped by kind of endpoint, plus a list of
 * payment method names. Each group repeats the same six tiers. PaymentApi picks an APIURL value by
 * matching NTTPaymentSDK's ENV, with LIVE mapped to PRODUCTION and SAND_BOX to SANDBOX. The DEV
 * entries are built from IP plus a port rather than a fixed host name.
 */
package com.payment.ntt.nttsdk;

public class Constants {
    private static final String IP = "http://10.0.2.2";
    public abstract static class Domain {
        public static final String DEV = IP + ":8080/";
        public static final String SIT = "https://sit.paygateway.example/";
        public static final String UAT = "https://uat.paygateway.example/";
        public static final String SANDBOX = "https://sandbox.paygateway.example/";
        public static final String PRODUCTION = "https://prod.paygateway.example/";
        public static final String CD_PROD = "https://cd-prod.paygateway.example/";

    }

    public abstract static class HostPageURL{
        public static final String DEV = IP + ":8080/PaymentPages/";
        public static final String SIT = "https://sit.paygateway.example/PaymentPages/";
        public static final String UAT = "https://uat.paygateway.example/PaymentPages/";
        public static final String SANDBOX = "https://sandbox.paygateway.example/PaymentPages/";
        public static final String PRODUCTION = "https://prod.paygateway.example/PaymentPages/";
        public static final String CD_PROD = "https://cd-prod.paygateway.example/PaymentPages/";
    }

    public abstract static class PaymentPageURL{
        public static final String DEV = IP + ":3000";
        public static final String SIT = "https://sit.paygateway.example/ntt-payment-page/";
        public static final String UAT = "https://uat.paygateway.example/ntt-payment-page/";
        public static final String SANDBOX = "https://sandbox.paygateway.example/ntt-payment-page/";
        public static final String PRODUCTION = "https://prod.paygateway.example/ntt-payment-page/";
        public static final String CD_PROD = "https://cd-prod.paygateway.example/ntt-payment-page/";
    }

    /**
     * PaymentApi appends a path such as "paymentRequest" directly onto these values, so each one
     * needs its trailing slash to form a valid path.
     */
    public static abstract class APIURL{
        public static final String DEV = IP + ":8080/NTT_CommonAPI/";
        public static final String SIT = "https://sit.paygateway.example/NTT_CommonAPI/";
        public static final String UAT = "https://uat.paygateway.example/NTT_CommonAPI/";
        public static final String SANDBOX = "https://sandbox.paygateway.example/NTT_CommonAPI/";
        public static final String PRODUCTION = "https://prod.paygateway.example/NTT_CommonAPI/";
        public static final String CD_PROD = "https://cd-prod.paygateway.example/NTT_CommonAPI/";
    }

    /**
     * PaymentApi.makeRequest switches on PaymentApi's own nested PaymentMethod enum, not on this
     * one.
     */
    public enum PaymentMethod {
        CREDIT_CARD, NET_BANKING, UPI,WALLET,DEFAULT,
        CUS_HOST_PAGE,MANDIRI_CLICKPAY,BANK_TRANSFER,
        CVS
    }
}
