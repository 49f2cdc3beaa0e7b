/*
 * Default-app facade: most tracker calls forward to the shared Tracker with the fixed app id
 * "@none@". The exceptions are setGlobalConfig, which takes no app id, and init(Context, String),
 * which passes its second argument in the app-id position. The WebView methods bypass Tracker and
 * hand the view to a newly created WebJSManager or V5WebJSManager to attach or detach it.
 */
package com.vivo.analytics;

import android.content.Context;
import android.webkit.WebView;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.tracker.Tracker;
import com.vivo.analytics.core.log.DebugLog;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.web.V5WebJSManager;
import com.vivo.analytics.web.WebJSManager;

import java.util.List;

@NoPorGuard
public final class VivoTracker {
    private static final String TAG = "VivoTracker";

    public static void registerCallback(Callback callback) {
        Tracker.getInstance().registerCallback("@none@", callback);
    }

    public static void unRegisterCallback() {
        Tracker.getInstance().unRegisterCallback("@none@");
    }

    public static void init(Context context) {
        // Uses an empty business token and false as the last argument; the VivoSDKTracker route
        // passes true instead.
        Tracker.getInstance().init(context, "@none@", "", false);
    }

    public static void init(Context context, String userIdentify) {
        // userIdentify goes in the app-id position, whereas every other tracker call in this class
        // passes "@none@".
        Tracker.getInstance().init(context, userIdentify, "", false);
    }


    public static void setGlobalConfig(Config config) {
        // Not tied to any app id; per-app settings go through setConfig instead.
        Tracker.getInstance().setGlobalConfig(config);
    }

    public static void setConfig(Config config) {
        Tracker.getInstance().setConfig("@none@", config);
    }

    public static void setUserTag(String userTag) {
        Tracker.getInstance().setUserTag("@none@", userTag);
    }

    public static void onImmediateEvent(Event event) {
        Tracker.getInstance().onImmediateEvent("@none@", event);
    }

    public static void onImmediateEvent(List<Event> events) {
        Tracker.getInstance().onImmediateEvent("@none@", events);
    }

    public static void onDelayEvent(Event event) {
        Tracker.getInstance().onDelayEvent("@none@", event);
    }

    public static void onDelayEvent(List<Event> events) {
        Tracker.getInstance().onDelayEvent("@none@", events);
    }

    public static void manualReport() {
        Tracker.getInstance().manualReport("@none@");
    }

    public static void refreshImei() {
        Tracker.getInstance().refreshImei("@none@");
    }

    public static void registerWebview(WebView webview) {
        // Checking DebugLog.enabled first skips the log call entirely when logging is off.
        if (DebugLog.enabled) {
            DebugLog.log(TAG, "registerWebview() enter");
        }
        // A new manager is built on every call, so register and unregister never share an
        // instance.
        new WebJSManager().attachWebView(webview);
    }

    public static void unRegisterWebview(WebView webview) {
        if (DebugLog.enabled) {
            DebugLog.log(TAG, "unRegisterWebview() enter");
        }
        new WebJSManager().detachWebView(webview);
    }

    public static void registerV5Webview(com.vivo.v5.webkit.WebView v5webview) {
        if (DebugLog.enabled) {
            DebugLog.log(TAG, "registerWebview() enter");
        }
        // Same pattern for the V5 WebView type.
        new V5WebJSManager().attachWebView(v5webview);
    }

    public static void unRegisterV5Webview(com.vivo.v5.webkit.WebView v5webview) {
        if (DebugLog.enabled) {
            DebugLog.log(TAG, "unRegisterV5Webview() enter");
        }
        new V5WebJSManager().detachWebView(v5webview);
    }

    private VivoTracker() {

    }
}
