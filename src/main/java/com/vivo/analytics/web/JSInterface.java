package com.vivo.analytics.web;

/**
 * What a page reaches through the JS object "reportCommand".
 */
public interface JSInterface {

    /**
     * Runs the command funName ("onImmediateEvent", "onDelayEvent" or "manualReport") with its
     * parameters as JSON text.
     */
    void invokeLocal(String funName, String jsonArrayParams);

    /**
     * Reports one event of the page at once; gives the event's id, or "" when it was not taken.
     */
    String processEvent(String eventId, int eventType, boolean isPie, boolean isPrivate, String params);
}
