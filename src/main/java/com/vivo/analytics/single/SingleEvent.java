package com.vivo.analytics.single;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.event.Event;

import java.util.Map;

/**
 * An event on its own, outside any page trace.
 */
@NoPorGuard
public class SingleEvent extends Event {

    public SingleEvent(String eventId, Map<String, String> params) {
        super(eventId, params, EVENT_TYPE_SINGLE);
    }
}
