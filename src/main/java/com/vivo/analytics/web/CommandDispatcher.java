/*
 * Checks that the command name is one of ReportCommand's three, builds a new ReportCommand for it
 * and runs it on the JSON parameters. Any exception from that run is logged and sent to the page's
 * error function or handled locally. The single shared instance holds no state, so calls do not
 * affect each other.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.core.log.DebugLog;

import org.json.JSONObject;

/**
 * Hands a page's invokeLocal call to its command.
 */
public final class CommandDispatcher {
    private static final String TAG = "CommandDispatcher";

    private static final CommandDispatcher INSTANCE = new CommandDispatcher();

    public static CommandDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Wrong parameters go to the page's "errorCallback" function when they name one, else they
     * are handled here.
     */
    public void dispatch(Context context, String funName, String jsonArrayParams,
            BaseReportCommand.OnCommandExcuteCallback callback) {
        // Unknown names stop here before any command is built; for example "report" yields
        // "unknown command: report", and errorCallback is not called.
        if (!ReportCommand.IMMEDIATE.equals(funName) && !ReportCommand.DELAY.equals(funName)
                && !ReportCommand.MANUAL_REPORT.equals(funName)) {
            callback.showWebErrorMsg("unknown command: " + funName);
            return;
        }
        try {
            new ReportCommand(context, callback, funName).doParse(jsonArrayParams);
        } catch (Exception e) {
            DebugLog.error(TAG, "dispatch() " + funName, e);
            // The parameters are parsed again only to find errorCallback; when they are not a JSON
            // object, errorFunName stays null and the error is handled locally.
            String errorFunName = null;
            try {
                errorFunName = new JSONObject(jsonArrayParams).optString("errorCallback", null);
            } catch (Exception ignored) {
            }
            if (TextUtils.isEmpty(errorFunName)) {
                callback.catchErrorByLocal();
            } else {
                callback.catchErrorByWeb(errorFunName);
            }
        }
    }

    private CommandDispatcher() {
    }
}
