/*
 * Describes a failed upload request with a numeric failure code, the requested URL and a formatted
 * message, optionally wrapping the underlying cause. Instances come only from the static
 * factories, one per code, because both constructors are private; callers can branch on getCode()
 * instead of parsing the message.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.NoPorGuard;

import java.util.Locale;

@NoPorGuard
public class HttpException extends Exception {
    /**
     * Codes 1 to 8 separate refusals based on network state, failures while preparing the body,
     * and failures of the HTTP exchange itself.
     */
    public static final int EXCEPTION_NET_UNAVAILABLE = 1;// "当前网络不可用"
    public static final int EXCEPTION_NET_NO_MATCH = 2;// "当前网络与规则不匹配"
    public static final int EXCEPTION_COMPRESS = 3;// "请求时压缩请求体异常"
    public static final int EXCEPTION_ENCRYPT = 4;// "请求时加密请求体异常"
    public static final int EXCEPTION_ENCRYPT_LENGTH = 5;// "加密前与加密后长度不一致"
    public static final int EXCEPTION_HTTP_CODE = 6;// "responseCode异常"
    public static final int EXCEPTION_HTTP_IO_EXCEPTION = 7;// "发送http请求时出现IO异常"
    public static final int EXCEPTION_HTTP_ERROR = 8;// "请求返回了一个错误"

    private final int code;
    private final String url;

    // 网络不可用
    public static HttpException noNetwork(String url) {
        // The two network factories take no Throwable, so getCause() returns null for these codes.
        return new HttpException(EXCEPTION_NET_UNAVAILABLE, url,
                String.format(Locale.getDefault(), "http request failed, network is unavailable!!! url: %s", url));
    }

    // 网络不匹配
    public static HttpException noMatchNetType(String url) {
        return new HttpException(EXCEPTION_NET_NO_MATCH, url,
                String.format(Locale.getDefault(), "http request failed, network is available, but not is wifi!! url: %s", url));
    }

    // 压缩请求体异常
    public static HttpException compressBodyFailed(String url, Throwable e) {
        return new HttpException(EXCEPTION_COMPRESS, url,
                String.format(Locale.getDefault(), "http request failed, zip compress exception!! url: %s", url), e);
    }

    // 加密请求体异常
    public static HttpException encryptBodyFailed(String url, Throwable e) {
        return new HttpException(EXCEPTION_ENCRYPT, url,
                String.format(Locale.getDefault(), "http request failed, encrypt exception!! url: %s", url), e);
    }

    // 加密前与加密后长度不一致
    public static HttpException encryptBodyLengthFailed(String url, int before, int after) {
        // before and after are lengths supplied by the caller; e.g. 1024 and 1040 yield "http
        // request failed, before length: 1024, after length: 1040, url: ...".
        return new HttpException(EXCEPTION_ENCRYPT_LENGTH, url,
                String.format(Locale.getDefault(), "http request failed, before length: %d, after length: %d, url: %s. ",
                        before, after, url));
    }

    // responseCode异常
    public static HttpException errorHttpCode(String url, int httpCode, long time, Throwable e) {
        // time is printed labelled as milliseconds; e.g. httpCode 500 and time 120 give code 6 and
        // "httpCode: 500, useTime: 120 ms". Locale.getDefault() can change how the digits print.
        return new HttpException(EXCEPTION_HTTP_CODE, url,
                String.format(Locale.getDefault(), "http request failed, httpCode: %d, useTime: %d ms, url: %s",
                        httpCode, time, url), e);
    }

    // 请求出现IO异常
    public static HttpException requestHttpFailed(String url, long time, Throwable e) {
        return new HttpException(EXCEPTION_HTTP_IO_EXCEPTION, url,
                String.format(Locale.getDefault(), "http request failed, has a IOException, useTime: %d ms, url: %s",
                        time, url), e);
    }

    // 请求返回了一个错误
    public static HttpException requestHttpThrowError(String url, long time, Throwable e) {
        return new HttpException(EXCEPTION_HTTP_ERROR, url,
                String.format(Locale.getDefault(), "http request failed, has a Error, useTime: %d ms, url: %s",
                        time, url), e);
    }

    private HttpException(int code, String url, String message) {
        this(code, url, message, null);
    }

    /**
     * Message and cause go to Exception; code and url are kept separately so getCode() and
     * getUrl() return them without parsing.
     */
    private HttpException(int code, String url, String messages, Throwable cause) {
        super(messages, cause);
        this.code = code;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
