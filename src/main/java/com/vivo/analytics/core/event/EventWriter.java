/*
 * Converts events to the JSON form the tracker stores and uploads, and rebuilds events from that
 * JSON. write first stamps the origin type, user id and network onto the event itself. It then
 * copies the common fields and the params map, plus the trace fields for trace events. read
 * reverses this and picks the event class from eventType. Both rely on org.json leaving out keys
 * whose value is null, so absent keys read back as null or as defaults.
 */
package com.vivo.analytics.core.event;

import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fills the fields of an event that the tracker owns and turns events into the JSON that is kept
 * and uploaded, and back.
 */
public final class EventWriter {

    public static JSONObject write(Event event, int originType, String userId, String netType, String netName)
            throws JSONException {
        // The event object changes as well as the JSON, so the caller's event carries these values
        // afterwards.
        event.setOriginType(originType);
        event.setUserId(userId);
        event.setNetType(netType);
        event.setNetName(netName);

        JSONObject json = new JSONObject();
        json.put("id", event.getId());
        json.put("eventId", event.getEventId());
        json.put("eventType", event.getEventType());
        json.put("originType", originType);
        json.put("createTime", event.getCreateTime());
        json.put("userId", userId);
        json.put("netType", netType);
        json.put("netName", netName);
        json.put("params", new JSONObject(event.getParamsInternal()));
        if (event instanceof TraceEvent) {
            TraceEvent trace = (TraceEvent) event;
            json.put("traceId", trace.getTraceId());
            // Stored as a type number derived from isJump, which read passes back to the
            // TraceEvent constructor.
            json.put("traceType", trace.isJump() ? TraceEvent.TYPE_JUMP : TraceEvent.TYPE_COMMON);
            json.put("standardMode", trace.isStandardMode());
            json.put("interceptPierce", trace.isInterceptPierce());
            // Null maps are left out, so read's optJSONObject gives null and toMap returns null.
            putMap(json, "pierceParams", trace.getPierceParams());
            putMap(json, "commitPierceParams", trace.getCommitPierceParams());
        }
        return json;
    }

    /**
     * The event a kept JSON stands for, as handed back to the callback.
     */
    public static Event read(JSONObject json) throws JSONException {
        // eventId and eventType are required: if either is missing, read throws JSONException.
        String eventId = json.getString("eventId");
        Map<String, String> params = toMap(json.optJSONObject("params"));
        Event event;
        switch (json.getInt("eventType")) {
            case Event.EVENT_TYPE_TRACE:
                TraceEvent trace = new TraceEvent(eventId, json.optInt("traceType", TraceEvent.TYPE_COMMON), params);
                trace.setTraceId(json.optString("traceId"));
                trace.setStandardMode(json.optBoolean("standardMode"));
                trace.setInterceptPierce(json.optBoolean("interceptPierce"));
                // pierceParams is restored only for jump traces, although write stores it for any
                // trace that has it.
                if (trace.isJump()) {
                    trace.setPierceParams(toMap(json.optJSONObject("pierceParams")));
                }
                trace.setCommitPierceParams(toMap(json.optJSONObject("commitPierceParams")));
                event = trace;
                break;
            case Event.EVENT_TYPE_MONITOR:
                // A monitor event is built from a SingleEvent that carries its id and params.
                event = MonitorEventFactory.create(new SingleEvent(eventId, params));
                break;
            // Any other eventType value, known or not, comes back as a SingleEvent.
            default:
                event = new SingleEvent(eventId, params);
                break;
        }
        // originType defaults to 0 and the strings to null when their keys are absent.
        event.setOriginType(json.optInt("originType"));
        event.setUserId(json.optString("userId", null));
        event.setNetType(json.optString("netType", null));
        event.setNetName(json.optString("netName", null));
        return event;
    }

    /**
     * Null in, null out; each value becomes its string form through optString, e.g. {"n": 5} gives
     * n -> "5".
     */
    public static Map<String, String> toMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    private static void putMap(JSONObject json, String key, Map<String, String> map) throws JSONException {
        if (map != null) {
            json.put(key, new JSONObject(map));
        }
    }

    private EventWriter() {
    }
}
