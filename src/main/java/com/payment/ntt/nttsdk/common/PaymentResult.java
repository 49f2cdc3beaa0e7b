/*
 * Holds the gateway's outcome for one transaction, built either empty or from a response JSON
 * object. Missing keys fall back to defaults, so a result parsed from JSON never holds null
 * strings. Callers compare getStatusCode with SUCCESS to tell success from failure.
 */
package com.payment.ntt.nttsdk.common;

import org.json.JSONObject;

/**
 * Represents the result from a payment transaction.
 */
public class PaymentResult {

    /**
     * A success check should compare statusCode against this two-character code.
     */
    public static final String SUCCESS = "00";

    /**
     * The JSON constructor's default for a missing "respcode" is "500", not this value.
     */
    public static final String UNKNOWN_ERROR = "5000";

    private String nttRefId;
    private String txnId;
    private String cardData;
    private String statusDesc;
    private String statusCode;
    private boolean rememberCard;
    private String cardNumber;
    private String maskedCardNumber;
    private String token;
    private String signature;
    private String amount;
    private String txnCurr;

    /**
     * Leaves every string null and rememberCard false until the setters are called.
     */
    public PaymentResult() {}

    /**
     * Each key absent from the response takes a fallback. Status text becomes "Failed", status
     * code "500", amount "0", and every other string "".
     */
    public PaymentResult(JSONObject jsonObject) {

        this.setNttRefId(jsonObject.optString("refid", ""));
        this.setTxnId(jsonObject.optString("txnid", ""));
        this.setCardData(jsonObject.optString("carddata", ""));
        this.setStatusDesc(jsonObject.optString("respdesc", "Failed"));
        this.setStatusCode(jsonObject.optString("respcode", "500"));
        // optString turns a JSON boolean true into "true" as well, so both forms set the flag. The
        // match is case-sensitive, so "TRUE" gives false.
        this.setRememberCard(jsonObject.optString("rememberCard", "").equals("true"));
        this.setCardNumber(jsonObject.optString("cardNo", ""));
        this.setMaskedCardNumber(jsonObject.optString("maskedCardNumber", ""));
        this.setToken(jsonObject.optString("token", ""));
        this.setSignature(jsonObject.optString("signature", ""));
        // Amount is kept as text exactly as the gateway sent it under "amt", with no numeric
        // parsing.
        this.setAmount(jsonObject.optString("amt", "0"));
        this.setTxnCurr(jsonObject.optString("txnCurr", ""));

    }

    public String getNttRefId() {
        return nttRefId;
    }

    public void setNttRefId(String nttRefId) {
        this.nttRefId = nttRefId;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getCardData() {
        return cardData;
    }

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isRememberCard() {
        return rememberCard;
    }

    public void setRememberCard(boolean rememberCard) {
        this.rememberCard = rememberCard;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public void setMaskedCardNumber(String maskedCardNumber) {
        this.maskedCardNumber = maskedCardNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTxnCurr() {
        return txnCurr;
    }

    public void setTxnCurr(String txnCurr) {
        this.txnCurr = txnCurr;
    }
}
