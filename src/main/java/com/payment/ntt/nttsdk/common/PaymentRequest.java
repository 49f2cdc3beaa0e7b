/*
 * Builds a payment request from the SDK-wide credentials and the caller's order data, then asks
 * the gateway for a payment link. getHostPageUrl validates the fields, signs them and POSTs them
 * as JSON, and the result arrives asynchronously through PaymentPageController. On success it
 * joins the page URL chosen by environment and paymentMethod, a freshly computed signature and the
 * server's hash. The signature, the transaction id and the date all come from one object's state,
 * so the fields should not change between building the body and receiving the response.
 */
package com.payment.ntt.nttsdk.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;
import com.payment.ntt.nttsdk.Constants;
import com.payment.ntt.nttsdk.NTTPaymentSDK;
import com.payment.ntt.nttsdk.controller.PaymentPageController;
import com.payment.ntt.nttsdk.util.SignatureGenerator;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment request, encapsulates the information required to create
 * the payment link.
 */
public class PaymentRequest extends Payment {

    /**
     * The only request field declared in this class; the rest are inherited from Payment. It is
     * sent as "lang" only when non-empty.
     */
    private String lang;

    private static final String TAG = "PAYMENT_REQ";

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Gives a 14-digit id with one-second resolution: four year digits, then two each for month,
     * day, hour, minute and second. Two requests built in the same second on one device therefore
     * get the same txnId.
     */
    private static final String TXN_ID_FORMAT = "yyyyMMddHHmmss";

    /**
     * Page suffixes that getBaseUrl appends to the environment root, one per non-default
     * PaymentMethod.
     */
    private static final String CREDIT_CARD_PAGE_URL = "MobilePayment_creditCardPaymentPage.action";
    private static final String NET_BANKING_PAGE_URL = "MobilePayment_netBankingPaymentPage.action";
    private static final String WALLET_PAYMENT_PAGE_URL = "MobilePayment_walletPaymentPage.action";
    private static final String UPI_PAYMENT_PAGE_URL = "MobilePayment_upiPaymentPage.action";
    private static final String GENERIC_PAYMENT_PAGE_URL = "MobilePayment_genericPaymentPage.action";
    private static final String CREATE_PAYMENT_LINK = "MobilePayment_createSdkPaymentLink.action";

    /**
     * CUS_HOST_PAGE selects the generic page suffix in getBaseUrl unless setPaymentMethod replaces
     * it.
     */
    private Constants.PaymentMethod paymentMethod = Constants.PaymentMethod.CUS_HOST_PAGE;

    /**
     * Calls this() first so that credentials, date and txnId are set before the order fields are
     * assigned.
     */
    public PaymentRequest(String txnCurr, int amount, String orderDescription){
        this();
        this.txnCurr = txnCurr;
        this.amount = amount;
        this.orderDescription = orderDescription;
    }

    /**
     * Credentials are copied from NTTPaymentSDK when the object is built, so later changes to the
     * SDK settings do not reach an existing request. A single Date feeds both txnId and the
     * formatted "date" field, so the two always describe the same instant.
     */
    public PaymentRequest() {
        this.login = NTTPaymentSDK.getAppLogin();
        this.pass = NTTPaymentSDK.getAppPass();
        this.returnUrl = NTTPaymentSDK.getAppReturnUrl();

        date = new Date();

        try {
            DateFormat df = new SimpleDateFormat(TXN_ID_FORMAT, Locale.ENGLISH);
            this.txnId = df.format(date);
        } catch (Exception e) {
            // ignore
        }
    }

    public Constants.PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(Constants.PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * Despite its name, this overload stores the string in channelType. It is sent as
     * "channelType" and does not change which page getBaseUrl picks.
     */
    public void setPaymentMethod(String channelType) {
        this.channelType = channelType;
    }

    /**
     * Returns nothing. The page URL arrives later through
     * PaymentPageController.onPaymentLinkEvent. Invalid data or an unset hash key throws
     * NTTException before any request is queued. A network error, a response without "hash" or a
     * failure while the link is built or handed on reaches PaymentEventCallback.onError instead.
     */
    public void getHostPageUrl(Context context) {

        // Runs before any signing, so a request missing mandatory fields fails without reading the
        // hash key.
        if (!validateRequest()) {
            throw new NTTException("Invalid payment data");
        }

        JSONObject jsonBody;
        try {
            jsonBody = toCreatePaymentJSON();
        } catch (JSONException e) {
            throw new NTTException("Invalid payment data");
        }

        // *** DEBUG ONLY ***
        Log.d(TAG, getCreatePaymentLinkUrl());

        // Volley delivers both listeners on the main thread by default, so the controller
        // callbacks run there.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                getCreatePaymentLinkUrl(), jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                String hostPageUrl = null;
                try {
                    // The page URL joins a signature computed again on the device with the hash
                    // the server returned. A missing "hash" makes getString throw, which is passed
                    // on as an error.
                    hostPageUrl = getBaseUrl() + "?signature=" + getSignature() + "&hash=" +
                            response.getString("hash");

                    PaymentPageController.getInstance().onPaymentLinkEvent(hostPageUrl);

                } catch (Exception e) {
                    Log.d(TAG, "payment link failed", e);
                    PaymentPageController.getInstance().onPaymentLinkError(e);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                PaymentPageController.getInstance().onPaymentLinkError(error);
            }
        });

        // Each call builds a new request queue from the given context rather than sharing one.
        Volley.newRequestQueue(context).add(jsonObjectRequest);
    }

    /**
     * Check for the mandatory fields to make sure request is complete
     * @return true if all mandatory fields are set
     */
    public boolean validateRequest() {

        // Only zero is rejected for amount, so a negative amount passes. Optional fields such as
        // lang, email or channelType are not checked.
        return login != null &&
               pass != null &&
               returnUrl != null &&
               date != null &&
               amount != 0 &&
               txnCurr != null &&
               orderDescription != null;
    }

    /**
     * A helper method to generate the json object for createPaymentLink API
     * This is method is only used in POST method
     * @return JSONObject body for the createPaymentLink API
     * @throws JSONException
     */
    public JSONObject toCreatePaymentJSON() throws JSONException {
        // Stores the signature on the object as well as in the body. Any later getSignature call
        // reproduces it only while login, pass, txnId, amount and txnCurr stay unchanged.
        this.signature = getSignature();

        // A new SimpleDateFormat is created on every call because instances are not thread-safe.
        // The pattern yields a 19-character local-time string.
        DateFormat df = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
        String formatedDate = df.format(date);

        JSONObject jsonObject = new JSONObject();

        // This body uses the keys "txnCurr" and "amount". toJson uses "txncurr" and "amt" for the
        // same values.
        jsonObject.put("login", this.login);
        jsonObject.put("pass", this.pass);
        jsonObject.put("txnCurr", this.txnCurr);
        jsonObject.put("amount", this.amount);
        jsonObject.put("txnid", this.txnId);
        jsonObject.put("date", formatedDate);
        jsonObject.put("ru", this.returnUrl);
        jsonObject.put("od", this.orderDescription);
        jsonObject.put("signature", this.signature);

        // carddata and mobileNumber are trimmed before the check, so a whitespace-only value is
        // left out. The TextUtils.isEmpty checks below do not trim, so a name of "  " is still
        // sent.
        if (this.carddata != null && !this.carddata.trim().equals("")) {
            jsonObject.put("carddata", this.carddata);
        }

        if (this.mobileNumber != null && !this.mobileNumber.trim().equals("")) {
            jsonObject.put("mobileNumber", this.mobileNumber);
        }

        if (!TextUtils.isEmpty(this.lang)) {
            jsonObject.put("lang", this.lang);
        }

        if (!TextUtils.isEmpty(this.customerId)) {
            jsonObject.put("customerId", this.customerId);
        }

        if (!TextUtils.isEmpty(this.name)) {
            jsonObject.put("name", this.name);
        }

        if (!TextUtils.isEmpty(this.version)) {
            jsonObject.put("version", this.version);
        }

        if (!TextUtils.isEmpty(this.email)) {
            jsonObject.put("email", this.email);
        }

        if (!TextUtils.isEmpty(this.callbackUrl)) {
            jsonObject.put("callbackUrl", this.callbackUrl);
        }

        if (!TextUtils.isEmpty(this.channelType)) {
            jsonObject.put("channelType", this.channelType);
        }

        return jsonObject;
    }

    /**
     * Helper method to return JSONObject representing this request
     * @return JSONObject representing this request
     */
    public JSONObject toJson() throws JSONException {

        // Every key is put unconditionally. With org.json, putting a null value removes the key,
        // so unset fields are simply absent from the result.
        this.signature = getSignature();

        DateFormat df = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
        String formatedDate = df.format(date);

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("login", this.login);
        jsonObject.put("pass", this.pass);
        jsonObject.put("txncurr", this.txnCurr);
        jsonObject.put("amt", this.amount);
        jsonObject.put("txnid", this.txnId);
        jsonObject.put("date", formatedDate);
        jsonObject.put("ru", this.returnUrl);
        jsonObject.put("od", this.orderDescription);
        jsonObject.put("signature", this.signature);
        jsonObject.put("carddata", this.carddata);
        jsonObject.put("channelType", this.channelType);
        jsonObject.put("mid", this.mid);
        jsonObject.put("token", this.token);

        return jsonObject;
    }

    /**
     * @return signature for the payment request
     */
    private String getSignature() {

        // The hash key is read on every call. While it is unset, each caller that signs throws
        // NTTException, including the response handler, which passes that exception on as a link
        // error.
        String hashKey = NTTPaymentSDK.getAppHashKey();

        if (hashKey == null) {
            throw new NTTException("Hash Key is not set");
        }
        // Amount is signed as its decimal string, so 1500 is signed as "1500".
        return SignatureGenerator.getSignature(hashKey, this.login, this.pass,
                this.txnId, String.valueOf(this.amount), this.txnCurr);
    }

    /**
     * @return url of the API that creates the payment link
     */
    private String getCreatePaymentLinkUrl() {
        String baseUrl = null;
        // The link-creation endpoint shares its root with the non-default page URLs and depends
        // only on the environment.
        switch (NTTPaymentSDK.env()) {
            case LIVE:
                baseUrl = "https://prod.paygateway.example/PaymentPages/";
                break;
            case DEV:
                baseUrl = "http://10.0.2.2:8080/PaymentPages/";
                break;
            case UAT:
                baseUrl = "https://uat.paygateway.example/PaymentPages/";
                break;
            case SIT:
                baseUrl = "https://sit.paygateway.example/PaymentPages/";
                break;
            case SAND_BOX:
                baseUrl = "https://sandbox.paygateway.example/PaymentPages/";
                break;
            case CD_PROD:
                baseUrl = "https://cd-prod.paygateway.example/PaymentPages/";
                break;
        }

        return baseUrl + CREATE_PAYMENT_LINK;
    }

    /**
     * @return Payment page url to be loaded in the WebView
     */
    private String getBaseUrl() {

        // The DEFAULT method returns the environment's page root directly with no suffix, ignoring
        // the switch on paymentMethod below.
        if (paymentMethod == Constants.PaymentMethod.DEFAULT) {
            // Default payment page has a different url
            switch (NTTPaymentSDK.env()) {
                case LIVE:
                    return "https://prod.paygateway.example/payment-page/";
                case DEV:
                    return "http://10.0.2.2:3000";
                case UAT:
                    return "https://uat.paygateway.example/payment-page/";
                case SIT:
                    return "https://sit.paygateway.example/payment-page/";
                case SAND_BOX:
                    return "https://sandbox.paygateway.example/payment-page/";
                case CD_PROD:
                    return "https://cd-prod.paygateway.example/payment-page/";
            }
        }

        String baseUrl = null;
        switch (NTTPaymentSDK.env()) {
            case LIVE:
                baseUrl = "https://prod.paygateway.example/PaymentPages/";
                break;
            case DEV:
                baseUrl = "http://10.0.2.2:8080/PaymentPages/";
                break;
            case UAT:
                baseUrl = "https://uat.paygateway.example/PaymentPages/";
                break;
            case SIT:
                baseUrl = "https://sit.paygateway.example/PaymentPages/";
                break;
            case SAND_BOX:
                baseUrl = "https://sandbox.paygateway.example/PaymentPages/";
                break;
            case CD_PROD:
                baseUrl = "https://cd-prod.paygateway.example/PaymentPages/";
                break;
        }

        // Any method not listed here, other than DEFAULT when its environment matched above, gets
        // the bare environment root with no page suffix.
        switch (paymentMethod) {
            case CREDIT_CARD:
                baseUrl = baseUrl + CREDIT_CARD_PAGE_URL;
                break;
            case NET_BANKING:
                baseUrl = baseUrl + NET_BANKING_PAGE_URL;
                break;
            case WALLET:
                baseUrl = baseUrl + WALLET_PAYMENT_PAGE_URL;
                break;
            case UPI:
                baseUrl = baseUrl + UPI_PAYMENT_PAGE_URL;
                break;
            case CUS_HOST_PAGE:
                baseUrl = baseUrl + GENERIC_PAYMENT_PAGE_URL;
                break;
        }

        return baseUrl;
    }

    /**
     * Helper method to create the Query param string to invoke the default payment page
     * @return query parameters for the payment page
     */
    private String getDefaultPageParam() {

        // Overwrites the returnUrl field with the environment root. A later toCreatePaymentJSON on
        // the same object would then send that root instead of the app's return URL.
        switch (NTTPaymentSDK.env()) {
            case LIVE:
                returnUrl = "https://prod.paygateway.example/";
                break;
            case DEV:
                returnUrl = "http://10.0.2.2:8080/";
                break;
            case UAT:
                returnUrl = "https://uat.paygateway.example/";
                break;
            case SIT:
                returnUrl = "https://sit.paygateway.example/";
                break;
            case SAND_BOX:
                returnUrl = "https://sandbox.paygateway.example/";
                break;
            case CD_PROD:
                returnUrl = "https://cd-prod.paygateway.example/";
                break;
        }

        // Signed after returnUrl is reassigned, but returnUrl is not one of the signature inputs,
        // so the order does not change the value.
        this.signature = getSignature();

        DateFormat df = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
        String formattedDate = df.format(date);

        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into "+". For example, an order description of "Order 1" is sent as "Order+1". Here "ru"
        // is the environment root followed by the generic response action path.
        String param =

            "login=" + URLEncoder.encode(this.login) +
            "&pass=" + URLEncoder.encode(this.pass) +
            "&txncurr=" + URLEncoder.encode(this.txnCurr) +
            "&amt=" + URLEncoder.encode(String.valueOf(this.amount)) +
            "&txnid=" + URLEncoder.encode(this.txnId) +
            "&date=" + URLEncoder.encode(formattedDate) +
            "&ru=" + URLEncoder.encode(this.returnUrl + "PaymentPages/MobilePayment_genericResponse.action") +
            "&signature=" + URLEncoder.encode(this.signature);

        // optional parameters
        if (!TextUtils.isEmpty(this.token)) {
            param = param + "&token=" + URLEncoder.encode(this.token);
        }

        if (!TextUtils.isEmpty(this.name)) {
            param = param + "&name=" + URLEncoder.encode(this.name);
        }

        if (!TextUtils.isEmpty(this.version)) {
            param = param + "&version=" + URLEncoder.encode(this.version);
        }

        // Here od is optional and is added last. getParams always includes it.
        if (!TextUtils.isEmpty(this.orderDescription)) {
            param = param + "&od=" + URLEncoder.encode(this.orderDescription);
        }

        return param;
    }

    /**
     * Builds the same fields as toCreatePaymentJSON, with the same keys and the same
     * optional-field rules, as a URL-encoded query string instead of JSON.
     */
    private String getParams() {

        // Refreshes the stored signature, so the query string and the signature field agree at the
        // time of the call.
        this.signature = getSignature();

        DateFormat df = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
        String formatedDate = df.format(date);

        String param =

                "login=" + URLEncoder.encode(this.login) +
                "&pass=" + URLEncoder.encode(this.pass) +
                "&txnCurr=" + URLEncoder.encode(this.txnCurr) +
                "&amount=" + URLEncoder.encode(String.valueOf(this.amount)) +
                "&txnid=" + URLEncoder.encode(this.txnId) +
                "&date=" + URLEncoder.encode(formatedDate) +
                "&ru=" + URLEncoder.encode(this.returnUrl) +
                "&od=" + URLEncoder.encode(this.orderDescription) +
                "&signature=" + URLEncoder.encode(this.signature);

        if (this.carddata != null && !this.carddata.trim().equals("")) {
            param = param + "&carddata=" + URLEncoder.encode(this.carddata);
        }

        if (this.mobileNumber != null && !this.mobileNumber.trim().equals("")) {
            param = param + "&mobileNumber=" + URLEncoder.encode(this.mobileNumber);
        }

        if (!TextUtils.isEmpty(this.lang)) {
            param = param + "&lang=" + URLEncoder.encode(this.lang);
        }

        if (!TextUtils.isEmpty(this.customerId)) {
            param = param + "&customerId=" + URLEncoder.encode(this.customerId);
        }

        if (!TextUtils.isEmpty(this.name)) {
            param = param + "&name=" + URLEncoder.encode(this.name);
        }

        if (!TextUtils.isEmpty(this.version)) {
            param = param + "&version=" + URLEncoder.encode(this.version);
        }

        if (!TextUtils.isEmpty(this.email)) {
            param = param + "&email=" + URLEncoder.encode(this.email);
        }

        if (!TextUtils.isEmpty(this.callbackUrl)) {
            param = param + "&callbackUrl=" + URLEncoder.encode(this.callbackUrl);
        }

        // Appended last, so channelType ends the string whenever it is set.
        if (!TextUtils.isEmpty(this.channelType)) {
            param = param + "&channelType=" + URLEncoder.encode(this.channelType);
        }

        return param;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

}
