/*
 * Sends analytics events as HTTP POST requests that carry their data in the URL query string. Each
 * report entry point builds a map holding eventId and any event fields; reportParams then merges
 * device and app base fields, a new thread adds the advertising ID fields, and TraceReportTask
 * sends the request on the AsyncTask thread pool. The endpoint depends on the device country code,
 * and a device reporting IN sends nothing.
 */
package com.vivo.unionpay.sdk.track;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.vivo.unionpay.embedded.pay.account.manager.AccountManager;
import com.vivo.unionpay.sdk.open.VivoConstants;
import com.vivo.unionpay.util.AdvertisingIdHelper;
import com.vivo.unionpay.util.AdvertisingInfo;
import com.vivo.unionpay.util.DeviceUtils;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.NetworkUtils;
import com.vivo.unionpay.util.UuidHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TrackUtils {

    public static final String TAG = "TrackUtils";

    public static void reportNormal(Context context, String eventId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TrackConstants.KEY_EVENT_ID, eventId);
        reportParams(context, params);
    }

    public static void reportNormalWithParams(Context context, String eventId, HashMap<String, String> params) {
        // The caller's map is changed in place: eventId is added here and all base fields are
        // added later.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(TrackConstants.KEY_EVENT_ID, eventId);
        reportParams(context, params);
    }

    public static void reportClick(Context context, String eventId, boolean isLogin) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TrackConstants.KEY_EVENT_ID, eventId);
        // getBaseParam puts sdk_version and apk_version again, with the same values.
        params.put(TrackConstants.KEY_TYPE, isLogin ? "1" : "2");
        params.put(TrackConstants.KEY_SDK_VERSION, String.valueOf(1630));
        params.put(TrackConstants.KEY_APK_VERSION, String.valueOf(DeviceUtils.getVersionCode(context, VivoConstants.VIVO_PLUGIN_PACKAGE_NAME)));
        reportParams(context, params);
    }

    public static void reportLoginResult(Context context, String eventId, int result) {
        // A result outside the three login codes leaves status as the empty string and the report
        // is still sent; for example 101 (cancel) gives "3" and 102 (failed) gives "2".
        String status = "";
        switch (result) {
            case VivoConstants.VIVO_LOGIN_SUCCESS:
                status = "1";
                break;
            case VivoConstants.VIVO_LOGIN_CANCEL:
                status = "3";
                break;
            case VivoConstants.VIVO_LOGIN_FAILED:
                status = "2";
                break;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(TrackConstants.KEY_EVENT_ID, eventId);
        params.put(TrackConstants.KEY_STATUS, status);
        reportParams(context, params);
    }

    public static void reportParams(final Context context, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        Logger.debug(TAG, "report event, eventId=" + params.get(TrackConstants.KEY_EVENT_ID));

        // Base fields are merged last, so when a key clashes they replace what the caller set; a
        // caller-supplied appId, for example, is replaced by the tracking appId.
        params.putAll(getBaseParam(context));

        final HashMap<String, String> finalParams = params;
        // The advertising lookup and the task launch run on a new thread, so reportParams returns
        // without waiting for the lookup or the request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingInfo info = AdvertisingIdHelper.getAdvertisingInfo(context);
                finalParams.put("gaid", info.getGaid());
                finalParams.put("idLimited", String.valueOf(info.isIdLimited()));
                // THREAD_POOL_EXECUTOR lets several reports run in parallel instead of queueing on
                // the default serial executor of AsyncTask.
                new TraceReportTask(finalParams).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }).start();
    }

    private static Map<String, String> getBaseParam(final Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TrackConstants.KEY_APPID, TrackConstants.TRACK_APPID);
        params.put(TrackConstants.KEY_CM, DeviceUtils.getCountryCode());
        params.put(TrackConstants.KEY_MODEL, Build.MODEL);
        params.put(TrackConstants.KEY_SYS_VERSION, String.valueOf(Build.VERSION.SDK_INT));
        params.put(TrackConstants.KEY_PRODUCT, String.valueOf(Build.PRODUCT));
        // event_time is wall-clock milliseconds at merge time, while elapsedtime below is
        // milliseconds since boot from SystemClock, so the two values count from different
        // starting points.
        params.put(TrackConstants.KEY_EVENT_TIME, String.valueOf(System.currentTimeMillis()));
        params.put(TrackConstants.KEY_PACKAGE, context.getPackageName());
        params.put(TrackConstants.KEY_SDK_VERSION_CODE, String.valueOf(1630));
        params.put(TrackConstants.KEY_SDK_VERSION_NAME, "1.6.3.0");
        params.put(TrackConstants.KEY_UUID, UuidHelper.getInstance(context).getUuid());
        params.put(TrackConstants.KEY_USER_ID, AccountManager.getInstance().getUserId());
        params.put(TrackConstants.KEY_ELAPSED_TIME, String.valueOf(SystemClock.elapsedRealtime()));
        params.put(TrackConstants.KEY_NT, NetworkUtils.getNetworkType(context));
        params.put(TrackConstants.KEY_SDK_VERSION, String.valueOf(1630));
        params.put(TrackConstants.KEY_APK_VERSION, String.valueOf(DeviceUtils.getVersionCode(context, VivoConstants.VIVO_PLUGIN_PACKAGE_NAME)));

        return params;
    }

    public static class TraceReportTask extends AsyncTask<Object, Object, Object> {

        private HashMap<String, String> mParams;

        public TraceReportTask(HashMap<String, String> params) {
            mParams = params;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // No request is made when the country code is IN; every other code goes on to
            // getCurrentDomain.
            if(TrackConstants.COUNTRY_INDIA.equals(DeviceUtils.getCountryCode())){
                return null;
            }

            final int DEFAULT_TIMEOUT = 5000;
            HttpURLConnection conn = null;
            InputStream inStream = null;

            try {
                // All parameters go in the query string and no body is written; reading the
                // response code is what sends the request.
                String addUrl = addParams(getCurrentDomain(), mParams);
                URL url = new URL(addUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(DEFAULT_TIMEOUT);
                conn.setDoInput(true);
                int responseCode = conn.getResponseCode();
                Logger.error(TAG, "doInBackground: responseCode " + responseCode);
            } catch (MalformedURLException e) {
                // Failures are logged and swallowed, and the report is dropped with no retry.
                Logger.error(TAG, "doInBackground: MalformedURLException e = " + e.getMessage());
                return null;
            } catch (IOException e) {
                Logger.error(TAG, "doInBackground: IOException e = " + e.getMessage());
                return null;
            } finally {
                try {
                    if(inStream != null){
                        inStream.close();
                    }
                } catch (IOException e) {
                    Logger.warn(TAG, "doInBackground: finally IOException " + e.getMessage());
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }
    }

    /**
     * Appends each entry as &key=value, URL-encoding only the value; null values are sent as empty
     * and null keys are skipped. It then turns the first & into ?. For example, base .../flyHeart
     * with {a="x y"} becomes .../flyHeart&a=x%20y and then .../flyHeart?a=x%20y. Because the first
     * & anywhere in the string is replaced, urlStr must not already contain one. With an empty map
     * the string is returned unchanged, and entry order follows HashMap iteration, which is not
     * fixed.
     */
    public static String addParams(String urlStr, Map<String, String> params) {
        if (urlStr == null || params == null) {
            return urlStr;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            if (key != null) {
                urlStr = urlStr + "&" + key + "=" + Uri.encode(value);
            }
        }
        // the first separator becomes the query start
        return urlStr.replaceFirst("&", "?");
    }


    private static String getCurrentDomain(){
        String domain;
        // Only IN selects the India address; every other code, including ID and TH, falls through
        // to Singapore. A null country code would throw NullPointerException, because switching on
        // a null String does.
        switch(DeviceUtils.getCountryCode()){
            case TrackConstants.COUNTRY_INDIA:
                domain = TrackConstants.URL_TRACK_INDIA;
                break;
            default:
                domain = TrackConstants.URL_TRACK_SINGAPORE;
                break;
        }
        return domain;
    }
}
