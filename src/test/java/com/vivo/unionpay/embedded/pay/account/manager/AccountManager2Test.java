package com.vivo.unionpay.embedded.pay.account.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.vivo.stubs.AccountAppStub;
import com.vivo.stubs.AccountAppStub.User;
import com.vivo.stubs.AccountServerStub;
import com.vivo.stubs.OpenTokens;
import com.vivo.stubs.PayServerStub;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.account.apk.ApkAccountManager;
import com.vivo.unionpay.embedded.pay.account.login.callback.LoginCallback;
import com.vivo.unionpay.embedded.pay.main.ui.activity.VCoinRechargeActivity;
import com.vivo.unionpay.sdk.PaySdkManager;
import com.vivo.unionpay.sdk.open.VivoPayInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountManager2Test {
    private static final String APP_ID = "1001";

    /** What the screens hear: "success", "failure <code>", "invalid <isJump>", "jump". */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final LoginCallback callback = new LoginCallback() {
        public void onLoginSuccess(String openId, String openToken) { heard.add("success"); }
        public void onLoginFailure(int errorCode) { heard.add("failure " + errorCode); }
        public void onTokenInvalid(boolean isJump) { heard.add("invalid " + isJump); }
        public void onJumpAccount() { heard.add("jump"); }
    };
    private Activity activity;
    private AccountManager2 manager;

    @Before
    public void setUp() throws Exception {
        AccountServerStub.get().start();
        forgetLogin();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = AccountManager2.getInstance();
    }

    /** No login state in the pay program, as in a new process (also for the other tests). */
    @After
    public void forgetLogin() throws Exception {
        for (java.lang.reflect.Field field : new java.lang.reflect.Field[] {
                AccountManager2.class.getDeclaredField("sInstance"),
                ApkAccountManager.class.getDeclaredField("sManagerInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A phone with the account app and this user signed in; the game pays an order of app 1001. */
    private User signedInPaying(boolean overseas, String name) {
        AccountAppStub.install(AccountAppStub.VERSION_CODE, overseas);
        User user = AccountAppStub.signIn(name);
        PaySdkManager.getInstance().pay(activity, new VivoPayInfo.Builder().setAppId(APP_ID).build(), code -> { });
        return user;
    }

    private void awaitHeard(int count) throws InterruptedException {
        for (int i = 0; i < 200 && heard.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(count, heard.size());
    }

    @Test
    public void domesticPhoneGivesTheAccountsOpenidAndOpentoken() throws Exception {
        User user = signedInPaying(false, "dora");

        manager.login(activity, callback);
        awaitHeard(1);

        assertEquals(List.of("success"), heard);
        assertEquals(user.openid, manager.getOpenId());
        assertTrue(OpenTokens.isValid(user.openid, activity.getPackageName(), manager.getOpenToken()));
        assertEquals(user.openid, manager.getUserId());
        assertEquals(user.email, manager.getAccountName());
    }

    @Test
    public void payServerRejectingTheOpenTokenOnVcoinPageAsksToLogInAgain() throws Exception {
        PayServerStub.INSTANCE.start();
        signedInPaying(true, "erin");
        manager.login(activity, callback);
        awaitHeard(1);
        OpenTokens.revokeAll();

        Intent intent = new Intent().putExtra("clientPkgName", "com.example.game");
        Robolectric.buildActivity(VCoinRechargeActivity.class, intent).setup();
        Dialog prompt = null;
        for (int i = 0; i < 200 && prompt == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            prompt = ShadowDialog.getLatestDialog();
        }
        assertNotNull("no login prompt after 20007", prompt);

        prompt.findViewById(R.id.dialog_positive_button).performClick();
        for (int i = 0; i < 200 && prompt.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(prompt.isShowing());
        assertTrue(OpenTokens.isValid(manager.getOpenId(), APP_ID, manager.getOpenToken()));
    }
}
