package com.vivo.analytics.core.event;

import com.vivo.analytics.single.SingleEvent;

import java.util.Map;

public final class MonitorEventFactory {

    /**
     * A monitor event with the id and params of the given single event.
     */
    public static Event create(SingleEvent event) {
        return new MonitorEvent(event.getEventId(), event.getParamsInternal());
    }

    static final class MonitorEvent extends Event {
        MonitorEvent(String eventId, Map<String, String> params) {
            super(eventId, params, EVENT_TYPE_MONITOR);
        }
    }

    private MonitorEventFactory() {
    }
}
