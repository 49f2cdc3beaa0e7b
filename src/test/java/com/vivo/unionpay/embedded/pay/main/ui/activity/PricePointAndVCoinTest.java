/*
 * Checks the price-point and v-coin recharge pages that the checkout opens, using
 * PayResultActivityTest's static helpers. setUp starts both server stubs, installs the account app
 * stub and signs an account in on it, grants the account permissions and replaces the EventBus
 * default instance; openCheckout then pays a fresh order from a bare game activity, logs in to the
 * pay program first when asked, and builds the checkout. Each page is opened by clicks on the
 * checkout and built from the intent the checkout started. handBack then returns its result, so
 * the checkout's next step (web pay page, recharge page, login or toast) can be checked.
 */
package com.vivo.unionpay.embedded.pay.main.ui.activity;

import static com.vivo.unionpay.embedded.pay.main.ui.activity.PayResultActivityTest.await;
import static com.vivo.unionpay.embedded.pay.main.ui.activity.PayResultActivityTest.checkoutOpenedBy;
import static com.vivo.unionpay.embedded.pay.main.ui.activity.PayResultActivityTest.handBack;
import static com.vivo.unionpay.embedded.pay.main.ui.activity.PayResultActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.stubs.AccountAppStub;
import com.vivo.stubs.AccountServerStub;
import com.vivo.stubs.OpenTokens;
import com.vivo.stubs.PayServerStub;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.login.callback.LoginCallback;
import com.vivo.unionpay.embedded.pay.account.manager.AccountManager;
import com.vivo.unionpay.embedded.pay.core.params.PayParams;
import com.vivo.unionpay.embedded.pay.payment.WebPayActivity;
import com.vivo.unionpay.sdk.PaySdkManager;
import com.vivo.unionpay.sdk.open.VivoPayInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The price-point page (Gift Card in India: points 100 to 2000 INR) and the v-coin recharge page as
 * the checkout of a game's order (app 1001, paid through the pay entry) opens them, against the pay
 * server stand-in; the account "ravi" is signed in on the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rIN")
public class PricePointAndVCoinTest {
    /**
     * Checkout of the current test, kept so tearDown can destroy it.
     */
    private ActivityController<CheckoutActivity> controller;
    private CheckoutActivity checkout;
    /**
     * Intent that started the page under test; handBack needs it to route the page's result to the
     * checkout.
     */
    private Intent request;

    @Before
    public void setUp() throws Exception {
        PayServerStub.INSTANCE.start();
        AccountServerStub.get().start();
        AccountAppStub.install(AccountAppStub.VERSION_CODE, true);
        AccountAppStub.signIn("ravi");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_CONTACTS);
        new CheckoutAccountTest().forgetLogin();
        // checkouts of earlier tests are never destroyed: a new bus keeps them from hearing this test's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is private static, so access must be opened, and null is passed as the
        // receiver. With it null, EventBus.getDefault() builds a new bus on its next call.
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test failed before openCheckout ran.
        if (controller != null) {
            controller.destroy();
        }
        new CheckoutAccountTest().forgetLogin();
    }

    /** The game pays Gems at this USD price (logged in to the pay program first, or not). */
    private void openCheckout(String price, boolean loggedIn) throws InterruptedException {
        // The nanoTime order number gives each opened checkout its own order.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        VivoPayInfo order = new VivoPayInfo.Builder().setAppId("1001").setTransNo("cp-" + System.nanoTime())
                .setProductName("Gems").setProductPrice(price).setSign("s1").setSignType("MD5").build();
        PaySdkManager.getInstance().pay(game, order, code -> { });
        if (loggedIn) {
            // The callbacks do nothing; awaitLoggedIn polls the account manager instead.
            AccountManager.getInstance().login(game, new LoginCallback() {
                public void onLoginSuccess(String openId, String openToken) { }
                public void onLoginFailure(int errorCode) { }
                public void onTokenInvalid(boolean isJump) { }
                public void onJumpAccount() { }
            });
            awaitLoggedIn();
        }
        // The checkout is created only after any login, so it starts with that account state.
        controller = checkoutOpenedBy(game).setup();
        checkout = controller.get();
        awaitText(checkout, R.id.tv_name_of_commodity, "Gems");
    }

    private static void awaitText(Activity activity, int id, String text) throws InterruptedException {
        // contentEquals also matches styled text, which equals would not.
        await(() -> text.contentEquals(((TextView) activity.findViewById(id)).getText()) ? true : null);
    }

    private static void awaitLoggedIn() throws InterruptedException {
        // Logged in means the manager's open id and token are valid for app 1001 in OpenTokens.
        await(() -> OpenTokens.isValid(AccountManager.getInstance().getOpenId(), "1001",
                AccountManager.getInstance().getOpenToken()) ? true : null);
    }

    /** The row of the method named so (or, for null, the v-coin row's action). */
    private View row(String name) {
        // Only laid-out children are searched, so a row scrolled out of view is not found;
        // openRecharge scrolls to the end first.
        ViewGroup list = checkout.findViewById(R.id.payment_method_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View action = row.findViewById(R.id.tv_vcoin_action);
            // For a null name the first row whose v-coin action is visible matches, and the action
            // view is returned instead of the row. With no match the result is null, which the
            // recharge test asserts.
            if (name == null ? action.getVisibility() == View.VISIBLE
                    : name.contentEquals(((TextView) row.findViewById(R.id.tv_method_name)).getText())) {
                return name == null ? action : row;
            }
        }
        return null;
    }

    /** Pays with Gift Card, which can't charge the exact price: the price-point page opens. */
    private Activity openPricePoints() throws InterruptedException {
        row("UPI").performClick(); // so the Gift Card tap is no "double tap" of an earlier test's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list is laid out again
        row("Gift Card").performClick();
        checkout.findViewById(R.id.btn_submission_of_payments).performClick();
        // Other intents the checkout started are read and dropped on the way.
        request = started(PricePointSelectedActivity.class);
        return Robolectric.buildActivity(PricePointSelectedActivity.class, request).setup().get();
    }

    /** The recharge page as the v-coin row's "recharge" opens it. */
    private Activity openRecharge() throws InterruptedException {
        RecyclerView list = checkout.findViewById(R.id.payment_method_list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The last item may be laid out only after the scroll, so the lookup is polled until the
        // action appears.
        await(() -> row(null)).performClick();
        request = started(VCoinRechargeActivity.class);
        return Robolectric.buildActivity(VCoinRechargeActivity.class, request).setup().get();
    }

    private static GridView awaitGrid(Activity page, int cells) throws InterruptedException {
        GridView grid = page.findViewById(R.id.grid_view);
        // The grid has the cells once the adapter's items are laid out: 5 price points or 3 v-coin
        // products.
        await(() -> grid.getChildCount() == cells ? true : null);
        return grid;
    }

    private static String cell(GridView grid, int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return an earlier dismissed dialog, so each use checks it is
        // showing.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void pricePointsLoadForTheMethodAndAmount() throws Exception {
        openCheckout("1.50", false);
        Activity page = openPricePoints();
        GridView grid = awaitGrid(page, 5);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("100.00", cell(grid, 0, R.id.tv_price_point));
        assertEquals("INR", cell(grid, 0, R.id.tv_currency_unit));
        // At 120.00 INR the 100.00 point is below the price and dimmed to 0.29; 200.00 is the
        // first point that covers it, is preselected, and sets the pay button's text.
        assertEquals(0.29f, grid.getChildAt(0).getAlpha(), 0.001f);
        assertEquals(1f, grid.getChildAt(1).getAlpha(), 0.001f);
        assertEquals(page.getString(R.string.vivo_pay_price_point_pay_btn, "₹", "200.00"),
                ((TextView) page.findViewById(R.id.btn_submission_of_payments)).getText().toString());
        assertEquals(page.getString(R.string.vivo_pay_price_point_kindly_tip, "", "INR"),
                ((TextView) page.findViewById(R.id.tv_kindly_tip)).getText().toString());
    }

    @Test
    public void chosenPointConfirmedIsPaidByTheCheckout() throws Exception {
        openCheckout("1.50", true);
        Activity page = openPricePoints();
        GridView grid = awaitGrid(page, 5);
        // Index 3 holds the 1000.00 point.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.btn_submission_of_payments).performClick();

        // The chosen amount returns to the checkout, which then starts the channel page with that
        // amount and method.
        assertEquals("1000.00", handBack(page, Activity.RESULT_OK, checkout, request).getStringExtra("payOrderAmount"));
        Map<?, ?> order = (Map<?, ?>) started(WebPayActivity.class).getSerializableExtra("order");
        assertEquals("1000.00", order.get("payOrderAmount"));
        assertEquals("Gift Card", order.get("payMethod"));
    }

    @Test
    public void notLoggedInConfirmAsksToLogInAndTheCheckoutLogsIn() throws Exception {
        openCheckout("1.50", false);
        Activity page = openPricePoints();
        awaitGrid(page, 5);
        // Confirming while logged out asks for a login; its positive button finishes the page, and
        // the checkout logs in.
        page.findViewById(R.id.btn_submission_of_payments).performClick();
        Dialog login = latestDialog();
        assertEquals(page.getString(R.string.vivo_pay_account_login_tip), text(login, R.id.dialog_title));

        login.findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(page.isFinishing());
        awaitLoggedIn();
    }

    @Test
    public void overLimitLoggedOutLogsInAndRechargesThroughTheCheckout() throws Exception {
        // At the rate of PayResultActivityTest's order (1.50 USD to 120.00 INR), 30.00 USD is
        // 2400.00 INR, above the top point of 2000, so the page shows its over-limit dialog at
        // once.
        openCheckout("30.00", false);
        Activity page = openPricePoints();
        await(() -> ShadowDialog.getLatestDialog());
        Dialog overLimit = latestDialog();
        assertEquals(page.getString(R.string.vivo_pay_account_login_and_amount_over_price_limit_tip),
                text(overLimit, R.id.dialog_message));
        assertEquals(page.getString(R.string.vivo_pay_change_payment_method), text(overLimit, R.id.dialog_positive_button));

        // The negative button finishes the page; the checkout logs in and then starts the recharge
        // page for its own package.
        overLimit.findViewById(R.id.dialog_negative_button).performClick();
        assertTrue(page.isFinishing());
        awaitLoggedIn();
        assertEquals(checkout.getPackageName(), started(VCoinRechargeActivity.class).getStringExtra("clientPkgName"));
    }

    @Test
    public void overLimitLoggedInChangeMethodOnlyClosesAndRechargeOpensRecharge() throws Exception {
        openCheckout("30.00", true);
        Activity page = openPricePoints();
        await(() -> ShadowDialog.getLatestDialog());
        assertEquals(page.getString(R.string.vivo_pay_account_unlogin_and_amount_over_price_limit_tip),
                text(latestDialog(), R.id.dialog_message));
        // The positive button only finishes the page: the loop drains the checkout's started
        // intents and checks that none is the recharge page.
        latestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(checkout).getNextStartedActivity()) != null; ) {
            assertNotEquals(VCoinRechargeActivity.class.getName(), next.getComponent().getClassName());
        }

        page = openPricePoints();
        // Until the new dialog shows, the latest dialog is the dismissed one from the first visit.
        await(() -> ShadowDialog.getLatestDialog().isShowing() ? true : null);
        Dialog overLimit = latestDialog();
        assertEquals(page.getString(R.string.vivo_pay_recharge_vcoin), text(overLimit, R.id.dialog_negative_button));
        overLimit.findViewById(R.id.dialog_negative_button).performClick();
        assertEquals(checkout.getPackageName(), started(VCoinRechargeActivity.class).getStringExtra("clientPkgName"));
    }

    @Test
    public void vcoinProductsLoadWithTheServerDefaultSelected() throws Exception {
        openCheckout("1.50", true);
        Activity page = openRecharge();
        GridView grid = awaitGrid(page, 3);
        shadowOf(Looper.getMainLooper()).idle();

        // Index 1 is the server's default: 500 V-Coin for ₹400, so the ratio tip reads 500 / 400 =
        // 1.25. The account line shows the email of the account app stub's user.
        assertEquals("500", cell(grid, 1, R.id.tv_vcoin_amount));
        assertEquals(page.getString(R.string.vivo_pay_vcoin_recharge_currency_price, "₹", "400"),
                cell(grid, 1, R.id.tv_currency_price));
        assertEquals(page.getString(R.string.vivo_pay_vcoin_recharge_amount_submit, "500"),
                ((TextView) page.findViewById(R.id.btn_submission_of_recharge)).getText().toString());
        assertEquals(page.getString(R.string.vivo_pay_vcoin_recharge_ratio_tip, "1.25"),
                ((TextView) page.findViewById(R.id.tv_v_coin_recharge_ratio_tip)).getText().toString());
        assertEquals(page.getString(R.string.vivo_pay_vcoin_account_info, page.getString(R.string.vivo_pay_vivo),
                AccountAppStub.user().email), ((TextView) page.findViewById(R.id.tv_account_info)).getText().toString());
    }

    @Test
    public void rechargeOrderGoesToTheCheckoutWhichPaysIt() throws Exception {
        openCheckout("1.50", true);
        Activity page = openRecharge();
        GridView grid = awaitGrid(page, 3);
        // Index 0 is 100 V-Coin, which at 1.25 costs 100 / 1.25 = 80.00.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.btn_submission_of_recharge).performClick();
        await(() -> page.isFinishing() ? true : null);

        // The recharge order comes back as PayParams; the checkout turns into that order and drops
        // the v-coin row. Paying it opens the channel page at 80.00, and the stub holds a trade
        // for its partner order id.
        Map<String, String> order = ((PayParams) handBack(page, Activity.RESULT_OK, checkout, request)
                .getSerializableExtra("params")).getParams();
        assertEquals("100 V-Coin", order.get("productName"));
        awaitText(checkout, R.id.tv_name_of_commodity, "100 V-Coin");
        assertNull(row(null));
        checkout.findViewById(R.id.btn_submission_of_payments).performClick();
        assertEquals("80.00", ((Map<?, ?>) started(WebPayActivity.class).getSerializableExtra("order"))
                .get("payOrderAmount"));
        assertNotNull(PayServerStub.tradeOrderNum("1001", order.get("partnerOrderId")));
    }

    @Test
    @Config(qualifiers = "en-rID")
    public void noProductsOnSaleGiveTheCheckoutsNotSupportedToast() throws Exception {
        openCheckout("1.50", true);
        Activity page = openRecharge();
        await(() -> page.isFinishing() ? true : null);

        handBack(page, 100, checkout, request);
        assertEquals(checkout.getString(R.string.vivo_pay_not_support_this_product), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAfterTheServerRejectsTheTokenLoadsTheProducts() throws Exception {
        openCheckout("1.50", true);
        // With every token revoked the product load is rejected and the page asks for a login;
        // logging in again loads the three products and dismisses the dialog.
        OpenTokens.revokeAll();
        Activity page = openRecharge();
        await(() -> ShadowDialog.getLatestDialog());
        Dialog login = latestDialog();
        login.findViewById(R.id.dialog_positive_button).performClick();

        awaitLoggedIn();
        awaitGrid(page, 3);
        assertFalse(login.isShowing());
    }
}
