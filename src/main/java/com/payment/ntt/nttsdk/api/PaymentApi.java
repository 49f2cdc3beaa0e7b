/*
 * Sends a payment request to the gateway and reports the outcome through a PaymentEventCallback. A
 * caller fills a PaymentApi through its setters and calls makeRequest, which fires
 * beforeProcessPayment and then branches on the method. For a card payment it serializes the
 * request to JSON and starts an API task; for UPI it sets the channel type and hands off to
 * UPI.upi. The API task POSTs the JSON to the environment's base URL plus a path, reads the whole
 * response and parses it into a PaymentResult for onPaymentResultReady. Any failure goes to
 * onError.
 */
package com.payment.ntt.nttsdk.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.payment.ntt.nttsdk.Constants;
import com.payment.ntt.nttsdk.NTTPaymentSDK;
import com.payment.ntt.nttsdk.common.NTTException;
import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.common.PaymentResult;
import com.payment.ntt.nttsdk.common.payment.Card;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentApi{

    /**
     * makeRequest switches on this enum; a null method, or one it has no case for, throws inside its
     * try and reaches onError.
     */
    public enum PaymentMethod {
        CREDIT_CARD, NET_BANKING, UPI
    }

    private static final String TAG="PAYMENT_API";

    private PaymentMethod paymentMethod;
    private PaymentRequest paymentRequest;
    private Card card;
    private PaymentEventCallback paymentEventCallback;
    private Context context;

    public static class API extends AsyncTask<String,String,String>{
        private String domain;
        PaymentEventCallback paymentEventCallback;

        /**
         * The "paymentRequest" path is appended to the base URL, so in SIT the POST targets
         * APIURL.SIT followed by paymentRequest. execute returns at once, and the result arrives
         * later through the callback.
         */
        public static void creditCard(String payload, PaymentEventCallback paymentEventCallback) throws IOException {
            new API(getBaseUrl(),paymentEventCallback).execute("paymentRequest", payload);
        }

        public static void upi(PaymentRequest paymentRequest, Context context,PaymentEventCallback paymentEventCallback) throws IOException {
            // This changes the caller's own request object before handing it on.
            paymentRequest.setChannelType("upi");
            UPI.upi(paymentRequest,context,paymentEventCallback);
        }

        private static String getBaseUrl(){
            String result= null;
            // Every ENV value has a case. A null env, when setEnv was never called, throws
            // NullPointerException here, and makeRequest's catch sends it to onError.
            switch (NTTPaymentSDK.env()){
                case SIT:
                    result = Constants.APIURL.SIT;
                    break;
                case SAND_BOX:
                    result = Constants.APIURL.SANDBOX;
                    break;
                case LIVE:
                    result = Constants.APIURL.PRODUCTION;
                    break;
                case DEV:
                    result = Constants.APIURL.DEV;
                    break;
                case UAT:
                    result = Constants.APIURL.UAT;
                    break;
                case CD_PROD:
                    result = Constants.APIURL.CD_PROD;
                    break;
                default:
                    break;
            }
            return result;
        }

        public API(String domain,PaymentEventCallback paymentEventCallback){
            this.domain=domain;
            this.paymentEventCallback=paymentEventCallback;
        }

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the path appended to the domain and strings[1] is the JSON body, in
            // the order creditCard passes them to execute.
            String server=strings[0];
            String payload = strings[1];
            try {
                PaymentResult responseData =post(server, payload);
                // Both callbacks run on the AsyncTask worker thread rather than the main thread,
                // so updating views from them needs a hop back to the UI thread.
                this.paymentEventCallback.onPaymentResultReady(responseData);
            }catch (Exception ex){

                this.paymentEventCallback.onError(ex);

            }

            // The result travels only through the callback, so onPostExecute receives null.
            return null;
        }

        private PaymentResult post(String server,String payload) throws IOException, JSONException {
            // try-with-resources closes the response stream even when parsing throws. A body that
            // is not a single JSON object raises JSONException, which reaches onError.
            try(InputStream in=getInputStreamFrom(server,payload)){
                String s=toString(in);

                Log.d(TAG,s);
                return toResult(s);
            }
        }

        InputStream getInputStreamFrom(String server,String payload) throws IOException {

            // The payload carries card data, so only the target URL is logged
            Log.i(TAG, this.domain + server);
            URL url = new URL(this.domain + server);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // The 15000 ms = 15 s limit bounds connecting and each wait for response data.
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);

            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            try(OutputStream os = con.getOutputStream()){
                // getBytes uses the platform default charset, which on Android is UTF-8 and so
                // matches the Content-Type header.
                os.write(payload.getBytes());
            }

            // For an HTTP error status this throws IOException, which ends in onError; the
            // connection is released first.
            try {
                return con.getInputStream();
            } catch (IOException e) {
                con.disconnect();
                throw e;
            }
        }

        String toString(InputStream in) throws IOException {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder responseStr = new StringBuilder();

            String c;
            // readLine strips line terminators and the lines are joined with no separator, so a
            // multi-line body becomes a single line.
            while ((c = reader.readLine()) != null) {
                responseStr=responseStr.append(c);
            }
            return responseStr.toString();
        }

        private PaymentResult toResult(String jsonString) throws JSONException {
            JSONObject js=new JSONObject(jsonString);
            return new PaymentResult(js);
        }
    }

    public PaymentApi(){

    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentRequest(PaymentRequest paymentRequest) {
        this.paymentRequest = paymentRequest;
    }

    public void setPaymentEventCallback(PaymentEventCallback paymentEventCallback){
        this.paymentEventCallback=paymentEventCallback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * paymentEventCallback must be set first, because it is called before the try. Errors raised
     * while starting the request, such as an unset environment or a null request, reach onError on
     * the calling thread. Errors during the network call reach onError later, from the worker
     * thread.
     */
    public void makeRequest()  {
        this.paymentEventCallback.beforeProcessPayment();
        try {

            switch (this.paymentMethod){
                case CREDIT_CARD:
                    API.creditCard(this.paymentRequest.toJson().toString(),this.paymentEventCallback);
                    break;
                case UPI:
                    API.upi(this.paymentRequest,this.context,this.paymentEventCallback);
                    break;
                default:
                    // NET_BANKING has no case, so choosing it always ends here and then in
                    // onError.
                    throw new NTTException("Unsupported payment method " + this.paymentMethod);
            }
        }catch (Exception ex){
           this.paymentEventCallback.onError(ex);
        }
    }

    public boolean validate(){
        //validate paymentRequest
        if(!this.paymentRequest.validateRequest() || this.paymentRequest.getCarddata() == null || this.paymentRequest.getCarddata().equals("")){
            return false;
        }

        return true;
    }
}
