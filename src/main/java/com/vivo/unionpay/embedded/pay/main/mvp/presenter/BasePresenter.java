package com.vivo.unionpay.embedded.pay.main.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.vivo.unionpay.embedded.pay.account.manager.AccountManager;
import com.vivo.unionpay.embedded.pay.core.base.BaseResponse;
import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.util.DeviceUtils;
import com.vivo.unionpay.util.PreferenceHelper;
import com.vivo.unionpay.utils.PayCodeHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the pay-server presenters. A request is a form POST to the pay server, sent off the main
 * thread; the reply {"code", "msg", "data"} is parsed with Gson and handed to the view on the main
 * thread: code "0" as success, any other code as PayError(code, msg), a failed connection as "-1"
 * and an unreadable reply as "-3". After detachView (or destroy) no callback reaches the view.
 */
public abstract class BasePresenter<V> {
    static final String BASE_URL = "https://pay-api.example";
    private static final String CODE_SUCCESS = "0";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();

    private volatile V mView;
    private final Context mContext;

    protected BasePresenter(V view) {
        mView = view;
        mContext = view instanceof Context ? ((Context) view).getApplicationContext() : null;
    }

    /** What a request does with its outcome, on the main thread, while a view is attached. */
    protected interface Reply<V, T> {
        void onSuccess(V view, T response);

        void onFailed(V view, PayError error);
    }

    public void detachView() {
        mView = null;
    }

    public void destroy() {
        detachView();
    }

    /**
     * The parameters every request carries, built here only: the selected country, the product
     * code and, when logged in, the account's openId and openToken.
     */
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        String country = DeviceUtils.getDefaultCountry();
        if (mContext != null) {
            country = PreferenceHelper.getInstance(mContext).get("countrySelected", country);
        }
        params.put("countryCode", country);
        params.put("payProductCode", PayCodeHelper.getProductCode());
        AccountManager account = AccountManager.getInstance();
        if (account.isAccountReady()) {
            params.put("openId", account.getOpenId());
            params.put("openToken", account.getOpenToken());
        }
        return params;
    }

    protected <T extends BaseResponse> void request(final String path, final Map<String, String> params,
                                                    final Class<T> type, final Reply<V, T> reply) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T response = null;
                PayError error = null;
                try {
                    response = GSON.fromJson(post(path, params), type);
                    if (response == null) {
                        error = new PayError(PayError.CODE_EMPTY_RESPONSE);
                    } else if (!CODE_SUCCESS.equals(response.getCode())) {
                        error = new PayError(response.getCode(), response.getMsg());
                    }
                } catch (IOException e) {
                    error = new PayError(PayError.CODE_NETWORK);
                } catch (JsonParseException e) {
                    error = new PayError(PayError.CODE_EMPTY_RESPONSE);
                }
                deliver(reply, response, error);
            }
        });
    }

    /** Calls the reply on the main thread: success when error is null. */
    protected <T> void deliver(final Reply<V, T> reply, final T response, final PayError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                V view = mView;
                if (view == null) {
                    return;
                }
                if (error == null) {
                    reply.onSuccess(view, response);
                } else {
                    reply.onFailed(view, error);
                }
            }
        });
    }

    private static String post(String path, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
