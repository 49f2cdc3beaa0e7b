/*
 * Keeps an older singleton-style reporting API working by forwarding each instance call to the
 * static facades. Calls without an app id go to VivoTracker, calls that take an appid go to
 * VivoSDKTracker, and trace-stash calls go to VivoTraceStash. Beyond the singleton itself it holds
 * no state. Some methods do a little work before forwarding: they build a Config with one flag
 * set, wrap a SingleEvent through MonitorEventFactory, or copy a list of trace events into a
 * List<Event>.
 */
package com.vivo.analytics;

import android.content.Context;
import androidx.annotation.NonNull;
import android.webkit.WebView;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.MonitorEventFactory;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据上报方法
 *
 * @deprecated @see {@link VivoTracker}
 */
@NoPorGuard
@Deprecated
public final class VivoDataReport {
    private static final String TAG = "VivoDataReport";

    private VivoDataReport() {
    }

    /**
     * Returns the one shared instance; the instance methods read no fields, so every caller gets
     * the same forwarding behaviour.
     */
    @Deprecated
    public static VivoDataReport getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so the instance is
     * built lazily and exactly once without explicit locking.
     */
    private static final class SingletonHolder {
        private static final VivoDataReport instance = new VivoDataReport();
    }

    /**
     * @param context
     */
    @Deprecated
    public void init(Context context) {
        // Goes to VivoTracker.init(Context), which registers under the default app id "@none@".
        VivoTracker.init(context);
    }

    /**
     * @param context
     * @param userIdentify
     */
    @Deprecated
    public void init(Context context, String userIdentify) {
        // userIdentify is forwarded to VivoTracker.init(Context, String), which passes it in the
        // app-id position of Tracker.init, not as a user tag.
        VivoTracker.init(context, userIdentify);
    }

    @Deprecated
    public void initBySDK(Context context, @NonNull String appid, String bussinesstoken) {
        // The appid and token pass through unchanged to VivoSDKTracker.init.
        VivoSDKTracker.init(context, appid, bussinesstoken);
    }

    @Deprecated
    public static void setDebug(boolean debug) {
    }

    @Deprecated
    public void setResident(boolean isResident) {

    }

    @Deprecated
    public void initialize() {
    }

    @Deprecated
    public void checkBasicConfiguration(Context context) {
    }

    /**
     * user custom set
     *
     * @param userIdentify
     */
    @Deprecated
    public void setUserTag(String userIdentify) {
        // Sets the tag on the default "@none@" app; the two-argument overload targets a named app
        // instead.
        VivoTracker.setUserTag(userIdentify);
    }

    @Deprecated
    public void setUserTag(String appid, String userTag) {
        VivoSDKTracker.setUserTag(appid, userTag);
    }

    /**
     * manual report event data
     */
    @Deprecated
    public void manualReport() {
        VivoTracker.manualReport();
    }

    @Deprecated
    public void manualReportBySDK(String appid) {
        VivoSDKTracker.manualReport(appid);
    }

    @Deprecated
    public void onExit() {

    }

    @Deprecated
    public void popTraceEvent(String traceId) {
        VivoTraceStash.popTraceEvent(traceId);
    }

    @Deprecated
    public void cacheTraceEvent(String traceId, String pierceParams) {
        VivoTraceStash.cacheTraceEvent(traceId, pierceParams);
    }

    @Deprecated
    public void setWifiReport() {
        // Builds a Config with only the Wi-Fi-only flag set and applies it through setConfig, so
        // it is scoped to the default app rather than to the global config.
        VivoTracker.setConfig(new Config.Builder().setOnlyWifiReport(true).build());
    }

    @Deprecated
    public void setWifiReport(String appid) {
        // Same Config as above, but scoped to the given appid.
        VivoSDKTracker.setConfig(appid, new Config.Builder().setOnlyWifiReport(true).build());
    }

    /**
     * {@link VivoTracker#refreshImei()}}
     */
    @Deprecated
    public void refreshImei() {
        VivoTracker.refreshImei();
    }

    @Deprecated
    public void setAppOverseas(boolean isAppOverseas) {
        // Unlike setWifiReport, the overseas flag goes through setGlobalConfig rather than a
        // per-app config.
        VivoTracker.setGlobalConfig(new Config.Builder().setAppOverseas(isAppOverseas).build());
    }

    /**
     * {@link VivoTracker#setGlobalConfig(Config)}}
     */
    @Deprecated
    public static void enableUpload(boolean enable) {
        // Being static, this can be called without getInstance; the report flag is applied as
        // global config.
        VivoTracker.setGlobalConfig(new Config.Builder().setReportEnable(enable).build());
    }

    /**
     * {@link VivoTracker#onDelayEvent(Event)}} or {@link VivoTracker#onDelayEvent(List)}}
     */
    @Deprecated
    public void onSingleDelayEvent(SingleEvent event) {
        VivoTracker.onDelayEvent(event);
    }

    @Deprecated
    public void onSingleDelayEventBySDK(String appid, SingleEvent event) {
        VivoSDKTracker.onDelayEvent(appid, event);
    }

    /**
     * {@link VivoTracker#onImmediateEvent(Event)}} or {@link VivoTracker#onImmediateEvent(List)}}
     */
    @Deprecated
    public void onSingleImmediateEvent(SingleEvent event) {
        VivoTracker.onImmediateEvent(event);
    }

    /**
     * Misspelled alias of {@link #onSingleImmediateEventBySDK(String, SingleEvent)}.
     */
    @Deprecated
    public void onSingleImemediateEventBySDK(String appid, SingleEvent event) {
        onSingleImmediateEventBySDK(appid, event);
    }

    @Deprecated
    public void onSingleImmediateEventBySDK(String appid, SingleEvent event) {
        VivoSDKTracker.onImmediateEvent(appid, event);
    }

    /**
     * {@link VivoTracker#onDelayEvent(Event)}} or {@link VivoTracker#onDelayEvent(List)}}
     */
    @Deprecated
    public void onMonitorDelayEvent(SingleEvent event) {
        // The monitor variants wrap the SingleEvent with MonitorEventFactory.create before
        // queuing, so the tracker receives the wrapped event instead of the one passed in.
        VivoTracker.onDelayEvent(MonitorEventFactory.create(event));
    }

    @Deprecated
    public void onMonitorDelayEventBySDK(String appid, SingleEvent event) {
        VivoSDKTracker.onDelayEvent(appid, MonitorEventFactory.create(event));
    }

    /**
     * {@link VivoTracker#onImmediateEvent(Event)}} or {@link VivoTracker#onImmediateEvent(List)}}
     */
    @Deprecated
    public void onMonitorImmediateEvent(SingleEvent event) {
        VivoTracker.onImmediateEvent(MonitorEventFactory.create(event));
    }

    @Deprecated
    public void onMonitorImmediateEventBySDK(String appid, SingleEvent event) {
        VivoSDKTracker.onImmediateEvent(appid, MonitorEventFactory.create(event));
    }

    @Deprecated
    public void onTraceDelayEvent(TraceEvent event) {
        VivoTracker.onDelayEvent(event);
    }

    @Deprecated
    public void onTraceDelayEventBySDK(String appid, TraceEvent event) {
        VivoSDKTracker.onDelayEvent(appid, event);
    }

    public void onTraceDelayEvent(List<TraceEvent> events) {
        // A null or empty list is dropped without calling the tracker. The copy is needed because
        // a List<TraceEvent> is not assignable to List<Event>. For example, three trace events
        // become a new three-element List<Event> that is forwarded in a single call.
        if (events != null && events.size() > 0) {
            List<Event> newEvents = new ArrayList<>(events.size());
            newEvents.addAll(events);
            VivoTracker.onDelayEvent(newEvents);
        }
    }

    public void onTraceDelayEventBySDK(String appid, List<TraceEvent> events) {
        // Same null/empty guard and copy as the default-app variant, but routed to the given
        // appid.
        if (events != null && events.size() > 0) {
            List<Event> newEvents = new ArrayList<>(events.size());
            newEvents.addAll(events);
            VivoSDKTracker.onDelayEvent(appid, newEvents);
        }
    }

    @Deprecated
    public void onTraceImediateEvent(TraceEvent event) {
        VivoTracker.onImmediateEvent(event);
    }

    @Deprecated
    public void onTraceImediateEventBySDK(String appid, TraceEvent event) {
        VivoSDKTracker.onImmediateEvent(appid, event);
    }

    public void onTraceImediateEvent(List<TraceEvent> events) {
        // Immediate counterpart of the list-based delay method, with the same null/empty guard and
        // the same copy into a List<Event>.
        if (events != null && events.size() > 0) {
            List<Event> newEvents = new ArrayList<>(events.size());
            newEvents.addAll(events);
            VivoTracker.onImmediateEvent(newEvents);
        }
    }

    public void onTraceImediateEventBySDK(String appid, List<TraceEvent> events) {
        if (events != null && events.size() > 0) {
            List<Event> newEvents = new ArrayList<>(events.size());
            newEvents.addAll(events);
            VivoSDKTracker.onImmediateEvent(appid, newEvents);
        }
    }

    /**
     * android.webkit.WebView
     *
     * @param webview
     * @deprecated {@link VivoTracker#registerWebview(WebView)}}
     */
    @Deprecated
    public void registerWebview(WebView webview) {
        // VivoTracker builds a new WebJSManager to attach the view.
        VivoTracker.registerWebview(webview);
    }

    public void unRegisterWebview(WebView webview) {
        // Detaches through VivoTracker, which creates its own manager instance for this call.
        VivoTracker.unRegisterWebview(webview);
    }

    /**
     * com.vivo.v5.webkit.WebView
     *
     * @param webview
     * @deprecated {@link VivoTracker#registerV5Webview(com.vivo.v5.webkit.WebView)}}
     */
    @Deprecated
    public void registerV5Webview(com.vivo.v5.webkit.WebView webview) {
        // Same flow for the V5 WebView type, using V5WebJSManager.
        VivoTracker.registerV5Webview(webview);
    }

    public void unRegisterV5Webview(com.vivo.v5.webkit.WebView webview) {
        VivoTracker.unRegisterV5Webview(webview);
    }

    @Deprecated
    public void getPierceParams(PierceParamsCallback callback) {
        // Both queries use the VivoTraceStash overloads that take no app id, so they read trace
        // state for "@none@"; the result arrives through the callback rather than as a return
        // value.
        VivoTraceStash.requestCurrentPierceParams(callback);
    }

    @Deprecated
    public void getTraceId(TraceIdCallback callback) {
        VivoTraceStash.requestCurrentTraceId(callback);
    }

}
