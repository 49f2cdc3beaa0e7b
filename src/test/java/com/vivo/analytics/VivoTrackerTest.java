/*
 * Drives the analytics SDK through VivoSDKTracker, VivoTraceStash and VivoTracker, and checks the
 * results against the uploads recorded by CollectServerStub. One shared callback turns each
 * response into a "code ids" string on a blocking queue, and next() takes those strings in arrival
 * order, so a test must consume every response it triggers. Each test uses its own appId and URL
 * path, which is how uploads() tells the tests' traffic apart. The per-app tests start with
 * initSdkApp, which registers the callback, initialises the app, sets its URLs and consumes the
 * setup response.
 */
package com.vivo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.analytics.web.JSInterface;
import com.vivo.stubs.CollectServerStub;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VivoTrackerTest {

    private static final String URL = CollectServerStub.BASE_URL;

    /**
     * A blocking queue lets next() wait up to ten seconds for a response instead of failing while
     * the response is still on its way.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final Callback callback = new Callback() {
        @Override
        public void onRespond(int code, String appId, List<Event> events, String msg) {
            StringBuilder ids = new StringBuilder();
            // A null event list counts as empty, so such a response still yields "code " with a
            // trailing space, as in the "100 " that initSdkApp waits for.
            for (Event event : events != null ? events : Collections.<Event>emptyList()) {
                ids.append(ids.length() > 0 ? "," : "").append(event.getEventId());
            }
            results.add(code + " " + ids);
        }
    };
    private Application app;

    @Before
    public void setUp() throws Exception {
        CollectServerStub.get().start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Points all four upload kinds under one path segment, so urls("imd") sends single immediate
     * events to .../imd/single-imd; the tests then match recorded paths such as
     * /collect/imd/single-imd.
     */
    private static Config urls(String path) {
        return new Config.Builder().setSingleImdUrl(URL + path + "/single-imd").setSingleDelayUrl(URL + path + "/single-delay")
                .setTraceImdUrl(URL + path + "/trace-imd").setTraceDelayUrl(URL + path + "/trace-delay").build();
    }

    private void initSdkApp(String appId, Config config) throws Exception {
        // The callback is registered before init and config so that the setup response of this app
        // has somewhere to go.
        VivoSDKTracker.registerCallback(appId, callback);
        VivoSDKTracker.init(app, appId, "token-" + appId);
        VivoSDKTracker.setConfig(appId, config);
        // Consuming the setup response here means the test's own next() calls see only the
        // responses to its events.
        assertEquals("100 ", next());
    }

    private String next() throws InterruptedException {
        String result = results.poll(10, TimeUnit.SECONDS);
        // A null poll result means no response arrived in time, and the test fails with this
        // message.
        assertNotNull("no callback", result);
        return result;
    }

    /** Uploads of one app, as "path eventId,eventId". */
    private static List<String> uploads(String appId) throws Exception {
        List<String> out = new ArrayList<>();
        for (CollectServerStub.Upload upload : CollectServerStub.get().uploads()) {
            // Matching the appId in the body keeps only this test's uploads, because every test
            // registers a different appId.
            if (appId.equals(upload.body.getString("appId"))) {
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < upload.body.getJSONArray("events").length(); i++) {
                    ids.append(i > 0 ? "," : "").append(upload.body.getJSONArray("events").getJSONObject(i).getString("eventId"));
                }
                out.add(upload.path + " " + ids);
            }
        }
        return out;
    }

    /** Waits until every call queued so far has run. */
    private static void drain(String appId) throws InterruptedException {
        BlockingQueue<String> done = new LinkedBlockingQueue<>();
        // Only the arrival of an answer matters here; the trace id it carries is ignored.
        VivoTraceStash.requestCurrentTraceId(appId, done::add);
        assertNotNull(done.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void immediateEventIsSent() throws Exception {
        initSdkApp("app.imd", urls("imd"));
        VivoSDKTracker.setUserTag("app.imd", "user-7");
        VivoSDKTracker.onImmediateEvent("app.imd", new SingleEvent("buy.click", Collections.singletonMap("sku", "gem_1")));

        // An immediate event is uploaded at once and answered with 200 and its id.
        assertEquals("200 buy.click", next());
        assertEquals(Arrays.asList("/collect/imd/single-imd buy.click"), uploads("app.imd"));
        // The newest recorded upload is the one just confirmed. Its body must carry the token
        // given at init, a non-empty guid and the user tag that was set before the event.
        JSONObject body = CollectServerStub.get().uploads().get(CollectServerStub.get().uploads().size() - 1).body;
        assertEquals("token-app.imd", body.getString("token"));
        assertTrue(body.getJSONObject("ids").getString("guid").length() > 0);
        JSONObject event = body.getJSONArray("events").getJSONObject(0);
        assertEquals("gem_1", event.getJSONObject("params").getString("sku"));
        assertEquals("user-7", event.getString("userId"));
        assertEquals(Event.ORIGIN_TYPE_IMMEDIATE, event.getInt("originType"));
    }

    @Test
    public void delayedEventsAreKeptAndSentByManualReport() throws Exception {
        initSdkApp("app.delay", urls("delay"));
        TraceEvent trace = new TraceEvent("page.shop", TraceEvent.TYPE_JUMP, null);
        trace.setTraceId("t-9");
        VivoSDKTracker.onDelayEvent("app.delay",
                Arrays.<Event>asList(new SingleEvent("a", null), trace, new SingleEvent("b", null)));

        // Delayed events are only stored at this point: the response lists all three ids in the
        // order given, and the drain confirms that nothing has gone out yet.
        assertEquals("300 a,page.shop,b", next());
        drain("app.delay");
        assertEquals(0, uploads("app.delay").size());

        // A manual report splits stored events by kind. The trace event goes alone to trace-delay,
        // answered first, and the two single events go together to single-delay.
        VivoSDKTracker.manualReport("app.delay");
        assertEquals("200 page.shop", next());
        assertEquals("200 a,b", next());
        assertEquals(Arrays.asList("/collect/delay/trace-delay page.shop", "/collect/delay/single-delay a,b"),
                uploads("app.delay"));

        // sent events left the store
        VivoSDKTracker.manualReport("app.delay");
        drain("app.delay");
        assertEquals(2, uploads("app.delay").size());
        // With the store empty, a second report produces neither an upload nor a callback.
        assertTrue(results.isEmpty());
    }

    @Test
    public void reportingDisabledIsRefused() throws Exception {
        initSdkApp("app.off", urls("off"));
        // This config sets only the report switch. With reporting off, both the immediate and the
        // delayed event are answered 406 and nothing is uploaded.
        VivoSDKTracker.setConfig("app.off", new Config.Builder().setReportEnable(false).build());
        VivoSDKTracker.onImmediateEvent("app.off", new SingleEvent("x", null));
        VivoSDKTracker.onDelayEvent("app.off", new SingleEvent("y", null));

        assertEquals("406 x", next());
        assertEquals("406 y", next());
        drain("app.off");
        assertEquals(0, uploads("app.off").size());
    }

    @Test
    public void serverErrorIsReportedAndKeptEventsStay() throws Exception {
        // Both single-event URLs point outside CollectServerStub, so every upload attempt fails.
        Config wrongPath = new Config.Builder().setSingleImdUrl("https://collect.example/nowhere")
                .setSingleDelayUrl("https://collect.example/nowhere").build();
        initSdkApp("app.err", wrongPath);
        VivoSDKTracker.onImmediateEvent("app.err", new SingleEvent("lost", null));
        // A failed immediate upload is answered 206 with the lost event's id.
        assertEquals("206 lost", next());

        VivoSDKTracker.onDelayEvent("app.err", new SingleEvent("kept", null));
        assertEquals("300 kept", next());
        VivoSDKTracker.manualReport("app.err");
        // A failed delayed upload is also answered 206, but the event remains in the store.
        assertEquals("206 kept", next());

        // With URLs under this test's path, the same stored event now reaches the server. The
        // filtered uploads show only this success, because the failed attempts never reached
        // CollectServerStub.
        VivoSDKTracker.setConfig("app.err", urls("err"));
        VivoSDKTracker.manualReport("app.err");
        assertEquals("200 kept", next());
        assertEquals(Arrays.asList("/collect/err/single-delay kept"), uploads("app.err"));
    }

    @Test
    public void traceStashRoundTrip() throws Exception {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // Cached trace events behave as a stack per app. The latest cached one is current, popping
        // it makes the earlier one current, and once both are popped the trace id answer is
        // expected to be empty.
        VivoTraceStash.cacheTraceEvent("app.stash", "t1", "{\"from\":\"home\"}");
        VivoTraceStash.cacheTraceEvent("app.stash", "t2", "{\"from\":\"shop\"}");
        VivoTraceStash.requestCurrentTraceId("app.stash", answers::add);
        VivoTraceStash.requestCurrentPierceParams("app.stash", answers::add);
        VivoTraceStash.popTraceEvent("app.stash", "t2");
        VivoTraceStash.requestCurrentTraceId("app.stash", answers::add);
        VivoTraceStash.requestCurrentPierceParams("app.stash", answers::add);
        VivoTraceStash.popTraceEvent("app.stash", "t1");
        VivoTraceStash.requestCurrentTraceId("app.stash", answers::add);

        List<String> got = new ArrayList<>();
        // One answer is expected per request, in the order requested. A timed-out poll adds null,
        // which then fails the list comparison.
        for (int i = 0; i < 5; i++) {
            got.add(answers.poll(10, TimeUnit.SECONDS));
        }
        assertEquals(Arrays.asList("t2", "{\"from\":\"shop\"}", "t1", "{\"from\":\"home\"}", ""), got);
    }

    @Test
    public void jsBridgeProcessEventReachesServer() throws Exception {
        // VivoTracker's methods take no appId, unlike VivoSDKTracker's, but they report through
        // the same callback and queue.
        VivoTracker.registerCallback(callback);
        VivoTracker.init(app);
        VivoTracker.setConfig(urls("web"));
        assertEquals("100 ", next());
        WebView webView = new WebView(app);
        VivoTracker.registerWebview(webView);
        // registerWebview adds a JavaScript interface named reportCommand to the WebView.
        // Robolectric's shadow hands that object back, so the test can call it as page script
        // would.
        JSInterface bridge = (JSInterface) shadowOf(webView).getJavascriptInterface("reportCommand");

        // processEvent returns the new event's id as a decimal string. The JSON argument arrives
        // at the server as the event's pierceParams, and the event goes to the trace-imd URL.
        String id = bridge.processEvent("page.pay", Event.EVENT_TYPE_TRACE, true, false, "{\"from\":\"cart\"}");
        assertTrue(Integer.parseInt(id) > 0);
        assertEquals("200 page.pay", next());
        List<CollectServerStub.Upload> all = CollectServerStub.get().uploads();
        CollectServerStub.Upload upload = all.get(all.size() - 1);
        assertEquals("/collect/web/trace-imd", upload.path);
        assertEquals("cart", upload.body.getJSONArray("events").getJSONObject(0).getJSONObject("pierceParams").getString("from"));
    }
}
