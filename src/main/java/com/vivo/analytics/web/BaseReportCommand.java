/*
 * Parses a JSON parameter string from a web page and runs a subclass command on the main thread.
 * doParse turns the string into a JSONObject, gives it to parseParams on the calling thread, then
 * posts execute to the main looper, so parseParams always finishes before execute starts. The
 * callback field gives subclasses the error hooks that WebJSManager and V5WebJSManager implement.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.log.DebugLog;

import org.json.JSONObject;

public abstract class BaseReportCommand {

    private static final String TAG = "BaseReportCommand";

    private final Handler mHandler;

    final OnCommandExcuteCallback callback;

    @NoPorGuard
    public interface OnCommandExcuteCallback {
        void catchErrorByLocal();

        void catchErrorByWeb(String errorCallbackFunName);

        void showWebErrorMsg(String error);
    }

    BaseReportCommand(Context context, OnCommandExcuteCallback callback) {
        this(context, callback, false);
    }

    BaseReportCommand(
            Context context,
            OnCommandExcuteCallback callback,
            boolean supportMultithread) {
        // Bound to the main looper, so execute runs on the main thread whichever thread calls
        // doParse.
        mHandler = new Handler(context.getMainLooper());
        this.callback = callback;
    }

    protected abstract void parseParams(JSONObject parameters);

    protected abstract void execute();

    /**
     * 解析指定的 json 字符串，然后在主线程执行上报操作。
     */
    public void doParse(String jsonParams) throws Exception {
        // Null or empty input skips parseParams but still posts execute, so execute must cope with
        // parameters that were never parsed.
        if (TextUtils.isEmpty(jsonParams)) {
            postExecute();
            DebugLog.info(TAG, "doParse, parameters is null");
            return;
        }
        // Malformed JSON throws JSONException out of doParse before parseParams or execute run.
        final JSONObject parameters = new JSONObject(jsonParams);
        parseParams(parameters);
        postExecute();
    }

    private void postExecute() {
        // execute runs later on the main thread, after doParse has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }
}
