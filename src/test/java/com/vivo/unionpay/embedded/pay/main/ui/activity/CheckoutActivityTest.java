/*
 * Drives the checkout the way a game would, through PaySdkManager.pay, in the India locale with
 * PayServerStub answering. It checks the product, prices, methods, dialogs and the result code the
 * game receives. The helpers build the checkout from the game's started intent, wait for the
 * loading view to disappear, read rows of the method list and pick regions from the region dialog.
 * The pay callback stores its code in payCode, and endedFlow returns that code once the activity
 * is destroyed. After each test the picked region and any login are cleared, so the tests can run
 * in any order.
 */
package com.vivo.unionpay.embedded.pay.main.ui.activity;

import static com.vivo.unionpay.embedded.pay.main.ui.activity.PayResultActivityTest.await;
import static com.vivo.unionpay.embedded.pay.main.ui.activity.PayResultActivityTest.checkoutOpenedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.stubs.AccountAppStub;
import com.vivo.stubs.AccountServerStub;
import com.vivo.stubs.PayServerStub;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.core.params.PayParams;
import com.vivo.unionpay.embedded.pay.payment.WebPayActivity;
import com.vivo.unionpay.sdk.PaySdkManager;
import com.vivo.unionpay.sdk.open.VivoPayInfo;
import com.vivo.unionpay.util.PreferenceHelper;

import java.util.Collections;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The checkout of a game's order (1.50 USD) on a phone in India (logged out unless a test logs in), against the pay
 * server stand-in: India has five methods and a notice, Indonesia two, Japan none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rIN")
public class CheckoutActivityTest {
    private ActivityController<CheckoutActivity> controller;
    private CheckoutActivity checkout;
    /**
     * Stays null until the game's pay callback runs, so endedFlow is only called once the flow has
     * ended.
     */
    private Integer payCode;

    @Before
    public void setUp() throws Exception {
        PayServerStub.INSTANCE.start();
    }

    /** No region picked and nobody logged in, as in a new process (also for the other tests). */
    @After
    public void forgetRegionAndLogin() throws Exception {
        region(null);
        // Reuses CheckoutAccountTest's reflection reset of the two account singletons.
        new CheckoutAccountTest().forgetLogin();
    }

    private static void region(String countryCode) {
        // Tests preset JP or TH here before starting a checkout, so it opens in that region; null
        // clears the choice.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).put("countrySelected", countryCode);
    }

    private static VivoPayInfo.Builder order() {
        // A fresh transaction number from System.nanoTime() makes each built order new to the pay
        // server, unless a test reuses the same VivoPayInfo.
        return new VivoPayInfo.Builder().setAppId("1001").setTransNo("cp-" + System.nanoTime()).setProductName("Gems")
                .setProductPrice("1.50").setProductId("gem_1").setSign("s1").setSignType("MD5");
    }

    /** The game pays the order; the checkout is built from the intent the entry starts it with. */
    private ActivityController<CheckoutActivity> start(VivoPayInfo order) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The game's callback records the result code for endedFlow.
        PaySdkManager.getInstance().pay(game, order, code -> payCode = code);
        // Only builds the controller. Callers choose how far to drive the lifecycle, for example
        // create() alone in the network test.
        controller = checkoutOpenedBy(game);
        checkout = controller.get();
        return controller;
    }

    private void open(VivoPayInfo order) throws InterruptedException {
        start(order).setup();
        awaitLoaded();
    }

    private void awaitLoaded() throws InterruptedException {
        // Loading is done when the loading view is GONE; returning null keeps await polling.
        await(() -> checkout.findViewById(R.id.loading_view).getVisibility() == View.GONE ? true : null);
    }

    /** The checkout has ended the flow; the system destroys it; the code the game got. */
    private int endedFlow() {
        assertTrue(checkout.isFinishing());
        // The checkout has only asked to finish. Pause, stop and destroy complete its teardown
        // before payCode is read.
        controller.pause().stop().destroy();
        return payCode;
    }

    private String text(int id) {
        return ((TextView) checkout.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so a closed dialog reads as null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** The method list's row at this position, scrolled into view; null while the list changes. */
    private View row(int position) {
        RecyclerView list = checkout.findViewById(R.id.payment_method_list);
        // Scrolling and then running the main looper lays the row out, so a ViewHolder exists for
        // it. RecyclerView keeps holders only for laid-out rows.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private void assertMethods(String... names) {
        // The adapter count must match exactly, so an extra or missing method fails before any
        // name is compared.
        assertEquals(names.length, ((RecyclerView) checkout.findViewById(R.id.payment_method_list))
                .getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(i).findViewById(R.id.tv_method_name)).getText().toString());
        }
    }

    private void pickRegion(String name) {
        // Compares the shown region names; a name that isn't in the list clicks nothing.
        ListView list = dialog().findViewById(R.id.select_dialog_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                // Passing a null view, with the position as the id, fires the list's item click
                // listener as a tap would.
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void validOrderShowsProductPriceMethodsNoticeAndRegion() throws Exception {
        open(order().build());

        assertEquals("Gems", text(R.id.tv_name_of_commodity));
        // In India the 1.50 USD order shows as ₹ 120.00, which is 80 rupees per dollar, with the
        // dollar amount shown beside it.
        assertEquals("₹", text(R.id.tv_monetary_unit));
        assertEquals("120.00", text(R.id.tv_commodity_price));
        assertEquals("≈ US$ 1.50", text(R.id.tv_commodity_dollar_price));
        assertEquals("Pay ₹ 120.00", text(R.id.btn_submission_of_payments));
        assertEquals("UPI payments are free of charge this month.", text(R.id.tv_notice_content));
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.notice_bulletin_board_layout).getVisibility());
        assertEquals("India", text(R.id.tv_right));
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.right_layout).getVisibility());
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.img_list_expand).getVisibility());
        // The methods come in this order, so row(4) in later tests is the V-Coin row and row(2) is
        // Carrier Billing.
        assertMethods("UPI", "Card", "Carrier Billing", "Gift Card", "V-Coin");
    }

    @Test
    public void orderWithoutSignEndsFlowWithResult4() {
        // An empty sign ends the flow during setup, before any loading starts, so no await is
        // needed.
        start(order().setSign("").build()).setup();

        assertEquals(4, endedFlow());
    }

    @Test
    public void tappingMethodChangesPriceTaxMarkAndButton() throws Exception {
        open(order().build());
        View taxMark = checkout.findViewById(R.id.tv_tax_mark);

        row(4).performClick(); // v-coin: refused while logged out
        assertEquals("120.00", text(R.id.tv_commodity_price));
        row(2).performClick(); // carrier billing, 18 % tax
        // Carrier billing adds 18 %: 120.00 × 1.18 = 141.60, and the pay button shows the taxed
        // amount as well.
        assertEquals("141.60", text(R.id.tv_commodity_price));
        assertEquals(View.VISIBLE, taxMark.getVisibility());
        assertEquals("Pay ₹ 141.60", text(R.id.btn_submission_of_payments));
        // Going back to UPI, the first row, restores the base price and hides the tax mark again.
        row(0).performClick();
        assertEquals("120.00", text(R.id.tv_commodity_price));
        assertEquals(View.GONE, taxMark.getVisibility());
        assertEquals("Pay ₹ 120.00", text(R.id.btn_submission_of_payments));
    }

    @Test
    public void enoughVcoinsMakeVcoinRowSelectableAndExitShowBalance() throws Exception {
        AccountServerStub.get().start();
        AccountAppStub.install(AccountAppStub.VERSION_CODE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_CONTACTS);
        // The balance is stored for erin's open id for partner app 1001, so the checkout sees it
        // after the login below.
        PayServerStub.setVcoinBalance(AccountAppStub.signIn("erin").partnerOpenid("1001"), "350");
        open(order().build());
        row(4).findViewById(R.id.tv_vcoin_action).performClick(); // log in (signed in on the phone)
        // Once logged in, the row offers Recharge. row() can return null while the list changes,
        // and that case keeps the wait going.
        await(() -> {
            View vcoinRow = row(4);
            return vcoinRow != null && "Recharge".contentEquals(
                    ((TextView) vcoinRow.findViewById(R.id.tv_vcoin_action)).getText()) ? true : null;
        });

        row(4).performClick();
        // With V-coins picked, the 1.50 USD order costs 150.00 V-coins, which is 100 per dollar,
        // and the button names the coin amount.
        assertEquals("150.00", text(R.id.tv_commodity_price));
        assertEquals("Pay 150.00 V-coins", text(R.id.btn_submission_of_payments));
        checkout.onBackPressed();
        // Logged in with a balance, the exit prompt quotes the 350 V-coins.
        assertEquals("You have 350 V-coins. Leave the payment? The order will stay unpaid.", message(dialog()));
    }

    @Test
    public void payButtonPaysThroughWebChannelToResultPage() throws Exception {
        VivoPayInfo order = order().build();
        open(order);
        checkout.findViewById(R.id.btn_submission_of_payments).performClick();

        // The activity started by the pay button is built below as WebPayActivity from this
        // intent.
        Intent pageIntent = await(() -> shadowOf(checkout).getNextStartedActivity());
        // Clearing the started activities leaves the later await to see only activities started
        // after this point.
        shadowOf(checkout).clearNextStartedActivities();
        WebView page = Robolectric.buildActivity(WebPayActivity.class, pageIntent).setup().get()
                .findViewById(R.id.vivo_web_pay_view);
        String payUrl = shadowOf(page).getLastLoadedUrl();
        assertTrue(payUrl, payUrl.startsWith("https://pay-api.example/api/channel/page?payOrderNum=PO"));
        // the user taps the page's "pay" link to the trade-complete page
        final Uri complete = Uri.parse(payUrl.replace("/api/channel/page?", "/api/channel/trade/complete?"));
        // The page's WebViewClient must claim this request by returning true. The request reports
        // a main-frame GET with a gesture and no redirect, as a tapped link would.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            @Override public Uri getUrl() { return complete; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }));

        IntentForResult result = await(() -> shadowOf(checkout).getNextStartedActivityForResult());
        assertEquals(PayResultActivity.class.getName(), result.intent.getComponent().getClassName());
        // The result page is started for a result with request code 5, a tradeStatus of "1", and
        // params whose tradeOrderNum matches PayServerStub's trade number for this order.
        assertEquals(5, result.requestCode);
        assertEquals("1", result.intent.getStringExtra("tradeStatus"));
        Map<String, String> params = ((PayParams) result.intent.getSerializableExtra("params")).getParams();
        assertEquals(PayServerStub.tradeOrderNum("1001", order.toMapParams().get("partnerOrderId")),
                params.get("tradeOrderNum"));
    }

    @Test
    public void orderAlreadyPaidOpensResultPageThatFindsTheTrade() throws Exception {
        VivoPayInfo order = order().build();
        open(order);
        // Marking the first checkout's trade as paid must succeed before the same VivoPayInfo,
        // with the same transaction number, is paid again.
        assertTrue(PayServerStub.markPaid(PayServerStub.tradeOrderNum("1001", order.toMapParams().get("partnerOrderId"))));
        start(order).setup();   // the game pays the same order again: init answers 20004

        // This time there is no method list: the second checkout goes straight to the result page.
        IntentForResult result = await(() -> shadowOf(checkout).getNextStartedActivityForResult());
        assertEquals(PayResultActivity.class.getName(), result.intent.getComponent().getClassName());
        assertEquals("1", result.intent.getStringExtra("tradeStatus"));
        // Built from that intent, the result page shows the success view once it has found the
        // paid trade.
        PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class, result.intent).setup().get();
        await(() -> page.findViewById(R.id.status_success_view).getVisibility() == View.VISIBLE ? true : null);
    }

    @Test
    public void regionPickerChangesCountryAndLoadsAgain() throws Exception {
        open(order().build());
        // right_button opens the region dialog that pickRegion reads.
        checkout.findViewById(R.id.right_button).performClick();
        pickRegion("Indonesia");

        await(() -> "Rp".equals(text(R.id.tv_monetary_unit)) ? true : null);
        awaitLoaded();
        assertEquals("Indonesia", text(R.id.tv_right));
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.right_layout).getVisibility());
        // In Indonesia the same order costs 22500.00, which is 15000 per dollar, with no notice
        // and two methods.
        assertEquals("22500.00", text(R.id.tv_commodity_price));
        assertEquals(View.GONE, checkout.findViewById(R.id.notice_bulletin_board_layout).getVisibility());
        assertMethods("Bank Transfer", "V-Coin");
    }

    @Test
    public void productWithoutMethodsInRegionOffersSwitchRegion() throws Exception {
        // The presets leave this product with no methods in Japan, so the checkout shows a
        // region-change prompt while its region label still reads Japan.
        region("JP");
        start(order().build()).setup();
        Dialog prompt = await(CheckoutActivityTest::dialog);
        assertEquals(checkout.getString(R.string.vivo_pay_payment_country_change_tip), message(prompt));
        await(() -> "Japan".equals(text(R.id.tv_right)) ? true : null);

        // The prompt's positive button opens the region list, and picking India loads India's
        // price and five methods.
        prompt.findViewById(R.id.dialog_positive_button).performClick();
        pickRegion("India");
        await(() -> "120.00".equals(text(R.id.tv_commodity_price)) ? true : null);
        assertEquals("India", text(R.id.tv_right));
        assertMethods("UPI", "Card", "Carrier Billing", "Gift Card", "V-Coin");
    }

    @Test
    public void orderWithoutProductIdAndMethodsInRegionIsUnsupported() throws Exception {
        region("JP");
        // Without a product id, the same region gives the unsupported tip instead of a region
        // change.
        start(order().setProductId(null).build()).setup();
        Dialog prompt = await(CheckoutActivityTest::dialog);
        assertEquals(checkout.getString(R.string.vivo_pay_unsupport_tips), message(prompt));

        prompt.findViewById(R.id.dialog_positive_button).performClick();
        // After OK, the unsupported panel replaces the normal layout and the pay button reads OK;
        // tapping it ends the flow with 1.
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.payment_not_support).getVisibility());
        assertEquals(View.GONE, checkout.findViewById(R.id.checkout_normal_display_layout).getVisibility());
        assertEquals("OK", text(R.id.btn_submission_of_payments));
        checkout.findViewById(R.id.btn_submission_of_payments).performClick();
        assertEquals(1, endedFlow());
    }

    @Test
    public void regionWithOnlyUnsupportedChannelsEndsFlow() throws Exception {
        region("TH");
        start(order().build()).setup();
        // Here the checkout finishes without any tap, so the test waits for isFinishing instead of
        // a dialog.
        await(() -> checkout.isFinishing() ? true : null);
        assertEquals(1, endedFlow());
    }

    @Test
    public void backShowsExitDialogWhereContinueStaysAndExitEnds() throws Exception {
        open(order().build());
        checkout.onBackPressed();
        Dialog exit = dialog();
        assertEquals(checkout.getString(R.string.vivo_pay_cancel_payment_confirmation), message(exit));
        // The positive button means continue: the dialog closes and the checkout stays open.
        exit.findViewById(R.id.dialog_positive_button).performClick();
        assertFalse(exit.isShowing());
        assertFalse(checkout.isFinishing());

        checkout.onBackPressed();
        // The negative button exits, and the game gets 1.
        dialog().findViewById(R.id.dialog_negative_button).performClick();
        assertEquals(1, endedFlow());
        PaySdkManager.getInstance().setResult(0); // the callback hears the flow's result once
        assertEquals(1, (int) payCode);
    }

    @Test
    public void vcoinRateInfoShowsRateDialog() throws Exception {
        open(order().build());
        // The rate info icon sits on the V-Coin row and responds while the user is logged out.
        row(4).findViewById(R.id.img_vcoin_rate_info).performClick();

        Dialog rate = dialog();
        assertEquals(checkout.getString(R.string.vivo_vcoin_rate_exchange_description), message(rate));
        rate.findViewById(R.id.dialog_positive_button).performClick();
        assertFalse(rate.isShowing());
    }

    @Test
    public void lostNetworkWhileLoadingShowsNetworkDialog() throws Exception {
        // Only create() runs, so the network callback is registered but the activity is not yet
        // visible when the loss arrives.
        start(order().build()).create();
        ConnectivityManager connectivity = (ConnectivityManager) checkout.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        Thread lost = new Thread(() -> callback.onLost(connectivity.getActiveNetwork())); // the connectivity thread
        lost.start();
        // join ensures the loss has been handled before the lifecycle continues.
        lost.join();
        controller.start().resume().visible();

        Dialog offline = dialog();
        assertEquals(checkout.getString(R.string.vivo_pay_network_connect_tip), message(offline));
        offline.findViewById(R.id.dialog_positive_button).performClick();
        // The positive button opens the wireless settings for a result. Coming back with
        // RESULT_CANCELED still makes the checkout load again.
        IntentForResult settings = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        shadowOf(checkout).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        awaitLoaded();
        assertEquals("120.00", text(R.id.tv_commodity_price));

        callback.onLost(connectivity.getActiveNetwork()); // with the order shown: no dialog
        // The latest dialog is still the earlier one, so no new dialog was created.
        assertSame(offline, ShadowDialog.getLatestDialog());
    }
}
