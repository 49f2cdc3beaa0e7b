/*
 * Robolectric tests that drive the account library against AccountServerStub and AccountAppStub
 * and check what reaches the caller: change notices, account info, tokens, password checks, photo
 * and retrieved info from the service and server, and the account app screens the library starts.
 * setUp starts the server, installs the account app, fetches BBKAccountManager and builds a host
 * Activity. reinstall repeats the install and fetch for another version code or overseas flag.
 * Background answers land in mResult and are collected with BBKAccountManagerTest.await, which
 * idles the main looper while it polls.
 */
package com.evmerel.account.base;

import static com.evmerel.account.base.BBKAccountManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.evmerel.account.base.abspresenter.AbsVerifyPasswordPresenter;
import com.evmerel.account.base.manager.GetAccountInfoAidlManager;
import com.evmerel.account.base.manager.GetOpenidVivoTokenAidlManager;
import com.evmerel.account.base.presenter.AccountFindPwdPresenter;
import com.evmerel.account.base.presenter.ToVivoAccountPresenter;
import com.vivo.stubs.AccountAppStub;
import com.vivo.stubs.AccountAppStub.User;
import com.vivo.stubs.AccountServerStub;
import com.vivo.stubs.OpenTokens;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The jobs that go through the account app's AIDL service, its screens, and the server's other paths. */
@RunWith(RobolectricTestRunner.class)
public class AccountAppJobsTest {
    private Context mContext;
    private Activity mActivity;
    /**
     * Shared result slot for every callback here; await returns as soon as it is non-null, so it
     * must be cleared before each new request or the previous answer comes back.
     */
    private final AtomicReference<String> mResult = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        AccountServerStub.get().start();
        AccountAppStub.install();
        mContext = RuntimeEnvironment.getApplication();
        // The manager is fetched only after the account app is installed; reinstall keeps the same
        // order.
        BBKAccountManager.getInstance(mContext);
        // A started Activity acts as the calling context for screen launches and is the value
        // echoed back as fromcontext.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Installs the account app again with the given version code and overseas flag, fetches the
     * manager again and clears mResult so the next await waits for a new answer.
     */
    private void reinstall(int versionCode, boolean overseas) {
        AccountAppStub.install(versionCode, overseas);
        BBKAccountManager.getInstance(mContext);
        mResult.set(null);
    }

    /**
     * Gives the component the package manager resolves for an intent, for comparison with the
     * screen constants of AccountAppStub.
     */
    private ComponentName resolve(Intent intent) {
        return mContext.getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName();
    }

    @Test
    public void accountChangesReachTheListenerThroughTheService() throws Exception {
        List<String> changes = new ArrayList<>();
        AidlManagerFactory.getAccountChangeAidlManager().registerOnAccountsChangeListeners(changes::add);
        // Idling runs any main-thread work queued by the registration before the sign-in happens.
        shadowOf(Looper.getMainLooper()).idle();

        AccountAppStub.signIn("frank");
        shadowOf(Looper.getMainLooper()).idle();
        // One sign-in gives exactly one notice: a JSON string with stat "-1" and the account name
        // as msg.
        assertEquals(1, changes.size());
        JSONObject change = new JSONObject(changes.get(0));
        assertEquals("-1", change.getString("stat"));
        assertEquals("frank", change.getString("msg"));
    }

    @Test
    public void accountInfoThroughTheServiceThenTheServerDomesticAndOverseas() throws Exception {
        User user = AccountAppStub.signIn("gina");
        GetAccountInfoAidlManager manager = AidlManagerFactory.getAccountInfoAidlManager();
        manager.registeonAccountInfoRemouteResultListeners(mResult::set);
        // In the domestic case the openid is the user's own and the opentoken is valid for this
        // app's package, not for "app-2".
        manager.getAccountInfoForExternalApp(false, "app-2", mActivity);
        JSONObject domestic = new JSONObject(await(mResult));
        assertEquals("gina", domestic.getString("username"));
        assertEquals(user.openid, domestic.getString("openid"));
        assertTrue(OpenTokens.isValid(user.openid, mContext.getPackageName(), domestic.getString("opentoken")));

        reinstall(AccountAppStub.VERSION_CODE, true);
        user = AccountAppStub.signIn("gina");
        // After reinstall the manager and its listener are set up again; overseas, the openid is
        // the partner openid for "app-2" and the token is valid for "app-2" itself.
        manager = AidlManagerFactory.getAccountInfoAidlManager();
        manager.registeonAccountInfoRemouteResultListeners(mResult::set);
        manager.getAccountInfoForExternalApp(false, "app-2", mActivity);
        JSONObject overseas = new JSONObject(await(mResult));
        assertEquals(user.partnerOpenid("app-2"), overseas.getString("openid"));
        assertTrue(OpenTokens.isValid(user.partnerOpenid("app-2"), "app-2", overseas.getString("opentoken")));
    }

    @Test
    public void openidAndVivotokenStraightFromTheService() throws Exception {
        User user = AccountAppStub.signIn("hank");
        GetOpenidVivoTokenAidlManager.getInstance().getAccountData(
                (name, openid, token, isAuthToken) -> mResult.set(name + " " + openid + " " + token + " " + isAuthToken));
        // The four callback values are joined with spaces; isAuthToken is expected to be false.
        assertEquals("hank " + user.openid + " " + user.vivotoken() + " false", await(mResult));
    }

    @Test
    public void passwordCheckedByTheServerRenewsTheToken() throws Exception {
        User user = AccountAppStub.signIn("ivy");
        AbsVerifyPasswordPresenter presenter = PresenterFactory.getVerifyPasswordPresenter();
        // A wrong password comes back as a JSON answer whose msg is "wrong password", not as a
        // thrown error.
        presenter.verifyPassword(null, "wrong", false, mResult::set);
        assertEquals("wrong password", new JSONObject(await(mResult)).getString("msg"));

        // Expiring the token first shows that a correct password both answers stat 200 and leaves
        // AccountBase holding the user's new auth token.
        AccountAppStub.expireToken();
        mResult.set(null);
        presenter.verifyPassword(null, user.password, false, mResult::set);
        assertEquals(200, new JSONObject(await(mResult)).getInt("stat"));
        assertEquals(user.authToken(), AccountBase.getInstance().getToken());
    }

    @Test
    public void passwordCheckedByTheAccountAppScreen() throws Exception {
        User user = AccountAppStub.signIn("jack");
        // The library starts the VERIFY screen with this package as pkgName; answerVerify supplies
        // the password, and the answer carries VERIFY_SUCCESS and the activity's toString as
        // fromcontext.
        BBKAccountManager.getInstance(mContext).verifyPasswordInfo(1, mContext.getPackageName(), mActivity, mResult::set);
        shadowOf(Looper.getMainLooper()).idle();
        Intent verify = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(AccountAppStub.VERIFY, resolve(verify));
        assertEquals(mContext.getPackageName(), verify.getStringExtra("pkgName"));
        assertTrue(AccountAppStub.answerVerify(verify, user.password));
        JSONObject answer = new JSONObject(await(mResult));
        assertEquals(AccountAppStub.VERIFY_SUCCESS, answer.getInt("stat"));
        assertEquals(mActivity.toString(), answer.getString("fromcontext"));

        // With version code 4020 and the overseas flag, the same call answers stat -4 instead of a
        // screen result.
        reinstall(4020, true);
        BBKAccountManager.getInstance(mContext).verifyPasswordInfo(1, mContext.getPackageName(), mActivity, mResult::set);
        assertEquals(-4, new JSONObject(await(mResult)).getInt("stat"));
    }

    @Test
    public void accountPhotoUrl() throws Exception {
        User user = AccountAppStub.signIn("kate");
        // Both outcomes are written as "stat text", so an error shows in the failed assertion.
        PresenterFactory.getAccountPhotoPresenter().getAccountPhoto(new OnAccountPhotoDataListener() {
            @Override
            public void onPhotoLoad(int stat, String avatarUrl) {
                mResult.set(stat + " " + avatarUrl);
            }

            @Override
            public void onPhotoError(int stat, String msg) {
                mResult.set(stat + " " + msg);
            }
        });
        // The avatar URL is built from the user's uuid, with stat 200.
        assertEquals("200 https://api-home.example/avatar/" + user.uuid + ".png", await(mResult));
    }

    @Test
    public void retrievedInfoTellsTheBoundEmail() throws Exception {
        AccountAppStub.signIn("liam");
        PresenterFactory.getRetrievedInfoPresenter().retrievedAccount(mResult::set);
        JSONObject info = new JSONObject(await(mResult));
        // The server answers stat 34 with msg "true", and the same value is kept in AccountBase.
        assertEquals(34, info.getInt("stat"));
        assertEquals("true", info.getString("msg"));
        assertEquals("true", AccountBase.getInstance().getRetrievedInfo());
    }

    @Test
    public void findPasswordOpensTheAccountAppScreenForResult() {
        AccountFindPwdPresenter.accountFindPwd(7, false, mActivity);
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(AccountAppStub.FIND_PASSWORD, resolve(started.intent));
        // getBooleanExtra defaults to true here, so the assertion passes only if findphone was put
        // as false.
        assertFalse(started.intent.getBooleanExtra("findphone", true));
    }

    @Test
    public void accountCentreOpensByLauncherOrMainScreen() {
        // Signed out on the default install, the launcher intent reaches ACCOUNT_CENTRE and
        // carries this package as loginpkgName.
        assertTrue(ToVivoAccountPresenter.toVivoAccount(mActivity));
        Intent launcher = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(AccountAppStub.ACCOUNT_CENTRE, resolve(launcher));
        assertEquals(mContext.getPackageName(), launcher.getStringExtra("loginpkgName"));

        // On version 5000 with a signed-in user the intent uses the main screen action instead,
        // resolving to the same component.
        reinstall(5000, false);
        AccountAppStub.signIn("mia");
        assertTrue(ToVivoAccountPresenter.toVivoAccount(mActivity));
        Intent mainScreen = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.evmerel.account.ACCOUNT_MAIN_SCREEN", mainScreen.getAction());
        assertEquals(AccountAppStub.ACCOUNT_CENTRE, resolve(mainScreen));
    }
}
