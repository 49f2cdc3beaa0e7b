package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.tracker.ExternalIdentifier;
import com.vivo.analytics.core.event.Event;

import java.util.List;

@NoPorGuard
public final class VivoSDKTracker {

    public static void registerCallback(String appId, Callback callback) {
        ExternalIdentifier.getInstance().registerCallback(appId, callback);
    }

    public static void unRegisterCallback(String appId) {
        ExternalIdentifier.getInstance().unRegisterCallback(appId);
    }

    public static void init(Context context, String appId, String bussinessToken) {
        // VivoTracker.init passes false in this last position and an empty token.
        ExternalIdentifier.getInstance().init(context, appId, bussinessToken, true);
    }

    public static void setConfig(String appId, Config config) {
        ExternalIdentifier.getInstance().setConfig(appId, config);
    }

    public static void setUserTag(String appId, String userTag) {
        ExternalIdentifier.getInstance().setUserTag(appId, userTag);
    }

    /**
     * Immediate and delay variants accept one event or a list and forward them unchanged.
     */
    public static void onImmediateEvent(String appId, Event event) {
        ExternalIdentifier.getInstance().onImmediateEvent(appId, event);
    }

    public static void onImmediateEvent(String appId, List<Event> events) {
        ExternalIdentifier.getInstance().onImmediateEvent(appId, events);
    }

    public static void onDelayEvent(String appId, Event event) {
        ExternalIdentifier.getInstance().onDelayEvent(appId, event);
    }

    public static void onDelayEvent(String appId, List<Event> events) {
        ExternalIdentifier.getInstance().onDelayEvent(appId, events);
    }

    public static void manualReport(String appId) {
        ExternalIdentifier.getInstance().manualReport(appId);
    }

    public static void refreshImei(String appId) {
        ExternalIdentifier.getInstance().refreshImei(appId);
    }

    private VivoSDKTracker() {

    }
}
