/*
 * Checks that in an en-IN configuration PayTracker.reportExit sends nothing to TrackServerStub:
 * the test waits until the background send task has run, then finds the stub's report list empty.
 */
package com.vivo.unionpay.sdk.track;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vivo.stubs.TrackServerStub;
import com.vivo.unionpay.embedded.pay.core.ActivityTracker;
import com.vivo.unionpay.embedded.pay.main.utils.PayTracker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TrackUtilsTest {

    @Test
    @Config(qualifiers = "en-rIN")
    public void nothingIsSentFromIndia() throws Exception {
        TrackServerStub.get().start();
        TrackServerStub.get().clear();
        CountDownLatch sendEnded = new CountDownLatch(1);
        // Runs each AsyncTask inline on the calling thread and then releases the latch, so the
        // wait below ends once the first task has finished.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            task.run();
            sendEnded.countDown();
        });
        ActivityTracker.register(Robolectric.buildActivity(Activity.class).get());

        PayTracker.reportExit("Give up", true, "com.example.game");
        // Without a finished send, an empty report list would prove nothing.
        assertTrue(sendEnded.await(10, TimeUnit.SECONDS));
        assertTrue(TrackServerStub.get().reports().isEmpty());
    }
}
