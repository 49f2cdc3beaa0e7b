/*
 * Runs the checkout with the pay, account and tracking servers started, the account app installed
 * and account permissions granted. It checks logging in from the v-coin row, re-login after the
 * pay or account server rejects a token, and the tracking reports of the exit dialog. The helpers
 * build on each other: startCheckout opens a new order's checkout, openCheckout also waits for the
 * v-coin row, and logInFromVcoinRow signs in on the phone first and returns once the row shows the
 * logged-in state. Login state lives in two static account singletons, which are cleared by
 * reflection before and after every test.
 */
package com.vivo.unionpay.embedded.pay.main.ui.activity;

import static com.vivo.unionpay.embedded.pay.main.ui.activity.PayResultActivityTest.await;
import static com.vivo.unionpay.embedded.pay.main.ui.activity.PayResultActivityTest.checkoutOpenedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.stubs.AccountAppStub;
import com.vivo.stubs.AccountServerStub;
import com.vivo.stubs.OpenTokens;
import com.vivo.stubs.PayServerStub;
import com.vivo.stubs.TrackServerStub;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.apk.ApkAccountManager;
import com.vivo.unionpay.embedded.pay.account.manager.AccountManager;
import com.vivo.unionpay.sdk.PaySdkManager;
import com.vivo.unionpay.sdk.open.VivoPayInfo;

import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The checkout on an overseas phone in Indonesia (v-coin offered, reports sent), app 1001. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rID")
public class CheckoutAccountTest {
    private static final String APP_ID = "1001";
    private CheckoutActivity checkout;

    @Before
    public void setUp() throws Exception {
        PayServerStub.INSTANCE.start();
        AccountServerStub.get().start();
        TrackServerStub.get().start();
        // Clearing the earlier reports lets report() find only the events of this test.
        TrackServerStub.get().clear();
        AccountAppStub.install(AccountAppStub.VERSION_CODE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_CONTACTS);
        // Clearing here as well as after each test removes login state left behind by another test
        // class.
        forgetLogin();
    }

    /** No login state in the pay program, as in a new process (also for the other tests). */
    @After
    public void forgetLogin() throws Exception {
        // Setting the static instance fields to null makes the next getInstance() build a fresh
        // manager; setAccessible allows the write even if the fields are not public.
        for (java.lang.reflect.Field field : new java.lang.reflect.Field[] {
                AccountManager.class.getDeclaredField("sInstance"),
                ApkAccountManager.class.getDeclaredField("sManagerInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The game pays a new order; the checkout is open once its pay methods are listed. */
    private void openCheckout() throws InterruptedException {
        startCheckout();
        await(() -> vcoinRow(R.id.tv_vcoin_action));
    }

    private void startCheckout() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // System.nanoTime() gives each transaction number a new value, so each call is a new order
        // for the pay server.
        VivoPayInfo order = new VivoPayInfo.Builder().setAppId(APP_ID).setTransNo("cp-" + System.nanoTime())
                .setProductName("Gems").setProductPrice("1.50").setSign("s1").setSignType("MD5").build();
        // The game's result callback is not needed here and does nothing.
        PaySdkManager.getInstance().pay(game, order, code -> { });
        // checkoutOpenedBy builds the checkout from the intent that the pay call started from the
        // game activity.
        checkout = checkoutOpenedBy(game).setup().get();
    }

    /** Logged in from the v-coin row while signed in on the phone; then the row is waited for. */
    private void logInFromVcoinRow(String name) throws InterruptedException {
        // Because the user is signed in on the phone first, tapping the row logs in without the
        // account app's login screen.
        AccountAppStub.signIn(name);
        openCheckout();
        vcoinRow(R.id.tv_vcoin_action).performClick();
        awaitLoggedInRow();
    }

    /** A new checkout whose init the pay server rejects (20007): its login prompt's "log in" is tapped. */
    private Dialog tapLogInOnPromptOfNextCheckout() throws InterruptedException {
        startCheckout();
        // Waits until a dialog is showing. The prompt is returned so tests can tap it again or
        // check that it closed.
        Dialog prompt = await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() ? latest : null;
        });
        assertEquals("Your login has expired. Please log in again.",
                ((TextView) prompt.findViewById(R.id.dialog_message)).getText().toString());
        prompt.findViewById(R.id.dialog_positive_button).performClick();
        return prompt;
    }

    /** A view of the v-coin row, once the row is shown. */
    private <V extends View> V vcoinRow(int id) {
        // The v-coin row is the one whose action view is visible. The requested view comes from
        // that row, and null means the row isn't shown yet, which keeps await polling.
        ViewGroup list = checkout.findViewById(R.id.payment_method_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View action = list.getChildAt(i).findViewById(R.id.tv_vcoin_action);
            if (action.getVisibility() == View.VISIBLE) {
                return list.getChildAt(i).findViewById(id);
            }
        }
        return null;
    }

    /** Waits until the v-coin row offers recharge and shows the balance the server gives a logged-in user. */
    private void awaitLoggedInRow() throws InterruptedException {
        String recharge = checkout.getString(R.string.vivo_pay_vcoin_account_recharge);
        await(() -> {
            TextView action = vcoinRow(R.id.tv_vcoin_action);
            return action != null && recharge.contentEquals(action.getText()) ? action : null;
        });
        // Logged in, the row's tip must show a balance of 0, and the manager must hold an open id
        // and token that OpenTokens accepts for app 1001.
        assertEquals(checkout.getString(R.string.vivo_pay_vcoin_balance, "0"),
                ((TextView) vcoinRow(R.id.tv_method_tip)).getText().toString());
        assertTrue(OpenTokens.isValid(AccountManager.getInstance().getOpenId(), APP_ID,
                AccountManager.getInstance().getOpenToken()));
    }

    /** The first report of this event at the tracking stand-in, waited for. */
    private static Map<String, String> report(String eventId) throws InterruptedException {
        // Each report is a map of string fields; await keeps polling while no report with this
        // eventId has arrived.
        return await(() -> TrackServerStub.get().reports().stream()
                .filter(r -> eventId.equals(r.get("eventId"))).findFirst().orElse(null));
    }

    @Test
    public void exitDialogClickReachesTrackingServer() throws Exception {
        openCheckout();
        // The header's left button opens the exit dialog. Its positive button is the continue
        // choice, as the reported button_name shows.
        checkout.findViewById(R.id.header_title_view).findViewById(R.id.left_layout).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive_button).performClick();

        // Each tap is reported as its own event. The dialog's report carries the button text, the
        // checkout's package name under two keys, and a non-empty uuid.
        assertEquals("1", report("050|001|02|036").get("type"));
        Map<String, String> report = report("050|002|01|036");
        assertEquals(checkout.getString(R.string.vivo_pay_exit_continue), report.get("button_name"));
        assertEquals("1", report.get("is_vcoin"));
        assertEquals(checkout.getPackageName(), report.get("package_name"));
        assertEquals(checkout.getPackageName(), report.get("package"));
        assertEquals("36", report.get("appId"));
        assertEquals("ID", report.get("cm"));
        assertEquals("1630", report.get("app_version_code"));
        assertFalse(report.get("uuid").isEmpty());
    }

    @Test
    public void vcoinRowLogInGoesToAccountAppAndBackLoggedIn() throws Exception {
        openCheckout();
        vcoinRow(R.id.tv_vcoin_action).performClick();
        // Repeats finishLogin until it returns non-null, which completes bob's login in the
        // account app.
        await(() -> AccountAppStub.finishLogin(checkout, "bob"));

        awaitLoggedInRow();
    }

    @Test
    public void signedInOnPhoneLogInGetsTokenWithoutLeaving() throws Exception {
        logInFromVcoinRow("alice");

        // Null here: alice was already signed in on the phone, so there is no account-app login to
        // finish.
        assertNull(AccountAppStub.finishLogin(checkout, "alice"));
        // The pay program's open id must equal the one the account app holds for the checkout's
        // package.
        assertEquals(ApkAccountManager.getInstance().getOpenId(),
                ApkAccountManager.getInstance().getAccountInfo(checkout.getPackageName()).getOpenId());
    }

    @Test
    public void payServerRejectingTheTokenPromptsToLogInAgain() throws Exception {
        logInFromVcoinRow("carl");
        // Revoking every open token makes the pay server reject the next checkout's init.
        OpenTokens.revokeAll();

        Dialog prompt = tapLogInOnPromptOfNextCheckout();
        // Because carl is still signed in on the phone, tapping log in restores the login without
        // the account app, and the prompt closes.
        awaitLoggedInRow();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void rejectedAccountTokenLogsInAgainThroughTheAccountApp() throws Exception {
        logInFromVcoinRow("dana");
        // With the account app's token expired, the first tap on the prompt leaves the pay program
        // logged out, which the following await waits for.
        AccountAppStub.expireToken();

        Dialog prompt = tapLogInOnPromptOfNextCheckout(); // the account server rejects the token
        await(() -> AccountManager.getInstance().isLoggedIn() ? null : true);
        // The prompt is still shown after the first tap, so a second tap on its log-in button
        // sends the user through the account app.
        prompt.findViewById(R.id.dialog_positive_button).performClick();
        await(() -> AccountAppStub.finishLogin(checkout, "dana"));
        awaitLoggedInRow();
        assertFalse(prompt.isShowing());
    }
}
