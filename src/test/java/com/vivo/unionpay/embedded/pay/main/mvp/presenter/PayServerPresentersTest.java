/*
 * Checks that CountryPresenter delivers nothing to its view once destroyed, even when the server's
 * reply is already queued for the main thread. The view records every callback in a list, so an
 * empty list proves that no callback was delivered.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.presenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;
import com.vivo.stubs.PayServerStub;
import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.CountryContract;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayServerPresentersTest {

    /** A screen stand-in: records each callback. */
    static class View extends ContextWrapper implements CountryContract.View {
        final List<Object> calls = new ArrayList<>();

        /**
         * The view also wraps the application as a ContextWrapper, so it can be passed wherever
         * the presenter needs a Context.
         */
        View() {
            super(RuntimeEnvironment.getApplication());
        }

        public void onCountryInfoSuccess(CountryInfoResponse r) { calls.add(r); }
        public void onCountryInfoFailed(PayError e) { calls.add(e); }
    }

    @Test
    public void noCallbackAfterDestroy() throws Exception {
        PayServerStub.INSTANCE.start();
        View view = new View();
        CountryPresenter presenter = new CountryPresenter(view);
        presenter.requestCountryInfo("com.example.game", "IN");
        // the reply is waiting for the main thread when the screen goes away
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        // Destroy runs before idle() executes the pending reply, so the reply is handled on a
        // destroyed presenter.
        presenter.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.calls.isEmpty());
    }
}
