/*
 * Takes events from the public trackers, checks them against the app's state and merged config,
 * and turns them into JSON through EventWriter. Each batch is then either uploaded at once or
 * appended to a per-app file that manualReport uploads later. Public methods only check arguments
 * on the caller's thread and hand the rest to one daemon worker, so mApps, each App, mContext and
 * mGlobalConfig are read and written there without locks. init must run for an app before its
 * events are accepted: it stores the context that store, network and body read, and marks the App
 * inited. Outcomes reach the app's registered Callback through respond.
 */
package com.vivo.analytics.core.tracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vivo.analytics.BuildConfig;
import com.vivo.analytics.Callback;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventWriter;
import com.vivo.analytics.core.exception.HttpException;
import com.vivo.analytics.core.identifier.DeviceIdentifier;
import com.vivo.analytics.core.identifier.SubUdidsGenerator;
import com.vivo.analytics.core.log.DebugLog;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * The tracking engine behind VivoTracker, VivoSDKTracker and VivoTraceStash. State is kept per app
 * id ("@none@" is the host app). Every call is queued on one worker thread, in call order; results
 * go to the app's Callback from that thread.
 */
public final class Tracker {
    private static final String TAG = "Tracker";
    /**
     * Passed to SubUdidsGenerator as its timeout for fetching ids.
     */
    private static final int ID_TIMEOUT_SECONDS = 3;
    /**
     * Used for both the connect and the read timeout of each upload, 15 seconds.
     */
    private static final int HTTP_TIMEOUT_MS = 15000;
    /**
     * Folder under the app's files directory holding one encoded-appId.events file per app.
     */
    private static final String STORE_DIR = "vivo_analytics";

    /**
     * Per-app record, created on first use by app(). Only init sets inited, and accept,
     * manualReport and refreshImei refuse an app without it. config holds only this app's own
     * settings, which config() merges after the global ones.
     */
    private static final class App {
        boolean inited;
        String token;
        boolean isSdk;
        String userTag;
        final Config config = new Config.Builder().build();
        DeviceIdentifier ids;
        /** Cached trace events as {traceId, pierceParams}, the current one first. */
        final Deque<String[]> traces = new ArrayDeque<>();
    }

    /**
     * A plain HashMap: only the worker thread reads or writes it.
     */
    private final Map<String, App> mApps = new HashMap<>();
    /**
     * Concurrent because callers' threads register and unregister callbacks while respond reads
     * them on the worker.
     */
    private final Map<String, Callback> mCallbacks = new ConcurrentHashMap<>();
    private final Config mGlobalConfig = new Config.Builder().build();
    /**
     * A single thread runs tasks in submission order, so an init queued before events is applied
     * before them; the thread is a daemon, so it does not keep the process alive.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "VivoTracker");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Written by init on the worker before any App is marked inited; only tasks for inited apps
     * read it.
     */
    private Context mContext;

    /**
     * Class-holder idiom: the JVM creates INSTANCE once, on the first getInstance call, without
     * explicit locking.
     */
    private static final class Holder {
        private static final Tracker INSTANCE = new Tracker();
    }

    public static Tracker getInstance() {
        return Holder.INSTANCE;
    }

    private Tracker() {
    }

    /**
     * Replaces any earlier callback for the same app; a null app id or callback is ignored without
     * a report.
     */
    public void registerCallback(String appId, Callback callback) {
        if (appId != null && callback != null) {
            mCallbacks.put(appId, callback);
        }
    }

    public void unRegisterCallback(String appId) {
        if (appId != null) {
            mCallbacks.remove(appId);
        }
    }

    /**
     * Argument errors are reported at once on the caller's thread; the rest runs on the worker.
     * Calling init again for the same app keeps its config, userTag and traces but replaces token,
     * isSdk and ids.
     */
    public void init(Context context, String appId, String businessToken, boolean isSdk) {
        if (TextUtils.isEmpty(appId)) {
            respond(Callback.CODE_NULL_APP_ID, appId, null, "appId is empty");
            return;
        }
        if (context == null) {
            respond(Callback.CODE_NULL_CONTEXT, appId, null, "context is null");
            return;
        }
        // The application context is kept so that the tracker does not hold on to an Activity; the
        // given context is used when it has no application context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mWorker.execute(() -> {
            // Each init overwrites this shared context, so the last call's context serves all
            // apps.
            mContext = appContext;
            App app = app(appId);
            app.token = businessToken;
            app.isSdk = isSdk;
            app.ids = readIds();
            app.inited = true;
            respond(Callback.CODE_INIT_SUCCEED, appId, null, "init succeed");
        });
    }

    public void setGlobalConfig(Config config) {
        if (config == null) {
            // A null global config is reported to the host app's callback under "@none@".
            respond(Callback.CODE_NULL_CONFIG, "@none@", null, "config is null");
            return;
        }
        mWorker.execute(() -> mGlobalConfig.merge(config));
    }

    /**
     * Also works before init: app() creates the record, and its settings stay in place for init.
     */
    public void setConfig(String appId, Config config) {
        if (config == null || appId == null) {
            respond(Callback.CODE_NULL_CONFIG, appId, null, "config is null");
            return;
        }
        mWorker.execute(() -> app(appId).config.merge(config));
    }

    /**
     * The tag becomes each event's userId through write and is also sent in the upload body; a
     * null app id is dropped without a report.
     */
    public void setUserTag(String appId, String tag) {
        if (appId != null) {
            mWorker.execute(() -> app(appId).userTag = tag);
        }
    }

    public void onImmediateEvent(String appId, Event event) {
        onImmediateEvent(appId, Collections.singletonList(event));
    }

    /**
     * Immediate path: drops unfit events, converts the rest, then sends trace events and the
     * others as two separate batches to their own URLs.
     */
    public void onImmediateEvent(String appId, List<Event> events) {
        // Copied on the caller's thread without nulls, so later changes to the caller's list do
        // not reach the worker, and accept can remove items from the copy.
        final List<Event> list = copy(events);
        mWorker.execute(() -> {
            App app = accept(appId, list);
            if (app == null) {
                return;
            }
            Config config = config(app);
            List<JSONObject> traces = new ArrayList<>();
            List<JSONObject> singles = new ArrayList<>();
            List<Event> traceEvents = new ArrayList<>();
            List<Event> singleEvents = new ArrayList<>();
            // Read once, so every event in the batch carries the same netType and netName.
            NetworkInfo net = network();
            for (Event event : list) {
                JSONObject json;
                try {
                    json = write(app, event, Event.ORIGIN_TYPE_IMMEDIATE, net);
                } catch (JSONException e) {
                    respond(Callback.CODE_NO_JSON_DATA, appId, Collections.singletonList(event), e.toString());
                    continue;
                }
                boolean trace = event.getEventType() == Event.EVENT_TYPE_TRACE;
                (trace ? traces : singles).add(json);
                (trace ? traceEvents : singleEvents).add(event);
            }
            // A failed immediate batch is reported but not kept for another try.
            upload(appId, app, config.getTraceImdUrl(), config, traces, traceEvents);
            upload(appId, app, config.getSingleImdUrl(), config, singles, singleEvents);
        });
    }

    public void onDelayEvent(String appId, Event event) {
        onDelayEvent(appId, Collections.singletonList(event));
    }

    /**
     * Keeps the events in the app's local store until manualReport sends them.
     */
    public void onDelayEvent(String appId, List<Event> events) {
        final List<Event> list = copy(events);
        mWorker.execute(() -> {
            App app = accept(appId, list);
            if (app == null) {
                return;
            }
            NetworkInfo net = network();
            // Opened in append mode, so each call adds lines; every event becomes one JSON line,
            // the format that manualReport reads back.
            try (OutputStream out = new FileOutputStream(store(appId), true)) {
                for (Event event : list) {
                    String line = write(app, event, Event.ORIGIN_TYPE_DELAY, net).toString() + "\n";
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException | JSONException e) {
                respond(Callback.CODE_SAVE_EXCEPTION, appId, list, e.toString());
                return;
            }
            respond(Callback.CODE_SAVE_SUCCEED, appId, list, "saved");
        });
    }

    /**
     * Sends the kept events; those that reach the server leave the store, the others stay.
     */
    public void manualReport(String appId) {
        mWorker.execute(() -> {
            App app = mApps.get(appId);
            // Unlike the event paths, the report-enabled check runs only after the file is read,
            // so the refusal can name the kept events.
            if (app == null || !app.inited) {
                respond(Callback.CODE_NOT_INIT, appId, null, "not init");
                return;
            }
            File store = store(appId);
            List<JSONObject> kept = new ArrayList<>();
            List<Event> keptEvents = new ArrayList<>();
            try {
                if (store.exists()) {
                    try (BufferedReader in = new BufferedReader(
                            new InputStreamReader(new FileInputStream(store), StandardCharsets.UTF_8))) {
                        // Blank lines are skipped; one line that does not parse aborts the whole
                        // report and leaves the file as it was.
                        for (String line; (line = in.readLine()) != null; ) {
                            if (!line.isEmpty()) {
                                JSONObject json = new JSONObject(line);
                                kept.add(json);
                                keptEvents.add(EventWriter.read(json));
                            }
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                respond(Callback.CODE_NO_JSON_DATA, appId, null, e.toString());
                return;
            }
            // An empty or missing store ends here without any callback.
            if (kept.isEmpty()) {
                return;
            }
            Config config = config(app);
            if (!config.isReportEnable()) {
                respond(Callback.CODE_DISABLE_UPLOAD, appId, keptEvents, "report is disabled");
                return;
            }
            List<JSONObject> traces = new ArrayList<>();
            List<JSONObject> singles = new ArrayList<>();
            List<Event> traceEvents = new ArrayList<>();
            List<Event> singleEvents = new ArrayList<>();
            // kept and keptEvents are parallel lists, so index i pairs a stored line with its
            // parsed event.
            for (int i = 0; i < kept.size(); i++) {
                boolean trace = keptEvents.get(i).getEventType() == Event.EVENT_TYPE_TRACE;
                (trace ? traces : singles).add(kept.get(i));
                (trace ? traceEvents : singleEvents).add(keptEvents.get(i));
            }
            // Collects the lines of each batch that failed. E.g. if traces upload but singles are
            // refused, only the single lines remain, and the rewrite below makes them the new
            // store.
            StringBuilder left = new StringBuilder();
            if (!upload(appId, app, config.getTraceDelayUrl(), config, traces, traceEvents)) {
                appendLines(left, traces);
            }
            if (!upload(appId, app, config.getSingleDelayUrl(), config, singles, singleEvents)) {
                appendLines(left, singles);
            }
            // Truncates the store to the failed lines. Events that onDelayEvent stores cannot land
            // in the file during the upload, because that method runs on this same thread.
            try (OutputStream out = new FileOutputStream(store)) {
                out.write(left.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // If the rewrite fails, the file keeps its old content, so the next manualReport
                // sends those lines again.
                DebugLog.error(TAG, "manualReport() rewrite store", e);
            }
        });
    }

    /**
     * Reads the device ids again.
     */
    public void refreshImei(String appId) {
        mWorker.execute(() -> {
            App app = mApps.get(appId);
            if (app == null || !app.inited) {
                respond(Callback.CODE_NOT_INIT, appId, null, "not init");
                return;
            }
            // Replaces the ids used by later upload bodies; readIds gives null when the build has
            // no identifier support.
            app.ids = readIds();
        });
    }

    public void requestCurrentPierceParams(String appId, PierceParamsCallback callback) {
        mWorker.execute(() -> {
            String[] current = app(appId).traces.peekFirst();
            // Answers on the worker thread with the current trace's pierce params, or "" when no
            // trace is cached or its params are null.
            callback.onPierceParams(current != null && current[1] != null ? current[1] : "");
        });
    }

    public void requestCurrentTraceId(String appId, TraceIdCallback callback) {
        mWorker.execute(() -> {
            String[] current = app(appId).traces.peekFirst();
            // Answers on the worker thread with the current trace id, or "" when no trace is
            // cached.
            callback.onTraceId(current != null ? current[0] : "");
        });
    }

    /**
     * Makes the trace event the current one.
     */
    public void cacheTraceEvent(String appId, String traceId, String pierceParams) {
        // Empty trace ids are never cached, so the equals call in removeTrace always has a
        // non-null id to work on.
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        mWorker.execute(() -> {
            Deque<String[]> traces = app(appId).traces;
            // An entry with the same id is removed first, so caching it again moves it to the
            // front instead of adding a duplicate: caching A, B, then A leaves A current, then B.
            removeTrace(traces, traceId);
            traces.push(new String[] {traceId, pierceParams});
        });
    }

    /**
     * Drops the trace event; the one cached before it becomes current again.
     */
    public void popTraceEvent(String appId, String traceId) {
        // A null traceId matches no entry, since equals(null) is false, so nothing is removed.
        mWorker.execute(() -> removeTrace(app(appId).traces, traceId));
    }

    /**
     * Removes every entry with this id wherever it sits in the deque, not only the head.
     */
    private static void removeTrace(Deque<String[]> traces, String traceId) {
        Iterator<String[]> it = traces.iterator();
        while (it.hasNext()) {
            if (it.next()[0].equals(traceId)) {
                it.remove();
            }
        }
    }

    /**
     * Creates missing records, so a call for an unknown app id leaves an uninitialised App behind.
     */
    private App app(String appId) {
        App app = mApps.get(appId);
        if (app == null) {
            app = new App();
            mApps.put(appId, app);
        }
        return app;
    }

    /**
     * Builds a fresh Config each time, merging defaults, then the global settings, then the app's
     * own, so merging never changes either stored config.
     */
    private Config config(App app) {
        Config config = new Config.Builder().build();
        config.merge(mGlobalConfig);
        config.merge(app.config);
        return config;
    }

    private DeviceIdentifier readIds() {
        // Without identifier support no ids are read, and body sends an empty ids object.
        if (!BuildConfig.SUPPORT_IDENTIFIER) {
            return null;
        }
        SubUdidsGenerator ids = new SubUdidsGenerator(ID_TIMEOUT_SECONDS, false);
        ids.init(mContext);
        return ids;
    }

    /**
     * The app if it may report these events: refuses them all when the app is not initialised or
     * reporting is off, and drops (and reports) those with oversized params. Null when nothing is
     * left.
     */
    private App accept(String appId, List<Event> events) {
        // Also refuses app ids that were never seen, since mApps.get gives null for them.
        App app = mApps.get(appId);
        if (app == null || !app.inited) {
            respond(Callback.CODE_NOT_INIT, appId, events, "not init");
            return null;
        }
        if (!config(app).isReportEnable()) {
            respond(Callback.CODE_DISABLE_UPLOAD, appId, events, "report is disabled");
            return null;
        }
        List<Event> oversized = new ArrayList<>();
        for (Event event : events) {
            if (event.isParamsIllegal()) {
                oversized.add(event);
            }
        }
        if (!oversized.isEmpty()) {
            // Removes items only from the worker's own copy; the caller's list is not touched.
            events.removeAll(oversized);
            // E.g. three events with one oversized: the callback gets that one event with this
            // code, and the other two go on.
            respond(Callback.CODE_EVENT_EXCEED_MAX_LENGTH, appId, oversized,
                    "params longer than " + Event.LIMIT_PARAMS_LENGTH + " bytes");
        }
        // If every event was oversized, the result is null; those events have already been
        // reported above.
        return events.isEmpty() ? null : app;
    }

    private JSONObject write(App app, Event event, int originType, NetworkInfo net) throws JSONException {
        // With no active network, both netType and netName are null.
        return EventWriter.write(event, originType, app.userTag,
                net != null ? net.getTypeName() : null, net != null ? net.getSubtypeName() : null);
    }

    /**
     * Uploads one batch and reports the result; true when the server took it.
     */
    private boolean upload(String appId, App app, String url, Config config, List<JSONObject> events,
            List<Event> originals) {
        // An empty batch counts as sent, so manualReport keeps no lines for it.
        if (events.isEmpty()) {
            return true;
        }
        int code;
        String msg;
        try {
            String answer = post(url, config.isOnlyWifiReport(), body(appId, app, config, events));
            code = answerCode(answer);
            msg = answer;
        } catch (HttpException e) {
            // Network-side failures are reported as 200 plus the exception's code, e.g. an
            // exception code of 5 is reported as 205.
            code = 200 + e.getCode();
            msg = e.getMessage();
        } catch (JSONException e) {
            code = Callback.CODE_NO_JSON_DATA;
            msg = e.toString();
        }
        if (DebugLog.enabled) {
            DebugLog.debug(TAG, "upload " + url + ": " + code + " " + msg);
        }
        // Each non-empty batch is reported exactly once, with its original events, whatever the
        // outcome.
        respond(code, appId, originals, msg);
        // Only CODE_UPLOAD_SUCCEED counts as sent; any other code leaves the batch in
        // manualReport's store.
        return code == Callback.CODE_UPLOAD_SUCCEED;
    }

    private String body(String appId, App app, Config config, List<JSONObject> events) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("appId", appId);
        // token and userTag may be null; org.json's put with a null value leaves those keys out.
        body.put("token", app.token);
        body.put("sdk", app.isSdk);
        body.put("sdkVersion", BuildConfig.VERSION_NAME);
        body.put("package", mContext.getPackageName());
        body.put("overseas", config.isAppOverseas());
        body.put("userTag", app.userTag);
        JSONObject ids = new JSONObject();
        // ids stays an empty object when no identifier is available.
        if (app.ids != null) {
            ids.put("oaid", app.ids.getOAID());
            ids.put("vaid", app.ids.getVAID());
            ids.put("aaid", app.ids.getAAID());
            ids.put("udid", app.ids.getUDID());
            ids.put("guid", app.ids.getGuid());
        }
        body.put("ids", ids);
        // The per-event JSON from write, or the stored lines when called from manualReport.
        body.put("events", new JSONArray(events));
        return body.toString();
    }

    /**
     * POSTs the gzip-compressed body and gives the answer's text.
     */
    private String post(String url, boolean onlyWifi, String body) throws HttpException {
        NetworkInfo net = network();
        // The network is checked before compressing, so no work is done when offline; a Wi-Fi-only
        // config refuses any other active network type.
        if (net == null || !net.isConnected()) {
            throw HttpException.noNetwork(url);
        }
        if (onlyWifi && net.getType() != ConnectivityManager.TYPE_WIFI) {
            throw HttpException.noMatchNetType(url);
        }
        byte[] zipped;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The gzip stream must be closed before toByteArray so that its trailer is written;
            // try-with-resources closes it.
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(body.getBytes(StandardCharsets.UTF_8));
            }
            zipped = bytes.toByteArray();
        } catch (IOException e) {
            throw HttpException.compressBodyFailed(url, e);
        }
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(HTTP_TIMEOUT_MS);
            connection.setReadTimeout(HTTP_TIMEOUT_MS);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Content-Encoding", "gzip");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(zipped);
            }
            int httpCode = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is treated as an error.
            if (httpCode != HttpURLConnection.HTTP_OK) {
                throw HttpException.errorHttpCode(url, httpCode, System.currentTimeMillis() - start, null);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
                return answer.toString("UTF-8");
            }
        } catch (IOException e) {
            throw HttpException.requestHttpFailed(url, System.currentTimeMillis() - start, e);
        } catch (Error e) {
            // Errors thrown during the request are wrapped as well, so upload only has to handle
            // HttpException.
            throw HttpException.requestHttpThrowError(url, System.currentTimeMillis() - start, e);
        } finally {
            // The connection is released in every outcome, including the thrown ones.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The Callback code for the server's answer {"code": n, ...}: 0 is taken, 401 to 408 are its
     * reasons to refuse, any other code is a server error.
     */
    private static int answerCode(String answer) {
        // An empty answer gives CODE_NO_DATA; text that is not JSON, or has no integer code, gives
        // CODE_NO_JSON_DATA.
        if (TextUtils.isEmpty(answer)) {
            return Callback.CODE_NO_DATA;
        }
        int code;
        try {
            code = new JSONObject(answer).getInt("code");
        } catch (JSONException e) {
            return Callback.CODE_NO_JSON_DATA;
        }
        if (code == 0) {
            return Callback.CODE_UPLOAD_SUCCEED;
        }
        // The range is inclusive at both ends, and matching codes pass through unchanged as
        // Callback codes.
        return code >= Callback.CODE_NET_LIMIT && code <= Callback.CODE_EVENT_FORBID
                ? code : Callback.CODE_NET_SERVER_EXCEPTION;
    }

    private NetworkInfo network() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no ConnectivityManager or no active network; post treats that as
        // offline.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    private File store(String appId) {
        File dir = new File(mContext.getFilesDir(), STORE_DIR);
        // The result of mkdirs is ignored; a missing folder shows up as an IOException when the
        // file is opened.
        dir.mkdirs();
        try {
            // The app id is URL-encoded, so an id containing "/" still maps to a single file name
            // inside the folder.
            return new File(dir, URLEncoder.encode(appId, "UTF-8") + ".events");
        } catch (IOException e) {
            // encode throws only for an unsupported charset, and UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the same one-JSON-object-per-line form that onDelayEvent stores.
     */
    private static void appendLines(StringBuilder out, List<JSONObject> events) {
        for (JSONObject event : events) {
            out.append(event).append('\n');
        }
    }

    /**
     * A null list becomes empty; for an inited app with reporting on, accept then returns null
     * without any callback.
     */
    private static List<Event> copy(List<Event> events) {
        List<Event> list = new ArrayList<>();
        if (events != null) {
            for (Event event : events) {
                if (event != null) {
                    list.add(event);
                }
            }
        }
        return list;
    }

    private void respond(int code, String appId, List<Event> events, String msg) {
        // Does nothing when no callback is registered; it runs on the calling thread, which is the
        // worker for queued tasks.
        Callback callback = appId != null ? mCallbacks.get(appId) : null;
        if (callback != null) {
            callback.onRespond(code, appId, events, msg);
        }
    }
}
