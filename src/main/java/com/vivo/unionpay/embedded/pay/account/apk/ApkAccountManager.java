/*
 * Keeps the login state of the system account app and hands out per-package open tokens to
 * callers. login records a package's appId and callback, then either fetches a token through
 * TokenUpdater at once or opens the account app's login page. When the account listener later sees
 * the state flip to logged in, it rebuilds the cached account and retries the token fetch for
 * every package still waiting. The cached account, the per-package maps and the callbacks are
 * shared by all these paths. init must run before any other instance method, because it creates
 * the maps and the account manager.
 */
package com.vivo.unionpay.embedded.pay.account.apk;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.vivo.unionpay.util.DeviceUtils;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.embedded.pay.account.common.callback.LoginCallback;
import com.vivo.unionpay.embedded.pay.account.common.callback.TokenCallback;
import com.vivo.unionpay.embedded.pay.account.common.model.AccountInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理 vivo 账户 APK 的登录信息
 */
public class ApkAccountManager {
    private static final String TAG = "ApkAccountManager";
    private static final String LOGIN_PAGE = "2";
    private static final String FROM_DETAIL_PREFIX = "VivoUnionApk_Game_";
    private static final String ACCOUNT_PKG_NAME = "com.evmerel.account";
    private static ApkAccountManager sManagerInstance = null;
    private Context mAppContext;
    // vivo 帐号
    private BBKAccountManager mAccountManager;
    // vivo 帐号的相关信息
    private AccountInfo mVivoAccount;
    // cp 帐号的相关信息
    private Map<String, AccountInfo> mCpAccounts;
    /**
     * Maps a client package to the appId that login recorded for it; updateOpenToken can only
     * fetch a token for packages present here.
     */
    private Map<String, String> mCpAppId;
    // 用于获取 open token
    private TokenUpdater mTokenUpdater;
    // 各 cp 的登录回调
    private Map<String, LoginCallback> mCallbacks;

    /**
     * 单例模式,保证只有一个实例
     *
     * @return ApkAccountManager 实例
     */
    public static synchronized ApkAccountManager getInstance() {
        if (sManagerInstance == null) {
            sManagerInstance = new ApkAccountManager();
        }
        return sManagerInstance;
    }

    /**
     * 私有化构造函数
     */
    private ApkAccountManager() {
    }

    /**
     * The cached account is built here only when the account app already reports a login;
     * otherwise it stays null until the listener sees one. The listener field is set when the
     * instance is constructed, so it exists by the time it is registered here.
     */
    public void init(Application context) {
        mAccountManager = BBKAccountManager.getInstance(context);
        mAccountManager.registBBKAccountsUpdateListener(mAccountUpdateListener);
        // 关闭账户安全 SDK
        BBKAccountManager.setSecuritySDKEnable(false);

        mTokenUpdater = new TokenUpdater();
        mCpAccounts = new HashMap<>();
        mCpAppId = new HashMap<>();
        mCallbacks = new HashMap<>();
        mAppContext = context;
        if (mAccountManager.isLogin()) {
            initAccount();
        }
    }

    /**
     * 获取该 cp 的帐号信息
     *
     * @param clientPkg cp 的包名
     * @return {@link AccountInfo}
     */
    public AccountInfo getAccountInfo(String clientPkg) {
        // Returns null for a package that has not yet received a token through updateOpenToken.
        return mCpAccounts.get(clientPkg);
    }

    /**
     * 判断是否登录过 vivo 账户
     *
     * @return true：登录过 vivo 账户，false：未登录过 vivo 账户
     */
    public boolean isVivoLogin() {
        // Reflects the cached account, not a live query, so it reads false after logout() even
        // while the account app is still logged in.
        return mVivoAccount != null;
    }

    /**
     * 登录：已登录 vivo 账户时获取 open token，否则跳转到 vivo 账户登录页
     */
    public void login(Activity activity, String appId, String clientPkg, LoginCallback callback) {
        // 检查参数合法性
        if (activity == null || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(clientPkg) || callback == null) {
            // Bad input is only logged: the callback is not invoked, so the caller gets no answer
            // at all.
            Logger.error(TAG, "login params error");
            return;
        }
        // Both entries are stored before branching, because updateOpenToken reads the appId from
        // mCpAppId and the listener later walks mCallbacks to retry; a second login for the same
        // package replaces the earlier callback.
        mCpAppId.put(clientPkg, appId);
        mCallbacks.put(clientPkg, callback);
        if (isVivoLogin()) {
            updateOpenToken(clientPkg);
        } else {
            // 未登陆过vivo账户， 跳转到 vivo 账户登录页
            toVivoAccount(activity, clientPkg);
        }
    }

    public void toVivoAccount(Activity activity, String clientPkg) {
        // The caller's package and the client package joined to a fixed prefix are passed along
        // with the page value. The login result arrives later through mAccountUpdateListener, not
        // through this call.
        mAccountManager.accountLogin(activity.getPackageName(),
                FROM_DETAIL_PREFIX + clientPkg, LOGIN_PAGE, activity);
        LoginCallback callback = mCallbacks.get(clientPkg);
        if (callback != null) {
            callback.onLoginStart();
        }
    }

    /**
     * Dropping the callback keeps onAccountChanged from fetching a token for this package after a
     * later login.
     */
    public void onLoginCancel(String clientPkg) {
        mCallbacks.remove(clientPkg);
    }

    /**
     * The vivo account's token was rejected: it counts as logged out until it logs in again, so
     * login() opens the account app's login. Pending callbacks are kept for that login.
     */
    public void logout() {
        mVivoAccount = null;
    }

    /**
     * 初始化 vivo 账户的相关信息
     */
    private void initAccount() {
        // A snapshot of the account app's fields at this moment; the getters below read the
        // account manager live and can differ from it.
        mVivoAccount = new AccountInfo();
        mVivoAccount.setOpenId(mAccountManager.getOpenid());
        mVivoAccount.setSk(mAccountManager.getSk());
        mVivoAccount.setVivoToken(mAccountManager.getvivoToken());
        mVivoAccount.setEmail(mAccountManager.getEmail());
        mVivoAccount.setPhoneNum(mAccountManager.getPhonenum());
    }

    public String getOpenId() {
        return mAccountManager.getOpenid();
    }

    public String getToken() {
        return mAccountManager.getvivoToken();
    }

    public String getEmail() {
        return mAccountManager.getEmail();
    }

    public String getPhoneNum() {
        return mAccountManager.getPhonenum();
    }

    public AccountInfo getVivoAccount() {
        return mVivoAccount;
    }

    /**
     * 用于获取 open token
     */
    public void updateOpenToken(final String clientPkg) {
        // Without an appId recorded by login nothing is fetched, and the callback, if any, is
        // never called.
        String appId = mCpAppId.get(clientPkg);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientPkg)) {
            Logger.info(TAG, "appId or clientPkg is null");
            return;
        }
        mTokenUpdater.fetchOpenToken(mAccountManager, appId, new TokenCallback() {
            @Override
            public void onSuccess(String openId, String openToken) {
                Logger.info(TAG, "onSuccess, get open token success");
                // The cp account entry is created with the vivo account's data on the first token.
                AccountInfo accountInfo = mCpAccounts.get(clientPkg);
                LoginCallback callback = mCallbacks.get(clientPkg);
                if (accountInfo == null) {
                    accountInfo = new AccountInfo();
                    mCpAccounts.put(clientPkg, accountInfo);
                    // refreshCpAccounts fills openId, sk and vivo token into every entry,
                    // including the one just added; later tokens for the same package only
                    // overwrite the cp openId and open token.
                    refreshCpAccounts();
                }
                accountInfo.setCpOpenId(openId);
                accountInfo.setOpenToken(openToken);
                if (callback != null) {
                    callback.onSuccess(openId, openToken);
                    // Removed after success so a later account change neither fetches again nor
                    // calls it a second time.
                    mCallbacks.remove(clientPkg);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Logger.info(TAG, "onFailure, get open token failure, "
                        + "code = " + errorCode + ", msg = " + errorMsg);
                LoginCallback callback = mCallbacks.get(clientPkg);
                if (callback != null) {
                    // An invalid token leaves the callback registered, so the next login seen by
                    // the listener retries this package; every other error ends the request with
                    // code 4 and drops the callback.
                    if (errorCode == TokenUpdater.ERROR_TOKEN_INVALID) {
                        boolean lower = isLowVersionAccount(mAppContext);
                        callback.onLowVersion(lower);
                    } else {
                        callback.onError(4);
                        mCallbacks.remove(clientPkg);
                    }
                }
            }
        });
    }

    /**
     * vivo 账号登录账号变化后，进行相应的处理
     */
    private void onAccountChanged() {
        // Existing cp entries first take the new account's data, then each package still holding a
        // callback gets a fresh token request.
        refreshCpAccounts();
        for (String clientPkg : mCallbacks.keySet()) {
            updateOpenToken(clientPkg);
        }
    }

    /**
     * vivo 账号登录态变化后，更新缓存的所有 cp 账号信息
     */
    private void refreshCpAccounts() {
        String openId = mAccountManager.getOpenid();
        String vivoToken = mAccountManager.getvivoToken();
        String sk = mAccountManager.getSk();

        // Only entries created by a successful token fetch exist here, so packages that never got
        // a token are not touched.
        for (AccountInfo accountInfo : mCpAccounts.values()) {
            accountInfo.setOpenId(openId);
            accountInfo.setSk(sk);
            accountInfo.setVivoToken(vivoToken);
        }
    }

    private boolean isLowVersionAccount(Context context) {
        // 账户应用版本为 1.x 或 2.0 时视为低版本
        String versionName = DeviceUtils.getPackageVersionName(context, ACCOUNT_PKG_NAME);
        // For example "1.8" and "2.0" count as low, while "2.0.1" and "2.1" do not, because 2.0
        // must match exactly; an empty name gives false.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName.startsWith("1.") || versionName.equals("2.0");
        }
        return false;
    }

    /**
     * 用于监听 account apk 登录状态的变化
     */
    private OnBBKAccountsUpdateListener mAccountUpdateListener = new OnBBKAccountsUpdateListener() {
        // 更新了账户列表
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            boolean isLogin = mAccountManager.isLogin();
            // The cached state is compared with the live one, so only a flip between logged in and
            // logged out is handled. Switching from one account to another while staying logged in
            // leaves both true and is ignored here.
            if (isVivoLogin() == isLogin) {
                return;
            }

            Logger.info(TAG, "login state changed");
            if (!isLogin) {
                // On logout only the cached account is cleared; cp entries and pending callbacks
                // stay as they are.
                mVivoAccount = null;
            } else {
                initAccount();
                onAccountChanged();
            }
        }
    };
}
