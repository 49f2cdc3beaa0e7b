/*
 * Exposes the tracker per app id: each static method passes the caller's appId straight to the
 * shared Tracker instance, so calls made on behalf of different app ids are told apart there. The
 * class stores nothing and cannot be instantiated.
 */
package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.tracker.Tracker;
import com.vivo.analytics.core.event.Event;

import java.util.List;

@NoPorGuard
public final class VivoSDKTracker {

    public static void registerCallback(String appId, Callback callback) {
        Tracker.getInstance().registerCallback(appId, callback);
    }

    public static void unRegisterCallback(String appId) {
        Tracker.getInstance().unRegisterCallback(appId);
    }

    public static void init(Context context, String appId, String bussinessToken) {
        // Passes true as the last argument, where VivoTracker.init passes false; the token is
        // forwarded as given.
        Tracker.getInstance().init(context, appId, bussinessToken, true);
    }

    public static void setConfig(String appId, Config config) {
        Tracker.getInstance().setConfig(appId, config);
    }

    public static void setUserTag(String appId, String userTag) {
        Tracker.getInstance().setUserTag(appId, userTag);
    }

    /**
     * The single-event and list overloads go straight through, with no null or empty check at this
     * level.
     */
    public static void onImmediateEvent(String appId, Event event) {
        Tracker.getInstance().onImmediateEvent(appId, event);
    }

    public static void onImmediateEvent(String appId, List<Event> events) {
        Tracker.getInstance().onImmediateEvent(appId, events);
    }

    public static void onDelayEvent(String appId, Event event) {
        Tracker.getInstance().onDelayEvent(appId, event);
    }

    public static void onDelayEvent(String appId, List<Event> events) {
        Tracker.getInstance().onDelayEvent(appId, events);
    }

    public static void manualReport(String appId) {
        Tracker.getInstance().manualReport(appId);
    }

    public static void refreshImei(String appId) {
        Tracker.getInstance().refreshImei(appId);
    }

    private VivoSDKTracker() {

    }
}
