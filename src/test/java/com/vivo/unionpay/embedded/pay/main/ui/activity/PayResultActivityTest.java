/*
 * Drives a payment from a bare game activity to the result page and checks what that page shows
 * and hands back. setUp pays an order through PaySdkManager, steps through UnionActivity into
 * CheckoutActivity, submits with the default method and builds the WebPayActivity that submit
 * starts. leaveChannelPage then makes that page's WebViewClient report trade complete or a load
 * error, so the checkout starts PayResultActivity. Tests step the main looper clock to drive its
 * countdowns and queries, and handBack gives the page's result to the checkout as the system
 * would. The static helpers await, started, checkoutOpenedBy and handBack are reused by
 * PricePointAndVCoinTest.
 */
package com.vivo.unionpay.embedded.pay.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.stubs.PayServerStub;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.payment.WebPayActivity;
import com.vivo.unionpay.sdk.PaySdkManager;
import com.vivo.unionpay.sdk.VivoValues;
import com.vivo.unionpay.sdk.open.VivoPayInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The result page as the checkout opens it after the game's order (Gems, 1.50 USD = 120.00 INR) was
 * paid with UPI on the channel's page, against the pay server stand-in (processing for two queries,
 * failed from the third, paid once the test marks it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rIN")
public class PayResultActivityTest {
    /**
     * A new order number for each test, taken from System.nanoTime, so markPaid and tradeOrderNum
     * reach this test's trade and not one left from an earlier test.
     */
    private String transNo;
    private Activity game;
    private ActivityController<CheckoutActivity> checkoutController;
    private CheckoutActivity checkout;
    private WebView channelPage;
    /**
     * Intent that started the result page; handBack needs it to match the result to the checkout's
     * request, so it is only valid after leaveChannelPage.
     */
    private Intent request;
    private PayResultActivity page;

    @Before
    public void setUp() throws Exception {
        // The server stub must be running before the pay call, because the checkout loads the
        // order from it.
        PayServerStub.INSTANCE.start();
        transNo = "cp-" + System.nanoTime();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The pay callback ignores its code; outcomes are read from the activities and their
        // results instead.
        PaySdkManager.getInstance().pay(game, new VivoPayInfo.Builder().setAppId("1001").setTransNo(transNo)
                .setProductName("Gems").setProductPrice("1.50").setSign("s1").setSignType("MD5").build(), code -> { });
        checkoutController = checkoutOpenedBy(game).setup();
        checkout = checkoutController.get();
        TextView product = checkout.findViewById(R.id.tv_name_of_commodity);
        // Submitting is only meaningful once the loaded order shows its product name.
        await(() -> "Gems".contentEquals(product.getText()) ? product : null);
        checkout.findViewById(R.id.btn_submission_of_payments).performClick();
        Intent web = started(WebPayActivity.class);
        // The WebView whose client leaveChannelPage calls directly in place of real page loads.
        channelPage = Robolectric.buildActivity(WebPayActivity.class, web).setup().get()
                .findViewById(R.id.vivo_web_pay_view);
    }

    /** The checkout (not yet created) that the pay entry opens for the order the game just paid. */
    static ActivityController<CheckoutActivity> checkoutOpenedBy(Activity game) {
        // The pay call started the entry activity from the game, so its intent is read from the
        // game's queue.
        UnionActivity union = Robolectric.buildActivity(UnionActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Built but not yet created, so a caller can log in first and then run setup itself.
        ActivityController<CheckoutActivity> checkout =
                Robolectric.buildActivity(CheckoutActivity.class, shadowOf(union).getNextStartedActivity());
        // Drops the intents started so far, so later lookups see only what the flow starts after
        // the checkout opens.
        shadowOf(union).clearNextStartedActivities();
        return checkout;
    }

    /**
     * Polls the supplier until it gives a non-null value, up to 200 tries about 50 ms apart (about
     * ten seconds in all), and fails if none comes. Suppliers return null for "not yet" and any
     * value, often true, for done. The value is read before each idle, so a value already there
     * returns without running the looper.
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        T result = null;
        for (int i = 0; i < 200 && (result = value.get()) == null; i++) {
            // Runs tasks posted to the main thread; the sleep then gives work off the main thread
            // real time to go on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(result);
        return result;
    }

    /** The next activity of this class that was started (the flow's earlier starts are passed over). */
    static Intent started(Class<?> type) throws InterruptedException {
        return await(() -> {
            // Every intent read here is consumed, including those of other classes, so a later
            // call cannot find them again.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
    }

    /** The channel page reaches "trade complete" (or fails to load); the checkout opens the result page. */
    private void leaveChannelPage(boolean complete) throws InterruptedException {
        final Uri url = Uri.parse("https://pay-api.example/api/channel/trade/complete?payOrderNum=x");
        if (complete) {
            // A started page on the trade-complete URL makes the checkout start the result page
            // with tradeStatus "1"; the main-frame connect error below gives "2".
            shadowOf(channelPage).getWebViewClient().onPageStarted(channelPage, url.toString(), null);
        } else {
            shadowOf(channelPage).getWebViewClient().onReceivedError(channelPage, new WebResourceRequest() {
                @Override public Uri getUrl() { return url; }
                @Override public boolean isForMainFrame() { return true; }
                @Override public boolean isRedirect() { return false; }
                @Override public boolean hasGesture() { return false; }
                @Override public String getMethod() { return "GET"; }
                @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
            }, new WebResourceError() {
                @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
                @Override public CharSequence getDescription() { return "connect"; }
            });
        }
        request = started(PayResultActivity.class);
        assertEquals(complete ? "1" : "2", request.getStringExtra("tradeStatus"));
        page = Robolectric.buildActivity(PayResultActivity.class, request).setup().get();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for the next query's result to leave the page in the querying state ("query again"). */
    private void awaitQuerying() throws InterruptedException {
        // The query-again button becomes visible only once a query's answer leaves the page
        // querying; the bottom button then reads the back instruction.
        await(() -> shown(R.id.btn_query_again) ? true : null);
        assertEquals(page.getString(R.string.vivo_pay_instruction_back), text(R.id.btn_bottom));
    }

    /** The page has left with this result code; the result goes back to the checkout. Returns its data. */
    static Intent handBack(Activity page, int resultCode, Activity checkout, Intent request) {
        // The page must already have finished itself; its result code and data are then delivered
        // to the checkout under the original request intent. The idle afterwards runs whatever the
        // checkout posts in response, so callers can check it at once.
        assertTrue(page.isFinishing());
        assertEquals(resultCode, shadowOf(page).getResultCode());
        Intent data = shadowOf(page).getResultIntent();
        shadowOf(checkout).receiveResult(request, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return data;
    }

    /** The page has left; its result reaches the checkout. Returns the status it carried. */
    private int resultAtCheckout() {
        // -1 marks a result that carried no status.
        return handBack(page, Activity.RESULT_OK, checkout, request).getIntExtra("payResultStatus", -1);
    }

    @Test
    public void failedPaymentShowsFailedWithRepayAndCheckoutStaysOpen() throws Exception {
        // A load error skips querying: the page opens straight in the failed state.
        leaveChannelPage(false);

        assertEquals(page.getString(R.string.vivo_pay_result_state_failure), text(R.id.tv_status_show));
        assertEquals(page.getString(R.string.vivo_pay_repay), text(R.id.btn_bottom));
        assertFalse(shown(R.id.btn_query_again));
        page.findViewById(R.id.btn_bottom).performClick();
        // Repay hands back status 2 and the checkout stays open for another try.
        assertEquals(2, resultAtCheckout());
        assertFalse(checkout.isFinishing());
    }

    @Test
    public void processingCountsDownQueriesAgainAndBackButtonReturnsPending() throws Exception {
        leaveChannelPage(true);
        // The first query's answer (processing, per the stub) hides the header title; the idle
        // below applies anything posted with it.
        await(() -> shown(R.id.header_title_view) ? null : true);
        shadowOf(Looper.getMainLooper()).idle();

        // The countdown starts from the stub's cycle length of 3 seconds: after 1 second the tip
        // shows 2, and after 2 more it reaches 0 and the second query runs. That query is still
        // processing, so the page ends in the querying state.
        assertEquals(page.getString(R.string.vivo_pay_result_processing_tip, 3), text(R.id.tv_status_show));
        assertFalse(shown(R.id.btn_bottom));
        // Back is ignored while the countdown runs.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page.getString(R.string.vivo_pay_result_processing_tip, 2), text(R.id.tv_status_show));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitQuerying();
        page.findViewById(R.id.btn_bottom).performClick();
        // From the querying state the bottom button hands back status 7.
        assertEquals(7, resultAtCheckout());
        assertFalse(checkout.isFinishing());
    }

    @Test
    public void processingWithoutCycleLengthCountsDownTenSecondsAndQueriesAgain() throws Exception {
        // setCycleSecs returns the old length, which the finally block restores even if the wait
        // fails, so later tests keep the usual cycle.
        int cycleSecs = PayServerStub.setCycleSecs(0);
        try {
            leaveChannelPage(true);
            await(() -> shown(R.id.header_title_view) ? null : true);
        } finally {
            PayServerStub.setCycleSecs(cycleSecs);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // With a cycle length of 0 the page counts down from 10 seconds instead.
        assertEquals(page.getString(R.string.vivo_pay_result_processing_tip, 10), text(R.id.tv_status_show));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        awaitQuerying();
    }

    @Test
    public void thirdQueryFailedShowsFailedAndBackKeyReturnsIt() throws Exception {
        leaveChannelPage(true);
        await(() -> shown(R.id.header_title_view) ? null : true);
        // After the 3-second countdown the second query is processing again; the query-again tap
        // then sends the third query, which the stub answers as failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitQuerying();
        page.findViewById(R.id.btn_query_again).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        await(() -> page.getString(R.string.vivo_pay_result_state_failure).equals(text(R.id.tv_status_show)) ? 1 : null);
        assertEquals(page.getString(R.string.vivo_pay_repay), text(R.id.btn_bottom));
        // Back from the failed state hands back the same status 2 as repay.
        page.onBackPressed();
        assertEquals(2, resultAtCheckout());
    }

    /** The trade is paid and the page shows it. */
    private void paidTradeShown() throws InterruptedException {
        // The trade must be paid before the channel page is left, so the first query already sees
        // it; markPaid returns whether it found the trade.
        assertTrue(PayServerStub.markPaid(PayServerStub.tradeOrderNum("1001", transNo)));
        leaveChannelPage(true);
        await(() -> shown(R.id.status_success_view) ? true : null);
    }

    /** "Complete" ends the flow paid; the system destroys the checkout; "Install" is tapped in the plug-in dialog. */
    private void completeAndInstallPlugin() {
        page.findViewById(R.id.btn_complete_payment).performClick();
        // Complete hands back status 0, and the checkout finishes itself.
        assertEquals(0, resultAtCheckout());
        assertTrue(checkout.isFinishing());
        // The checkout is taken through pause, stop and destroy as the system would do; only then
        // is the plug-in dialog read.
        checkoutController.pause().stop().destroy();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_TITLE), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paidTradeShowsSuccessEndsTheFlowAndHandsThePluginToTheInstaller() throws Exception {
        paidTradeShown();
        assertEquals(page.getString(R.string.vivo_pay_result_state_success), text(R.id.tv_status_success));
        assertEquals("₹", text(R.id.tv_currency));
        // The amount is shown in the page's INR currency, matching the en-rIN qualifier.
        assertEquals("120.00", text(R.id.tv_payment_order_amount));
        assertEquals("Gems", ((TextView) page.findViewById(R.id.product_name_item)
                .findViewById(R.id.tv_right_content_name)).getText().toString());
        assertFalse(shown(R.id.other_status_view));
        // An empty file under the plug-in package's name in the game's files folder; the install
        // step needs it to exist, and the test without it gets the error toast.
        new FileOutputStream(new File(game.getFilesDir(), "com.vivo.unionpay.apk")).close(); // the host ships it
        completeAndInstallPlugin();

        // The install is started from the game activity as a view of a package archive, through
        // the game's own file provider authority.
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(game.getPackageName() + ".fileprovider", install.getData().getAuthority());
    }

    @Test
    public void paidTradeWithTaxShowsTaxMarkAndTheIncomeOfAnUntaxedPayment() throws Exception {
        RecyclerView methods = checkout.findViewById(R.id.payment_method_list);
        // Position 2 of the method list is Carrier Billing; its 18 % tax makes 120.00 × 1.18 =
        // 141.60.
        methods.findViewHolderForAdapterPosition(2).itemView.performClick(); // Carrier Billing, 18 % tax
        checkout.findViewById(R.id.btn_submission_of_payments).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_list)).performItemClick(null, 0, 0);
        // Replaces the channel page of setUp, whose intent started() already consumed.
        channelPage = Robolectric.buildActivity(WebPayActivity.class, started(WebPayActivity.class)).setup().get()
                .findViewById(R.id.vivo_web_pay_view);
        paidTradeShown();

        assertEquals("141.60", text(R.id.tv_payment_order_amount));
        assertTrue(shown(R.id.tv_tax_mark));
        assertEquals(page.getString(R.string.vivo_pay_vcoin_income_amount, "141.60"), ((TextView) page
                .findViewById(R.id.vcoin_total_amount_item).findViewById(R.id.tv_left_content_name)).getText().toString());
    }

    @Test
    public void paidFlowWithoutThePluginPackageShowsTheInstallError() throws Exception {
        paidTradeShown();
        completeAndInstallPlugin();

        // With no plug-in file nothing is started, and the error toast is shown instead.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(VivoValues.getString(VivoValues.VIVO_SERVICE_PLUGIN_INSTALL_ERROR), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAnswerAfterTheLastQueryShowsTimeout() throws Exception {
        // The stub stops after the result page is built, so the queries after this get no answer.
        leaveChannelPage(true);
        PayServerStub.INSTANCE.stop();
        try {
            await(() -> shown(R.id.header_title_view) ? null : true);
            // Each unanswered query is followed by a ten-second countdown, as when the server
            // gives no cycle length.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            awaitQuerying();
            // The first query ran when the page opened and the second after the countdown; this
            // loop sends queries 3 to 7.
            for (int query = 3; query <= 7; query++) {
                page.findViewById(R.id.btn_query_again).performClick();
                // The query-again button hides as soon as a query is sent.
                assertFalse(shown(R.id.btn_query_again));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                awaitQuerying();
            }
        } finally {
            // Restarted in finally so later tests find a running server even if this one fails.
            PayServerStub.INSTANCE.start();
        }
        // This tap shows the timeout at once even with the server running again: the number of
        // queries sent decides it.
        page.findViewById(R.id.btn_query_again).performClick();

        assertEquals(page.getString(R.string.vivo_pay_time_out_status), text(R.id.tv_status_show));
        assertEquals(page.getString(R.string.vivo_pay_confirm), text(R.id.btn_bottom));
        page.findViewById(R.id.btn_bottom).performClick();
        // Confirm on the timeout hands back status 5, and the checkout stays open.
        assertEquals(5, resultAtCheckout());
        assertFalse(checkout.isFinishing());
    }
}
