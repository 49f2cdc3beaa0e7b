package com.vivo.analytics.web;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventWriter;
import com.vivo.analytics.core.event.MonitorEventFactory;
import com.vivo.analytics.core.log.DebugLog;
import com.vivo.analytics.core.tracker.Tracker;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Turns an event of a page into an Event of the host app.
 */
public final class EventProcessor {
    private static final String TAG = "EventProcessor";
    static final String APP_ID = "@none@";

    /**
     * eventType is one of Event.EVENT_TYPE_*. For a trace event isPie makes it a jump event whose
     * params are also passed through (pierce params), and isPrivate stops the pass-through. The
     * event is sent at once.
     */
    public static String process(Context context, String eventId, int eventType, boolean isPie, boolean isPrivate,
            String params) {
        Event event;
        try {
            event = create(eventId, eventType, isPie, isPrivate, params);
        } catch (Exception e) {
            DebugLog.error(TAG, "process() " + eventId, e);
            return "";
        }
        Tracker.getInstance().onImmediateEvent(APP_ID, event);
        return String.valueOf(event.getId());
    }

    static Event create(String eventId, int eventType, boolean isPie, boolean isPrivate, String params)
            throws JSONException {
        Map<String, String> map = EventWriter.toMap(TextUtils.isEmpty(params) ? null : new JSONObject(params));
        if (eventType == Event.EVENT_TYPE_TRACE) {
            TraceEvent event = new TraceEvent(eventId, isPie ? TraceEvent.TYPE_JUMP : TraceEvent.TYPE_COMMON, map);
            if (isPie) {
                event.setPierceParams(map);
            }
            event.setInterceptPierce(isPrivate);
            return event;
        }
        SingleEvent event = new SingleEvent(eventId, map);
        return eventType == Event.EVENT_TYPE_MONITOR ? MonitorEventFactory.create(event) : event;
    }

    private EventProcessor() {
    }
}
