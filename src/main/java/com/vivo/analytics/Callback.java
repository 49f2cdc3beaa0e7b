package com.vivo.analytics;

import com.vivo.analytics.core.event.Event;

import java.util.List;

/**
 * Result codes passed to onRespond. The hundreds digit gives the group: 1xx init, 2xx upload, 3xx
 * save, 4xx upload rejected.
 */
@NoPorGuard
public interface Callback {

    /**
     * {@link VivoTracker#init(Context)}
     * {@link VivoTracker#init(Context, String)}
     * {@link VivoSDKTracker#init(Context, String, String)}
     */
    int CODE_INIT_SUCCEED = 100;
    /**
     * Codes 101 to 104 are init failures.
     */
    int CODE_NULL_APP_ID = 101;
    int CODE_NULL_CONFIG = 102;
    int CODE_NOT_INIT = 103;
    int CODE_NULL_CONTEXT = 104;

    /**
     * The upload callback result of the {@link #onRespond(int, String, List, String)}}
     */
    int CODE_UPLOAD_SUCCEED = 200;

    int CODE_NET_UNAVAILABLE_EXCEPTION = 201;
    int CODE_NET_NO_MATCH_EXCEPTION = 202;
    int CODE_NET_COMPRESS_EXCEPTION = 203;
    int CODE_NET_ENCRYPT_EXCEPTION = 204;
    int CODE_NET_ENCRYPT_LENGTH_EXCEPTION = 205;
    int CODE_NET_HTTP_EXCEPTION = 206;
    int CODE_NET_HTTP_IO_EXCEPTION = 207;
    int CODE_NET_HTTP_ERROR_EXCEPTION = 208;
    int CODE_NET_SERVER_EXCEPTION = 209;
    int CODE_NO_DATA = 210;
    int CODE_NO_JSON_DATA = 211;

    /**
     * The save callback result of the {@link #onRespond(int, String, List, String)}}
     */
    int CODE_SAVE_SUCCEED = 300;
    int CODE_SAVE_EXCEPTION = 301;

    /**
     * The reject upload reason
     */
    int CODE_NET_LIMIT = 401;
    int CODE_APPID_FORBID = 402;
    int CODE_EVENT_EXCEED_MAX_LENGTH = 403;
    int CODE_INVAID_INTERCEPT = 404;
    int CODE_INVALID_UDID = 405;
    int CODE_DISABLE_UPLOAD = 406;
    int CODE_TRAFFIC_STATUS_LIMITED = 407;
    int CODE_EVENT_FORBID = 408;

    /**
     * Called with one of the codes above, the appId it concerns, the events involved and a
     * message.
     */
    void onRespond(int code, String appId, List<Event> events, String msg);
}
