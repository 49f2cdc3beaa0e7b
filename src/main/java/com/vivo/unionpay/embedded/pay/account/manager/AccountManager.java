package com.vivo.unionpay.embedded.pay.account.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.unionpay.embedded.pay.account.apk.ApkAccountManager;
import com.vivo.unionpay.embedded.pay.account.common.model.AccountInfo;
import com.vivo.unionpay.embedded.pay.account.login.callback.LoginCallback;
import com.vivo.unionpay.sdk.PaySdkManager;
import com.vivo.unionpay.sdk.open.VivoPayInfo;

/**
 * The pay program's login, over ApkAccountManager (set up by the pay entry) and the account app:
 * the open id and open token the current order's app got for the vivo account, which the pay
 * requests carry. Logged in means an open id is held; the account is ready when its open token is
 * held too.
 */
public class AccountManager {
    private static AccountManager sInstance;

    private String mOpenId;
    private String mOpenToken;

    public static synchronized AccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountManager();
        }
        return sInstance;
    }

    private AccountManager() {
    }

    public boolean isLoggedIn() {
        return mOpenId != null;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isAccountReady() {
        return isLoggedIn() && !TextUtils.isEmpty(mOpenToken);
    }

    /**
     * For the app id of the order being paid and the game's package (this app's). Signed in on the
     * device, the open token is fetched at once; else the account app's login page opens and the
     * token is fetched once signed in.
     */
    public void login(Activity activity, final LoginCallback callback) {
        VivoPayInfo order = PaySdkManager.getInstance().getPayInfo();
        String appId = order == null ? null : order.toMapParams().get("appId");
        ApkAccountManager.getInstance().login(activity, appId, activity.getPackageName(),
                new com.vivo.unionpay.embedded.pay.account.common.callback.LoginCallback() {
                    @Override
                    public void onLoginStart() {
                        callback.onJumpAccount();
                    }

                    @Override
                    public void onSuccess(String openId, String openToken) {
                        mOpenId = openId;
                        mOpenToken = openToken;
                        callback.onLoginSuccess(openId, openToken);
                    }

                    @Override
                    public void onLowVersion(boolean isLowVersion) {
                        callback.onTokenInvalid(isLowVersion);
                    }

                    @Override
                    public void onError(int code) {
                        callback.onLoginFailure(code);
                    }
                });
    }

    /**
     * After the account token was rejected: forgets the open id and token and the vivo account's
     * login, so the next login opens the account app's login page.
     */
    public void logout(Activity activity) {
        mOpenId = null;
        mOpenToken = null;
        ApkAccountManager.getInstance().logout();
    }

    /**
     * After the account token was rejected: forgets the open id and token and opens the account
     * app's login page; the pending login gets its token once signed in again.
     */
    public void relogin(Activity activity) {
        mOpenId = null;
        mOpenToken = null;
        ApkAccountManager.getInstance().toVivoAccount(activity, activity.getPackageName());
    }

    /**
     * The vivo account's e-mail, else its phone number; null while the device has no account.
     */
    public String getAccountName() {
        AccountInfo account = ApkAccountManager.getInstance().getVivoAccount();
        if (account == null) {
            return null;
        }
        return TextUtils.isEmpty(account.getEmail()) ? account.getPhoneNum() : account.getEmail();
    }

    /**
     * The vivo account's open id; null while the device has no account.
     */
    public String getUserId() {
        AccountInfo account = ApkAccountManager.getInstance().getVivoAccount();
        return account == null ? null : account.getOpenId();
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getOpenToken() {
        return mOpenToken;
    }
}
