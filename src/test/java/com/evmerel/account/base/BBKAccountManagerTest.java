/*
 * Robolectric tests of BBKAccountManager and the HTTP layer beneath it, against AccountServerStub
 * and AccountAppStub. They cover login state read from the system account, login through the
 * account type and its update listener, account info and open tokens from the server, request
 * signing with the security SDK on and off, and HttpConnect's answers without network. setUp
 * starts the server and installs the account app before fetching the manager. The await helper
 * here is shared with AccountAppJobsTest; it polls a result slot while running the main looper.
 */
package com.evmerel.account.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import com.evmerel.account.base.constant.RequestUrlConstants;
import com.evmerel.account.base.utils.security.SecurityErrorImp;
import com.evmerel.account.base.utils.security.SecurityFactory;
import com.evmerel.account.base.utils.security.SecurityKeySDKImp;
import com.vivo.stubs.AccountAppStub;
import com.vivo.stubs.AccountAppStub.User;
import com.vivo.stubs.AccountServerStub;
import com.vivo.stubs.OpenTokens;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BBKAccountManagerTest {
    private Context mContext;
    private BBKAccountManager mManager;

    @Before
    public void setUp() throws Exception {
        AccountServerStub.get().start();
        AccountAppStub.install();
        mContext = RuntimeEnvironment.getApplication();
        mManager = BBKAccountManager.getInstance(mContext);
    }

    /** Waits (up to 10 s, running the main looper) for a result a background request delivers. */
    static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit; after a timeout the slot's null is returned and
        // the caller's JSON parse fails instead.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            // Each round runs queued main-thread work, since answers may be posted to the main
            // looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result.get();
    }

    @Test
    public void loginStateAndAccountFieldsComeFromTheSystemAccount() {
        // Before any sign-in there is no login and openid is null.
        assertFalse(mManager.isLogin());
        assertNull(mManager.getOpenid());

        User user = AccountAppStub.signIn("alice");
        assertTrue(mManager.isLogin());
        assertEquals(user.openid, mManager.getOpenid());
        assertEquals(user.sk, mManager.getSk());
        assertEquals(user.vivotoken(), mManager.getvivoToken());
        assertEquals(user.email, mManager.getEmail());
        assertEquals(user.phonenum, mManager.getPhonenum());
    }

    @Test
    public void loginThroughTheAccountTypeTellsTheUpdateListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Account[]> updates = new ArrayList<>();
        mManager.registBBKAccountsUpdateListener(updates::add);

        // The package, detail and jump-page strings must come back unchanged in the options given
        // to finishLogin, along with the activity's toString as fromcontext.
        mManager.accountLogin(mContext.getPackageName(), "VivoUnionApk_Game_com.example.game", "2", activity);
        Bundle options = AccountAppStub.finishLogin(activity, "bob");
        assertEquals(mContext.getPackageName(), options.getString("loginpkgName"));
        assertEquals("VivoUnionApk_Game_com.example.game", options.getString("fromDetail"));
        assertEquals("2", options.getString("loginJumpPage"));
        assertEquals(activity.toString(), options.getString("fromcontext"));
        // Login gives one update whose first account is "bob"; signOut adds a second.
        assertEquals(1, updates.size());
        assertEquals("bob", updates.get(0)[0].name);
        assertTrue(mManager.isLogin());

        AccountAppStub.signOut();
        assertEquals(2, updates.size());
        assertFalse(mManager.isLogin());
    }

    @Test
    public void accountInfoFromTheServerWithValidAndInvalidToken() throws Exception {
        User user = AccountAppStub.signIn("carol");
        AtomicReference<String> result = new AtomicReference<>();
        PresenterFactory.getAccountInfoPresenter().getAccountInfoForResult(false, null, result::set);
        JSONObject info = new JSONObject(await(result));
        assertEquals("carol", info.getString("username"));
        assertEquals(user.openid, info.getString("openid"));
        assertEquals(user.phonenum, info.getString("phonenum"));
        assertEquals(user.email, info.getString("email"));
        assertEquals(user.sk, info.getString("sk"));
        assertEquals(user.vivotoken(), info.getString("vivotoken"));

        // After expireToken the same request answers stat 441 instead of account fields.
        AccountAppStub.expireToken();
        result.set(null);
        PresenterFactory.getAccountInfoPresenter().getAccountInfoForResult(false, null, result::set);
        assertEquals(441, new JSONObject(await(result)).getInt("stat"));
    }

    @Test
    public void openTokenForAnAppIdDomesticAndOverseas() throws Exception {
        User user = AccountAppStub.signIn("dave");
        AtomicReference<String> result = new AtomicReference<>();
        mManager.getOpenToken("app-1", result::set);
        JSONObject domestic = new JSONObject(await(result));
        assertEquals("dave", domestic.getString("username"));
        assertEquals(user.openid, domestic.getString("openid"));
        assertTrue(OpenTokens.isValid(user.openid, mContext.getPackageName(), domestic.getString("opentoken")));
        // The active network is saved, removed so the request answers stat 13, then restored so
        // the overseas part below runs with network.
        ConnectivityManager connectivity = mContext.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        result.set(null);
        mManager.getOpenToken("app-1", result::set);
        assertEquals(13, new JSONObject(await(result)).getInt("stat"));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Overseas, the answer uses the keys partnerOpenid and openToken, unlike the domestic
        // openid and opentoken, and the token is valid for "app-1".
        AccountAppStub.install(AccountAppStub.VERSION_CODE, true);
        mManager = BBKAccountManager.getInstance(mContext);
        user = AccountAppStub.signIn("dave");
        result.set(null);
        mManager.getOpenToken("app-1", result::set);
        JSONObject overseas = new JSONObject(await(result));
        assertEquals(user.partnerOpenid("app-1"), overseas.getString("partnerOpenid"));
        assertTrue(OpenTokens.isValid(user.partnerOpenid("app-1"), "app-1", overseas.getString("openToken")));
        result.set(null);
        // An empty app id answers stat 1.
        mManager.getOpenToken("", result::set);
        assertEquals(1, new JSONObject(await(result)).getInt("stat"));
    }

    @Test
    public void requestsAreSignedWithTheSecuritySdkOnAndOff() throws Exception {
        User user = AccountAppStub.signIn("erin");
        // The same signed request is sent with the security SDK enabled and disabled; the factory
        // then gives SecurityKeySDKImp or SecurityErrorImp.
        for (boolean enabled : new boolean[] {true, false}) {
            BBKAccountManager.setSecuritySDKEnable(enabled);
            assertEquals(enabled ? SecurityKeySDKImp.class : SecurityErrorImp.class,
                    SecurityFactory.createSecurityWrap(mContext).getClass());

            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", user.authToken());
            AtomicReference<String> body = new AtomicReference<>();
            // The callback records "code data" so one string carries both.
            new HttpConnect(mContext, null, null).connect(RequestUrlConstants.ACCOUNT_GETTOKEN_URL_ORGINAL, null,
                    params, HttpConnect.CONNECT_TYPE_HTTPCONNECTION_PARAM_POST, 0, null, new HttpResponed() {
                        @Override
                        public void respond(HttpConnect connect, Object tag, int code, String data) {
                            body.set(code + " " + data);
                        }

                        @Override
                        public void respond(HttpConnect connect, Object tag, int code, Bitmap data) {
                        }
                    });
            // connect writes an "s" entry into the caller's params map, "2|-1" in both modes.
            assertEquals("2|-1", params.get("s"));
            // substring(4) skips the "300 " prefix; the rest is JSON holding the user's openid.
            assertTrue(body.get(), body.get().startsWith("300 "));
            assertEquals(user.openid, new JSONObject(body.get().substring(4)).getString("openid"));
        }
    }

    @Test
    public void getOnABareQueryMarkThenNoNetworkAnswerWithEachRequestsId() {
        List<String> answers = new ArrayList<>();
        // Each answer is recorded with its request's tag, showing which request it belongs to.
        HttpResponed callback = new HttpResponed() {
            @Override
            public void respond(HttpConnect connect, Object tag, int code, String data) {
                answers.add(tag + " " + code);
            }

            @Override
            public void respond(HttpConnect connect, Object tag, int code, Bitmap data) {
            }
        };
        HttpConnect connect = new HttpConnect(mContext, null, null);
        connect.setappendGreneralInfomation(false);
        // A GET to the avatar URL ending in a bare "?" answers 300.
        connect.connect(RequestUrlConstants.ACCOUNT_GET_AVATAR_URL + "?", null, null,
                HttpConnect.CONNECT_TYPE_HTTPCONNECTION_GET, 0, "first", callback);
        // With the network removed the second request answers 202; the list is checked without
        // await, so both answers have arrived by the time connect returns.
        shadowOf(mContext.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        connect.connect(RequestUrlConstants.ACCOUNT_GET_AVATAR_URL, null, null,
                HttpConnect.CONNECT_TYPE_HTTPCONNECTION_GET, 0, "second", callback);
        assertEquals(Arrays.asList("first 300", "second 202"), answers);
    }
}
