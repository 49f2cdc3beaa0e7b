package com.vivo.unionpay.sdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vivo.stubs.TrackServerStub;
import com.vivo.unionpay.embedded.pay.core.ActivityTracker;
import com.vivo.unionpay.embedded.pay.main.utils.PayTracker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TrackUtilsTest {
    /** Counts down when a report's send task has ended (sent or not). */
    private final CountDownLatch sendEnded = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        TrackServerStub.get().start();
        TrackServerStub.get().clear();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            task.run();
            sendEnded.countDown();
        });
        ActivityTracker.register(Robolectric.buildActivity(Activity.class).get());
    }

    private List<Map<String, String>> reportExitClick() throws InterruptedException {
        PayTracker.reportExit("Give up", true, "com.example.game");
        assertTrue(sendEnded.await(10, TimeUnit.SECONDS));
        return TrackServerStub.get().reports();
    }

    @Test
    public void exitDialogClickReachesTrackingServer() throws Exception {
        List<Map<String, String>> reports = reportExitClick();

        assertEquals(1, reports.size());
        Map<String, String> report = reports.get(0);
        assertEquals("sg-track.example", report.get("host"));
        assertEquals("050|002|01|036", report.get("eventId"));
        assertEquals("Give up", report.get("button_name"));
        assertEquals("0", report.get("is_vcoin"));
        assertEquals("com.example.game", report.get("package_name"));
        assertEquals("36", report.get("appId"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), report.get("package"));
        assertEquals("US", report.get("cm"));
        assertEquals("1630", report.get("app_version_code"));
        assertEquals("-1", report.get("apk_version"));
        assertFalse(report.get("uuid").isEmpty());
        assertTrue(report.containsKey("nt"));
        assertTrue(report.containsKey("gaid"));
    }

    @Test
    public void nothingIsSentFromIndia() throws Exception {
        RuntimeEnvironment.setQualifiers("en-rIN");

        assertTrue(reportExitClick().isEmpty());
    }
}
