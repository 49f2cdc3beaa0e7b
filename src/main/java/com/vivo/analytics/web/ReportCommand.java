/*
 * Carries one invokeLocal call from parameters to Tracker. parseParams builds the Event through
 * EventProcessor.create and keeps it in mEvent. execute then hands that event to the Tracker as an
 * immediate or delayed event under EventProcessor.APP_ID, or asks for a manual report. Each
 * instance serves one call, since mEvent comes from that call's parsing.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.tracker.Tracker;

import org.json.JSONObject;

/**
 * The commands of invokeLocal. Parameters: {"eventId", "eventType", "isPie", "isPrivate", "params"}
 * as in processEvent (none for manualReport), and "errorCallback", the page's function called when
 * they are wrong.
 */
class ReportCommand extends BaseReportCommand {
    static final String IMMEDIATE = "onImmediateEvent";
    static final String DELAY = "onDelayEvent";
    static final String MANUAL_REPORT = "manualReport";

    private final String mFunName;
    /**
     * Stays null for manualReport, and also when parsing did not set it; execute reports that to
     * the page.
     */
    private Event mEvent;

    ReportCommand(Context context, OnCommandExcuteCallback callback, String funName) {
        super(context, callback);
        mFunName = funName;
    }

    @Override
    protected void parseParams(JSONObject parameters) {
        if (MANUAL_REPORT.equals(mFunName)) {
            return;
        }
        try {
            JSONObject params = parameters.optJSONObject("params");
            // A missing eventId makes getString throw; eventType defaults to single and both flags
            // to false. For example, {"eventId":"a"} yields a SingleEvent with empty params.
            mEvent = EventProcessor.create(parameters.getString("eventId"),
                    parameters.optInt("eventType", Event.EVENT_TYPE_SINGLE), parameters.optBoolean("isPie"),
                    parameters.optBoolean("isPrivate"), params != null ? params.toString() : null);
        } catch (Exception e) {
            // Every parse failure, whether from JSON or from create, leaves as a single
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    protected void execute() {
        Tracker tracker = Tracker.getInstance();
        if (MANUAL_REPORT.equals(mFunName)) {
            tracker.manualReport(EventProcessor.APP_ID);
        } else if (mEvent == null) {
            callback.showWebErrorMsg(mFunName + ": no event");
        } else if (IMMEDIATE.equals(mFunName)) {
            tracker.onImmediateEvent(EventProcessor.APP_ID, mEvent);
        } else {
            tracker.onDelayEvent(EventProcessor.APP_ID, mEvent);
        }
    }
}
