/*
 * Performs one HTTP request for the account SDK and reports the outcome through an HttpResponed
 * callback. connect first checks for an active network and stores the URL, params, headers and
 * callback in fields. It then adds common device and version fields plus a signature, and
 * dispatches on the connect type to a GET, a multipart POST or a form POST that goes through
 * SecurityWrap in both directions. Each path runs synchronously on the calling thread and ends by
 * calling respond with a success or failure code; cancelConnect only stops that callback from
 * firing. The request methods read their input from the fields connect sets, so they only work
 * when reached through it.
 */
package com.evmerel.account.base;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.evmerel.account.base.constant.RequestParamConstants;
import com.evmerel.account.base.utils.AccountSystemProperties;
import com.evmerel.account.base.utils.SecurityWrap;
import com.evmerel.account.base.utils.Utils;
import com.vivo.util.StreamUtils;
import com.vivo.util.DeviceUtils;
import com.vivo.log.Logger;
import com.vivo.md5.Wave;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HttpConnect {
    private static final String TAG = "HttpConnect";

    public static final int RESULT_TYPE_STRING = 0;
    /**
     * Connect types accepted by connect; any other value is logged and no request or callback
     * happens, though isFinished then reports true.
     */
    public static final int CONNECT_TYPE_HTTPCONNECTION_GET = 2;
    public static final int CONNECT_TYPE_HTTPCONNECTION_FILE_POST = 3;
    public static final int CONNECT_TYPE_HTTPCONNECTION_PARAM_POST = 4;

    /**
     * Suffix of the from field, appended after the package name and an underscore, e.g. a package
     * com.example.app gives com.example.app_SysAccountSDK.
     */
    public static final String FROM = "SysAccountSDK";

    /**
     * Used for both the connect and the read timeout, so a slow server can hold the calling thread
     * up to 20 seconds in each phase.
     */
    private static int TIMEOUT_IN_MILLIONS = 20 * 1000;

    private Context mContext = null;
    /**
     * Opaque tag handed back unchanged as the second argument of every respond call.
     */
    private Object mConnectionId = null;
    /**
     * Set by connect and cleared after a success or wrong-status report, so a later report on the
     * same request is skipped.
     */
    private HttpResponed mResponedCallback = null;

    private String mUrlAddress = null;
    private HashMap<String, String> mRequestParams = null;
    /**
     * Extra request headers; only the form POST path applies them, and entries with an empty name
     * or value are skipped.
     */
    private HashMap<String, String> mHeaderParams;// header
    private int mConnectType = -1;

    /**
     * Never reset by connect, so once cancelled this instance stays silent for any later connect
     * call too.
     */
    private boolean canceled = false;

    /**
     * Captured at construction; its locale supplies the locale field.
     */
    private Configuration mConfig = null;
    /**
     * When false, connect sends the params exactly as given, without the common fields or the s
     * signature.
     */
    private boolean appendGreneralInfomation = true;// 是否请求自动添加常用信息字段默认为true

    /**
     * Multipart framing: each part opens with -- plus the boundary and CRLF, and the body ends
     * with -- boundary -- CRLF.
     */
    private static final String PREFFIX = "--";
    private static final String LINEND = "\r\n";

    /**
     * The application context is kept so the instance does not hold on to the caller's context,
     * and SecurityWrap.init runs here before any form POST calls into SecurityWrap.
     */
    public HttpConnect(Context context, String connectType, String url) {
        mContext = context.getApplicationContext();
        mConfig = mContext.getResources().getConfiguration();

        SecurityWrap.init(mContext);
    }

    public void cancelConnect() {
        Logger.info(TAG, "Cancel Connect");
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Set true at the end of connect after the request path returns, including for an unsupported
     * type; the no-network early return leaves it unchanged.
     */
    private boolean mFinished;

    public boolean isFinished() {
        return mFinished;
    }

    /**
     * Blocks until the request finishes and the callback, if any, has been called on this thread.
     * A null params map is replaced by an empty one, and with common fields enabled the map passed
     * in is the one that receives them, so the caller's map is changed.
     */
    public void connect(String urlAddress, HashMap<String, String> headerParams, HashMap<String, String> params,
                                int connectType, int resultType, Object connectId, HttpResponed callback) {
        // NO NETWORK
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network nothing is sent and the callback gets
        // CONNECT_FAILED_NETWORK_ERROR with null data; the (String) null cast selects the String
        // overload of respond.
        if (info == null){
            mResponedCallback = callback;
            mConnectionId = connectId;

            if(mResponedCallback != null && !canceled) {
                mResponedCallback.respond(this, mConnectionId, HttpResponed.CONNECT_FAILED_NETWORK_ERROR, (String) null);
            }
            return;
        }

        mResponedCallback = callback;

        mConnectionId = connectId;
        mUrlAddress = urlAddress;

        if (params == null) {
            params = new HashMap<String, String>();
        }
        mRequestParams = params;
        mHeaderParams = headerParams;
        // Stored before appendGreneralInfomation runs, because the signature decision there reads
        // this field to see whether the request is a POST.
        mConnectType = connectType;

        if (appendGreneralInfomation) {
            appendGreneralInfomation(mRequestParams);
        }

        switch (connectType) {
            case CONNECT_TYPE_HTTPCONNECTION_GET:
                Logger.info(TAG, "connect get");
                doHttpConnectionGet(mUrlAddress, connectType);
                break;
            case CONNECT_TYPE_HTTPCONNECTION_FILE_POST:
                Logger.info(TAG, "connect post multipart");
                doHttpConnectionFilePost(mUrlAddress, connectType);
                break;
            case CONNECT_TYPE_HTTPCONNECTION_PARAM_POST:
                Logger.info(TAG, "connect post param");
                doHttpConnectionParamPost(mUrlAddress);
                break;

            default:
                Logger.warn(TAG, "connect, unsupport connect type: "
                        + connectType);
                break;
        }
        mFinished = true;
    }

    /**
     * Does nothing; each request path already disconnects its HttpURLConnection in its finally
     * block.
     */
    public void disconnect() {
        return;
    }

    /**
     * 设置是否自动添加常用信息字段
     * @param appendGreneralInfomation
     *                      true
     *                      false : 不添加
     */
    public void setappendGreneralInfomation(boolean appendGreneralInfomation){
        this.appendGreneralInfomation = appendGreneralInfomation;
    }

    /**
     * Adds the common fields through checkPut, so any key the caller already set keeps the
     * caller's value and fields whose value is empty are left out. For the two POST types it then
     * signs the params: the values, in HashMap iteration order, go to Wave.waveList and the
     * URL-decoded result is stored under s. GET is signed later, over the full URL, in
     * doHttpConnectionGet.
     */
    @SuppressWarnings("deprecation")
    private void appendGreneralInfomation(HashMap<String, String> params) {
        if (params == null) {
            return;
        }

        // add some params
        checkPut(params, "model", DeviceUtils.getModel());
        checkPut(params, "from", getPackageName() + "_" + FROM);
        checkPut(params, "locale", mConfig.locale.toString());
        checkPut(params, "verCode", "SysAccountSDK_2.0.2.4_oversea");
        checkPut(params, "verCodeInt",
                RequestParamConstants.PARAM_VAL_VERSION_CODE_VAL_INT);

        checkPut(params, "countryCode",
                AccountSystemProperties.getInstance().getCountryCode());

        checkPut(params, "apkVerCode",
                Utils.getAccountVersionName());
        checkPut(params, "apkVerCodeInt",
                String.valueOf(Utils.getAccountVersion()));

        checkPut(params, "sdkVerCode",
                RequestParamConstants.PARAM_VAL_VERSION_CODE_VAL);
        checkPut(params, "sdkVerCodeInt",
                RequestParamConstants.PARAM_VAL_VERSION_CODE_VAL_INT);


        checkPut(params, "cs", "0");

        // 签名
        if (mConnectType == CONNECT_TYPE_HTTPCONNECTION_FILE_POST
                || mConnectType == CONNECT_TYPE_HTTPCONNECTION_PARAM_POST) {
            String param;
            try {
                param = URLDecoder.decode(Wave.waveList(mContext, getParamsList(params)), "utf-8");
                checkPut(params, "s", param);
            } catch (Throwable t) {
                Logger.error(TAG, "", t);
            }
        }
    }

    /**
     * Puts name to value only when the name is non-empty, not yet in the map, and the value is
     * non-empty. Example: with params already holding locale=fr, checkPut(params, "locale",
     * "en_US") changes nothing; a null value is skipped the same way.
     */
    private static void checkPut(HashMap<String, String> params, String name,
                                 String value) {
        if (params != null && !TextUtils.isEmpty(name)
                && !params.containsKey(name)) {
            if (!TextUtils.isEmpty(value)) {
                params.put(name, value);
            }
        }
    }

    /**
     * get all param values to a ArrayList
     *
     * @param paramsMap
     * @return
     */
    public static ArrayList<String> getParamsList(
            HashMap<String, String> paramsMap) {
        // Collects values only, no keys, in the map's iteration order, with null values turned
        // into empty strings; a null map throws NullPointerException. Example: {a=1, b=null}
        // yields 1 and an empty string, in whatever order the HashMap gives.
        ArrayList<String> paramsList = new ArrayList<String>();
        Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet()
                .iterator();
        Map.Entry<String, String> entry;
        String param;
        while (iterator.hasNext()) {
            entry = iterator.next();
            param = entry.getValue();
            if (param == null) {
                param = "";
            }
            paramsList.add(param);
        }
        return paramsList;
    }

    /**
     * Builds the query from mRequestParams, appends the s signature over the full URL and sends a
     * GET; mHeaderParams is not applied here. A 200 body is read as a string and passed on
     * unchanged, while other statuses and exceptions become failure codes.
     */
    private void doHttpConnectionGet(String address, int connectType) {
        HashMap<String, String> params = mRequestParams;
        String paramStr = "";

        try {
            Set<Map.Entry<String, String>> set = params.entrySet();
            Map.Entry<String, String> entry = null;
            String name;
            String val;
            for (Iterator<Map.Entry<String, String>> iterator = set.iterator(); iterator
                    .hasNext();) {
                entry = iterator.next();
                name = URLEncoder.encode(entry.getKey(), "UTF-8");
                val = URLEncoder.encode(entry.getValue(), "UTF-8");
                // Each pair is URL-encoded as name=value behind an ampersand; a null key or value
                // makes URLEncoder throw, which ends as CONNECT_FAILED_CLIENT_ERROR before any
                // connection is opened.
                paramStr += "&" + name + "=" + val;
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);

            if (mResponedCallback != null && !canceled) {
                mResponedCallback.respond(this, mConnectionId,
                        HttpResponed.CONNECT_FAILED_CLIENT_ERROR, (String) null);
            }
            return;
        }

        if (!paramStr.equals("")) {
            // The first ampersand becomes the query start: for iteration order a=1, b=x y the loop
            // gives &a=1&b=x+y, which turns into ?a=1&b=x+y.
            paramStr = paramStr.replaceFirst("&", "?");
            address += paramStr;
        }

        // "s" is computed over the whole URL including the query, so any later change to address
        // would not be covered by it. It is appended even when there are no params, then as the
        // query's first field.
        address += (address.contains("?") ? "&s=" : "?s=") + Wave.waveQuery(mContext, address);

        InputStream response = null;
        HttpURLConnection localHttpURLConnection = null;
        String result = "";
        try {
            localHttpURLConnection = (HttpURLConnection) new URL(address).openConnection();
            localHttpURLConnection.setReadTimeout(TIMEOUT_IN_MILLIONS);
            localHttpURLConnection.setConnectTimeout(TIMEOUT_IN_MILLIONS);
            localHttpURLConnection.setRequestMethod("GET");
            localHttpURLConnection.setUseCaches(false);
            localHttpURLConnection.setRequestProperty("Charset", "UTF-8");
            localHttpURLConnection.setRequestProperty("accept", "text/html");
            localHttpURLConnection.setRequestProperty("Accept-Encoding", "identity");
            localHttpURLConnection.setRequestProperty("accept-charset", "UTF-8");
            localHttpURLConnection.setRequestProperty("connection", "Keep-Alive");
            localHttpURLConnection.setRequestProperty(
                    "User-Agent","Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");

            // setFollowRedirects is static, so it sets the default for every HttpURLConnection in
            // the process, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            int statusCode = localHttpURLConnection.getResponseCode();
            // Only 200 counts as success; any other code, including other 2xx codes, is reported
            // as CONNECT_FAILED_WRONG_STATUS_CODE without reading the body.
            if (localHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) { //判断状态码
                response = localHttpURLConnection.getInputStream();
                result = StreamUtils.readString(response);
                if (mResponedCallback != null && !canceled) {
                    mResponedCallback.respond(this, mConnectionId,
                            HttpResponed.CONNECT_SUCCESS, result);
                    // Cleared after reporting so this instance does not call back again for this
                    // request.
                    mResponedCallback = null;
                }
            } else {
                Logger.warn(TAG, "doHttpClientConnect, status code error, status code is " + statusCode);
                if (mResponedCallback != null && !canceled) {
                    mResponedCallback.respond(this, mConnectionId,
                            HttpResponed.CONNECT_FAILED_WRONG_STATUS_CODE, (String) null);
                    mResponedCallback = null;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            // Covers connect, timeout and read failures; the callback is not cleared on this path.
            if (mResponedCallback != null && !canceled) {
                mResponedCallback.respond(this, mConnectionId,
                        HttpResponed.CONNECT_FAILED_NETWORK_ERROR, (String) null);
            }
        } finally {
            try {
                // Runs on every path, including after the callback has been called; disconnect
                // failures are only logged.
                if (localHttpURLConnection != null)
                    localHttpURLConnection.disconnect();
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        }
    }

    /**
     * Sends every non-empty param as a text part of a multipart/form-data body whose boundary is a
     * fresh random UUID. Keys and values are URL-encoded before they go into the parts, so the
     * server receives x+y rather than x y. mHeaderParams is not applied here.
     */
    private void doHttpConnectionFilePost(String address, int connectType) {
        HashMap<String, String> params = mRequestParams;
        if (params == null) {
            params = new HashMap<String, String>();
        }

        HashMap<String, String> encParams = new HashMap<String, String>();
        String key, val;
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        Map.Entry<String, String> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
            val = entry.getValue();
            // Entries with an empty key or value are dropped, which also keeps null values away
            // from URLEncoder.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                try {
                    encParams.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(val, "UTF-8"));
                } catch (Exception e) {
                    Logger.error(TAG, "", e);
                    if (mResponedCallback != null && !canceled) {
                        mResponedCallback.respond(this, mConnectionId,
                                HttpResponed.CONNECT_FAILED_CLIENT_ERROR, (String) null);
                    }
                    return;
                }
            }
        }

        String result = "";
        InputStream is = null;
        HttpURLConnection localHttpURLConnection = null;
        try {
            String uuid = UUID.randomUUID().toString();

            // Start connecting
            localHttpURLConnection = (HttpURLConnection) new URL(address).openConnection();
            localHttpURLConnection.setConnectTimeout(TIMEOUT_IN_MILLIONS);
            localHttpURLConnection.setReadTimeout(TIMEOUT_IN_MILLIONS);
            localHttpURLConnection.setUseCaches(false);

            localHttpURLConnection.setDoOutput(true);
            localHttpURLConnection.setDoInput(true);
            localHttpURLConnection.setRequestProperty("Charset", "UTF-8");
            localHttpURLConnection.setRequestProperty("accept", "text/html");
            localHttpURLConnection.setRequestProperty("accept-charset", "UTF-8");
            localHttpURLConnection.setRequestProperty(
                    "Accept-Encoding", "identity");
            // The same uuid appears here, in each part's opening line and in the closing line, so
            // all three must stay in step.
            localHttpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + uuid);

            OutputStream os = new DataOutputStream(localHttpURLConnection.getOutputStream());
            // Closing delimiter, --uuid-- followed by CRLF, written even when there are no parts.
            byte[] endData = (PREFFIX + uuid + PREFFIX + LINEND).getBytes();

            if (encParams != null && !encParams.isEmpty()) {
                Iterator<Map.Entry<String, String>> it = encParams.entrySet()
                        .iterator();
                Map.Entry<String, String> ent;
                while (it.hasNext()) {
                    ent = it.next();
                    // Each part is a boundary line, a disposition naming the field, content type
                    // and transfer encoding lines, a blank line, then the value and CRLF; getBytes
                    // uses the platform default charset.
                    StringBuilder sb = new StringBuilder();
                    sb.append(PREFFIX);
                    sb.append(uuid);
                    sb.append(LINEND);
                    sb.append("Content-Disposition: form-data; name=\""
                            + ent.getKey() + "\"");
                    sb.append(LINEND);
                    sb.append("Content-Type: text/plain; charset=UTF-8");
                    sb.append(LINEND);
                    sb.append("Content-Transfer-Encoding: 8bit");
                    sb.append(LINEND);
                    sb.append(LINEND);
                    sb.append(ent.getValue());
                    sb.append(LINEND);
                    os.write(sb.toString().getBytes());
                }
            }
            os.write(endData);

            os.flush();
            // The body must be written and closed before getResponseCode, which completes the
            // request and waits for the reply.
            os.close();

            int statusCode = localHttpURLConnection.getResponseCode();
            if (localHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) { //判断状态码
                is = localHttpURLConnection.getInputStream();
                result = StreamUtils.readString(is);
                if (mResponedCallback != null && !canceled) {
                    mResponedCallback.respond(this, mConnectionId,
                            HttpResponed.CONNECT_SUCCESS, result);
                    mResponedCallback = null;
                }
            } else {
                Logger.warn(TAG, "doHttpClientConnect, status code error, status code is " + statusCode);
                if (mResponedCallback != null && !canceled) {
                    mResponedCallback.respond(this, mConnectionId,
                            HttpResponed.CONNECT_FAILED_WRONG_STATUS_CODE, (String) null);
                    mResponedCallback = null;
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, "", e);
            if (mResponedCallback != null && !canceled) {
                mResponedCallback.respond(this, mConnectionId,
                        HttpResponed.CONNECT_FAILED_NETWORK_ERROR, (String) null);
            }
        } finally {
            try {
                if (localHttpURLConnection != null)
                    localHttpURLConnection.disconnect();
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        }
    }

    /**
     * Sends the non-empty params, passed through SecurityWrap.toSecurityMap, as a key=value&...
     * body built by Uri.Builder, and applies mHeaderParams. A 200 response body goes through
     * SecurityWrap.decryptResponse before it is reported.
     */
    private void doHttpConnectionParamPost(String address) {
        HashMap<String, String> params = mRequestParams;
        if (params == null) {
            params = new HashMap<>();
        }
        HashMap<String, String> encParams = new HashMap<>();

        String key, val;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            key = entry.getKey();
            val = entry.getValue();
            // Empty keys and values are dropped; the kept ones are copied unencoded, because
            // Uri.Builder encodes them below.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                try {
                    encParams.put(key, val);
                } catch (Exception e) {
                    Logger.error(TAG, "", e);
                    if (mResponedCallback != null && !canceled) {
                        mResponedCallback.respond(this, mConnectionId, HttpResponed.CONNECT_FAILED_CLIENT_ERROR, (String) null);
                    }
                    return;
                }
            }
        }

        Uri.Builder builder = new Uri.Builder();
        try {
            // Whatever SecurityWrap returns is what gets sent, minus entries with an empty key or
            // value. Any Throwable from it is reported as CONNECT_FAILED_CLIENT_ERROR and no
            // connection is opened.
            Map<String, String> encryptParams = SecurityWrap.toSecurityMap(encParams);
            for (Map.Entry<String, String> entry : encryptParams.entrySet()) {
                String encodeKey = entry.getKey();
                String encodeValue = entry.getValue();
                if (!TextUtils.isEmpty(encodeKey) && !TextUtils.isEmpty(encodeValue)) {
                    builder.appendQueryParameter(encodeKey, encodeValue);
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG, "", t);
            if (mResponedCallback != null && !canceled) {
                Logger.warn(TAG, "SecurityWrap error");
                mResponedCallback.respond(this, mConnectionId, HttpResponed.CONNECT_FAILED_CLIENT_ERROR, (String) null);
            }
            return;
        }

        // getEncodedQuery joins the pairs with & and percent-encodes them, e.g. a=x y gives
        // a=x%20y; it is null when no pair was appended.
        String postValue = builder.build().getEncodedQuery();

        // Start connecting
        InputStream is = null;
        HttpURLConnection localHttpURLConnection = null;
        String result = "";
        try {
            localHttpURLConnection = (HttpURLConnection) new URL(address).openConnection();
            localHttpURLConnection.setConnectTimeout(TIMEOUT_IN_MILLIONS);
            localHttpURLConnection.setReadTimeout(TIMEOUT_IN_MILLIONS);
            localHttpURLConnection.setUseCaches(false);
            localHttpURLConnection.setDoOutput(true);
            localHttpURLConnection.setDoInput(true);

            localHttpURLConnection.setRequestProperty("Charset", "UTF-8");
            localHttpURLConnection.setRequestProperty("accept-charset", "UTF-8");
            localHttpURLConnection.setRequestProperty("connection", "Keep-Alive");
            localHttpURLConnection.setRequestProperty(
                "User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");

            // Applied after the defaults, so a header here with the same name as Charset,
            // accept-charset, connection or User-Agent replaces it.
            if (mHeaderParams != null) {
                for (Map.Entry<String, String> entry : mHeaderParams.entrySet()) {
                    String headerName = entry.getKey();
                    String headerValue = entry.getValue();
                    if(!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue)){
                        localHttpURLConnection.setRequestProperty(headerName, headerValue);
                    }
                }
            }

            OutputStream os = new DataOutputStream(localHttpURLConnection.getOutputStream());
            // With no params, or a null query, the body stays empty but the POST is still sent.
            if (!encParams.isEmpty() && Utils.isNotEmpty(postValue)) {
                os.write(postValue.getBytes(Charset.forName("UTF-8")));
            }
            os.flush();
            os.close();

            int statusCode = localHttpURLConnection.getResponseCode();
            if (localHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = localHttpURLConnection.getInputStream();
                result = StreamUtils.readString(is);
                // Decryption happens before the callback, so a failure here is caught below and
                // reported as CONNECT_FAILED_NETWORK_ERROR rather than as a success.
                result = SecurityWrap.decryptResponse(result);
                if (mResponedCallback != null && !canceled) {
                    mResponedCallback.respond(this, mConnectionId,
                            HttpResponed.CONNECT_SUCCESS, result);
                    mResponedCallback = null;
                }
            } else {
                Logger.warn(TAG, "doHttpClientConnect, status code error, status code is " + statusCode);
                if (mResponedCallback != null && !canceled) {
                    mResponedCallback.respond(this, mConnectionId, HttpResponed.CONNECT_FAILED_WRONG_STATUS_CODE, (String) null);
                    mResponedCallback = null;
                }
            }

        } catch (Throwable e) {
            Logger.error(TAG, "", e);
            if (mResponedCallback != null && !canceled) {
                mResponedCallback.respond(this, mConnectionId, HttpResponed.CONNECT_FAILED_NETWORK_ERROR, (String) null);
            }
        } finally {
            try {
                if (localHttpURLConnection != null) {
                    localHttpURLConnection.disconnect();
                }
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        }
    }

    /**
     * Used only to build the from field; the package name is also logged on each call.
     */
    private String getPackageName() {
        String packageName = mContext.getPackageName();
        Logger.info(TAG, "packageNames=" + packageName);
        return packageName;
    }
}
