/*
 * Stand-in: the vendor phone and its account app (package com.evmerel.account) under Robolectric,
 * for the account client library. Not the real app: it installs the package with a version the
 * library accepts, the BBKOnLineService account type, the app's AIDL service and the activities the
 * library opens, and signs a named user in or out as the app would. AccountServerStub answers from
 * the user signed in here.
 */
package com.vivo.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import com.evmerel.account.aidl.ConnectServiceAIDL;
import com.evmerel.account.aidl.IAccountCallBack;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;

public final class AccountAppStub {
    public static final String PACKAGE = "com.evmerel.account";
    public static final String ACCOUNT_TYPE = "BBKOnLineService";
    public static final String AUTH_TOKEN_TYPE = "BBKOnLineServiceAuthToken";
    /** Passes every version gate of the library (AIDL 24 up to jump-to-store 6060). */
    public static final int VERSION_CODE = 6060;
    public static final String SERVICE_ACTION = "com.evmerel.account.aidlService";
    public static final ComponentName FIND_PASSWORD = activity("FindPasswordActivity");
    public static final ComponentName VERIFY = activity("AccountVerifyActivity");
    /** The account centre: actions ACCOUNT_MAIN_LAUNCHER and ACCOUNT_MAIN_SCREEN. */
    public static final ComponentName ACCOUNT_CENTRE = activity("AccountMainActivity");
    /** Answers of the verify screen (the library's Constants.RESPONE_SUCCESS). */
    public static final int VERIFY_SUCCESS = 1;
    /** Account change reported after a login (the library's Constants.REMOTE_LOGIN_SUC). */
    public static final int LOGIN_SUCCESS = -1;

    /** The library's process-wide singletons: cleared by install() as in a new process. */
    private static final String[][] LIBRARY_STATE = {
            {"com.evmerel.account.base.BBKAccountManager", "sInstance"},
            {"com.evmerel.account.base.utils.AccountBaseLib", "sContext"},
            {"com.evmerel.account.base.utils.AccountSystemProperties", "instance"},
            {"com.evmerel.account.base.utils.MainThreadHandler", "mHandler"},
            {"com.evmerel.account.base.AccountBase", "mAccountBase"},
            {"com.evmerel.account.base.AccountManagerProxy", "INSTANCE"},
            {"com.evmerel.account.base.AccountLoginProxy", "INSTANCE"},
            {"com.evmerel.account.base.presenter.AccountManagerLoginPresenter", "mInstance"},
            {"com.evmerel.account.base.AIDLManager", "mInstance"},
            {"com.evmerel.account.base.manager.AccountChangeAidlManager", "mInstance"},
            {"com.evmerel.account.base.manager.GetAccountInfoAidlManager", "mInstance"},
            {"com.evmerel.account.base.manager.GetOpenidVivoTokenAidlManager", "mInstance"},
            {"com.evmerel.account.base.manager.VerifyPwdAidlManager", "mInstance"},
    };

    private static volatile User sUser;
    private static AidlService sService;

    private AccountAppStub() {
    }

    /** A user of the account service; every field is made from the name. */
    public static final class User {
        public final String name;
        public final String openid;
        public final String uuid;
        public final String sk;
        public final String email;
        public final String phonenum;
        public final String password;
        final String vivotoken = "vt-" + UUID.randomUUID();
        volatile String authToken = "at-" + UUID.randomUUID();
        volatile boolean tokenValid = true;

        User(String name) {
            this.name = name;
            openid = hash("openid", name).substring(0, 16);
            uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
            sk = hash("sk", name).substring(0, 24);
            email = name + "@mail.example";
            phonenum = String.format("138%08d",
                    new BigInteger(hash("phone", name), 16).mod(BigInteger.valueOf(100000000)));
            password = "pw-" + name;
        }

        public String vivotoken() {
            return vivotoken;
        }

        public String authToken() {
            return authToken;
        }

        /** This user's openid as the app with this id sees it (overseas open token). */
        public String partnerOpenid(String appId) {
            return "po-" + hash(appId, openid).substring(0, 16);
        }

        boolean validVivotoken(String token) {
            return tokenValid && vivotoken.equals(token);
        }

        boolean validAuthToken(String token) {
            return tokenValid && authToken.equals(token);
        }
    }

    /** A domestic phone with the account app of VERSION_CODE and nobody signed in. */
    public static void install() {
        install(VERSION_CODE, false);
    }

    /**
     * A vendor phone (domestic or overseas) with the account app installed at this version code
     * (its version name is the code's digits joined with dots, e.g. 6060 gives "6.0.6.0") and
     * nobody signed in. Call it before each test: it also starts the account library as in a new
     * process, since Robolectric keeps static fields between tests.
     */
    public static void install(int versionCode, boolean overseas) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("vivo");
        ShadowSystemProperties.override("ro.vivo.product.overseas", overseas ? "yes" : "no");
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.setLongVersionCode(versionCode);
        info.versionName = String.join(".", String.valueOf(versionCode).split(""));
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        addActivity(FIND_PASSWORD);
        addActivity(VERIFY);
        addActivity(ACCOUNT_CENTRE, "com.evmerel.account.ACCOUNT_MAIN_LAUNCHER",
                "com.evmerel.account.ACCOUNT_MAIN_SCREEN");
        shadowOf(AccountManager.get(app)).addAuthenticator(ACCOUNT_TYPE);
        sService = new AidlService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(SERVICE_ACTION).setPackage(PACKAGE), new ComponentName(PACKAGE, PACKAGE + ".AidlService"),
                sService);
        signOut();
        for (String[] state : LIBRARY_STATE) {
            try {
                Field field = Class.forName(state[0]).getDeclaredField(state[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(state[0], e);
            }
        }
    }

    /** The signed-in user, or null. */
    public static User user() {
        return sUser;
    }

    /**
     * Signs the named user in, as after a login in the app: adds the account with its user data
     * and auth token (accounts update listeners hear it) and tells the AIDL callbacks. Anyone
     * signed in before is signed out first.
     */
    public static User signIn(String name) {
        return signIn(name, "");
    }

    /**
     * The user finishes the login page that AccountManager.addAccount opened over this activity:
     * signs the named user in and returns the login's options (loginpkgName, fromDetail,
     * fromcontext, loginJumpPage), or returns null when no login was asked for.
     */
    public static Bundle finishLogin(Activity activity, String name) {
        Bundle options = shadowOf(AccountManager.get(activity)).getNextAddAccountOptions();
        if (options != null) {
            signIn(name, options.getString("fromcontext"));
        }
        return options;
    }

    /** Removes the signed-in account (accounts update listeners hear it). */
    public static void signOut() {
        sUser = null;
        OpenTokens.revokeAll();
        AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
        for (Account account : manager.getAccountsByType(ACCOUNT_TYPE)) {
            manager.removeAccountExplicitly(account);
        }
    }

    /** The server no longer accepts the signed-in user's tokens (until a password check). */
    public static void expireToken() {
        sUser.tokenValid = false;
        OpenTokens.revokeAll();
    }

    /**
     * The user types a password into the verify screen this intent opened. A right one renews
     * the user's tokens' validity and answers the asking package's AIDL callback with
     * VERIFY_SUCCESS, a ticket and the intent's fromcontext; a wrong one answers nothing.
     */
    public static boolean answerVerify(Intent verifyIntent, String password) throws RemoteException {
        User user = sUser;
        if (user == null || !user.password.equals(password)) {
            return false;
        }
        user.tokenValid = true;
        IAccountCallBack callBack = sService.mCallbacks.get(verifyIntent.getStringExtra("pkgName"));
        if (callBack != null) {
            callBack.onAccountVerifyResult(VERIFY_SUCCESS, user.authToken, verifyIntent.getStringExtra("fromcontext"));
        }
        return true;
    }

    private static User signIn(String name, String fromContext) {
        signOut();
        User user = new User(name);
        Bundle data = new Bundle();
        data.putString("openid", user.openid);
        data.putString("vivotoken", user.vivotoken);
        data.putString("sk", user.sk);
        data.putString("email", user.email);
        data.putString("phonenum", user.phonenum);
        data.putString("uuid", user.uuid);
        data.putString("name", user.name);
        sUser = user;
        AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(name, ACCOUNT_TYPE);
        manager.addAccountExplicitly(account, user.password, data);
        manager.setAuthToken(account, AUTH_TOKEN_TYPE, user.authToken);
        for (IAccountCallBack callBack : sService.mCallbacks.values()) {
            try {
                callBack.onAccountsChange(LOGIN_SUCCESS, name, fromContext);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
        return user;
    }

    private static ComponentName activity(String name) {
        return new ComponentName(PACKAGE, PACKAGE + ".activity." + name);
    }

    private static void addActivity(ComponentName component, String... actions) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        for (String action : actions) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packageManager.addIntentFilterForActivity(component, filter);
        }
    }

    static String hash(String salt, String text) {
        return md5(salt + ":" + text);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's AIDL service. It acts as if in another process: the library reaches it through
     * the binder, so every call is marshalled as on a phone.
     */
    static final class AidlService extends ConnectServiceAIDL.Stub {
        final Map<String, IAccountCallBack> mCallbacks = new ConcurrentHashMap<>();
        private volatile boolean mAccountInfoAsked;

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        public void updateIntent(Intent intent) {
            mAccountInfoAsked = "accountinforemote".equals(intent.getStringExtra("aidlService"));
        }

        /** Keeps the package's callback; answers the account info the last intent asked for. */
        @Override
        public void registerCallBack(String pkgName, String signKey, IAccountCallBack callBack) throws RemoteException {
            mCallbacks.put(pkgName, callBack);
            User user = sUser;
            if (mAccountInfoAsked && user != null) {
                mAccountInfoAsked = false;
                callBack.onAccountInfoResult(user.name, user.openid, user.vivotoken, false);
            }
        }
    }
}
