/*
 * Reads and writes the device's system account of one fixed type through the platform
 * AccountManager and exposes it as an AccountInfoInterface. Nearly every getter first resolves the
 * account with getNativeAccount, which takes the first account of that type, and then reads a
 * user-data key, so most getters return null when no account exists. Encrypted phone and email
 * values prefer a stored encrypted copy and otherwise encrypt the plain value. Tokens come from
 * the auth-token cache first and otherwise from user data. The singleton captures the library
 * context on first use.
 */
package com.evmerel.account.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.absinterface.AccountInfoInterface;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;
import com.vivo.util.PhoneEmailCipher;
import com.vivo.md5.Wave;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class AccountBase implements AccountInfoInterface {
    /**
     * Volatile, so a thread passing the unlocked check in getInstance never sees a partly built
     * instance.
     */
    private static volatile AccountBase mAccountBase;
    /**
     * Captured once; some methods use it, while others fetch AccountBaseLib.getContext() again.
     */
    private Context mContext;
    private final String TAG = "AccountBase";
    public static AccountBase getInstance() {
        if (mAccountBase == null) {
            synchronized (AccountBase.class) {
                if (mAccountBase == null) {
                    mAccountBase = new AccountBase();
                }
            }
        }
        return mAccountBase;
    }

    private AccountBase (){
        this.mContext = AccountBaseLib.getContext();
    }

    /**
     * Returns the first account of the fixed type, or null when none exists or the lookup throws.
     */
    public Account getNativeAccount() {
        try {
            AccountManager mAccountManager = AccountManager.get(AccountBaseLib.getContext());
            Account[] accounts = mAccountManager.getAccountsByType("BBKOnLineService");
            if (accounts.length > 0) {
                return accounts[0];
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        return null;
    }

    @Override
    public boolean isLogin() {
        // Counts as logged in whenever an account of the type exists; no token is checked.
        boolean success = getNativeAccount() != null;
        Logger.info(TAG, "account isLogin : " + success);
        return  success;
    }

    public void accountRemove(){
        try {
            AccountManager mAccountManager = AccountManager.get(AccountBaseLib.getContext());
            // Removes the account found at call time; with no account a null is passed, and the
            // resulting exception is caught and logged.
            mAccountManager.removeAccount(this.getNativeAccount(), null, null);
            Logger.info(TAG, "accountRemove success");
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            Logger.info(TAG, "accountRemove error");
        }
    }

    @Override
    public String getAccountInfo(String key) {
        try {
            Account account = getNativeAccount();
            AccountManager manager = AccountManager.get(AccountBaseLib.getContext());
            if (account != null) {
                Logger.info(TAG, "getAccountInfo key: " + key );
                // Value of the given user-data key, or null when that key is unset.
                return manager.getUserData(account, key);
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        return null;
    }

    @Override
    public void removeAccount() {
        // 不做处理
    }

    @Override
    public void login(String loginPkgName, String fromDetail, String activityName, Activity activity) {
        Logger.info(TAG, "Account not exist. Do login");
        // Returns without starting login when the package name is null or empty.
        if (null == loginPkgName || TextUtils.isEmpty(loginPkgName) || loginPkgName == "") return;
        // An empty origin detail defaults to the package name.
        if (null == fromDetail || TextUtils.isEmpty(fromDetail) || fromDetail == "") {
            fromDetail = loginPkgName;
        }
        // activity must be non-null: it is dereferenced for this log line and is used to launch
        // the add-account flow.
        Logger.debug(TAG, "login pkgName : " + loginPkgName + "\tfromDetail : " + fromDetail + "\tactivityName : " + activity.getComponentName() + "\tactivity : " + activity.toString());
        AccountManager accountManager = AccountManager.get(activity);
        Bundle params = new Bundle();
        params.putString("loginpkgName", loginPkgName);
        params.putString("fromDetail", fromDetail);
        params.putString("fromcontext", activity.toString());
        params.putString("loginJumpPage", activityName);
        // Because an activity is passed, AccountManager launches the authenticator's login screen
        // itself; the returned future is not used and no callback is set.
        accountManager.addAccount("BBKOnLineService", null, null, params, activity, null, null);
    }

    @Override
    public void updateAccountInfo(String key, String value) {
        try {
            Account account = getNativeAccount();
            // Without an account, nothing is written.
            if (account == null) return;
            AccountManager accountManager;
            Logger.info(TAG, "updateAccountInfo key : " + key);
            accountManager= AccountManager.get(this.mContext);
            accountManager.setUserData(account, key, value);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    @Override
    public String getAccountNameType() {
        return this.getAccountInfo("accountNameType");
    }

    @Override
    public String getPhonenum(boolean encrypt) {
        // getPhonenum(true) returns the stored encryptPhone value; if that is empty, it encrypts
        // the plain phonenum with PhoneEmailCipher.
        String cache = this.getAccountInfo("phonenum");
        if (!encrypt) {
            return cache;
        }
        String phone = this.getAccountInfo("encryptPhone");
        if(TextUtils.isEmpty(phone)){
            phone = PhoneEmailCipher.encryptPhone(cache);
        }
        return phone;
    }

    @Override
    public String getPhonenum() {
        return this.getPhonenum(false);
    }

    @Override
    public String getEmail() {
        return this.getEmail(false);
    }

    @Override
    public String getEmail(boolean encrypt) {
        String cacheEmail = this.getAccountInfo("email");
        if (!encrypt) {
            return cacheEmail;
        }
        String email = this.getAccountInfo("encryptEmail");
        if(TextUtils.isEmpty(email)){
            email = PhoneEmailCipher.encryptEmail(cacheEmail);
        }
        return email;
    }

    @Override
    public String getSk() {
        return this.getAccountInfo("sk");
    }

    @Override
    public String getUuid() {
        String uuid = this.getAccountInfo("uuid");
        // Falls back to the account name when no uuid is stored.
        if (TextUtils.isEmpty(uuid)) {
            uuid = this.getUserName();
        }
        return uuid;
    }

    @Override
    /**
     * 优先取vivoToken
     */
    public String getvivoToken() {
        String info = this.getAccountInfo("vivotoken");
        // The stored token is used only when it is non-empty and Utils.isAccountAppSupportAIDL()
        // is true; otherwise getToken supplies it through the auth-token path.
        if (!TextUtils.isEmpty(info) && Utils.isAccountAppSupportAIDL()) {
            return info;
        }
        return this.getToken();
    }

    @Override
    public String getAccountRegionCode() {
        // Unlike the other getters, this returns an empty string rather than null when no account
        // exists, and it has no exception handling.
        String regionCode = "";
        Account account = getNativeAccount();
        AccountManager manager = AccountManager.get(AccountBaseLib.getContext());
        if (null != account) {
            regionCode = manager.getUserData(account, "regionCode");
        }
        return regionCode;
    }

    /**
     * Reads only the all-lowercase key with no fallback; the mixed-case key used by getToken and
     * setVivoToken is a separate entry, because keys are matched exactly.
     */
    public String getvivotoken() {
        return this.getAccountInfo("vivotoken");
    }

    public String getToken(){
        // Uses the cached auth token first; when that is empty, it reads the mixed-case user-data
        // key and stores the value as the auth token before returning it.
        String vivoToken = this.getAuthToken();
        if (TextUtils.isEmpty(vivoToken)) {
            String userInfoToken = this.getAccountInfo("vivoToken");
            this.setAuthToken(userInfoToken);
            return userInfoToken;
        }
        return vivoToken;
    }

    String getAuthToken() {
        try {
            Account account = this.getNativeAccount();
            if (account == null) {
                return null;
            }
            AccountManager mAccountManager = AccountManager.get(this.mContext);
            // peekAuthToken reads only the cache and never starts authentication; it returns null
            // when nothing is cached.
            return mAccountManager.peekAuthToken(account, "BBKOnLineServiceAuthToken");
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            return null;
        }
    }

    public void setVivoToken(String vivoToken) {
        this.updateAccountInfo("vivoToken", vivoToken);
    }

    public void setAuthToken(String vivoToken) {
        try {
            Account account = this.getNativeAccount();
            if (account == null) {
                return;
            }
            AccountManager mAccountManager = AccountManager.get(this.mContext);
            // Writes the token into the AccountManager cache under the fixed token type, which is
            // where getAuthToken reads it.
            mAccountManager.setAuthToken(account, "BBKOnLineServiceAuthToken", vivoToken);
            return;
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            return;
        }
    }

    @Override
    public String getUserName() {
        Account account = this.getNativeAccount();
        String name = null;
        if (null != account) {
            name = account.name;
        }
        return name;
    }

    @Override
    public String getUserName(boolean encrypt) {
        String userName = getUserName();
        if (!encrypt) {
            return userName;
        }
        // Chooses the encrypted form by the stored name type: a phone or email type uses the
        // matching encrypted copy or encrypts the name, and any other or missing type returns the
        // plain name.
        String nameType = getAccountNameType();
        if (Utils.isNotEmpty(nameType)) {
            if (nameType.equals("phonenum")) {
                String phonenum = this.getAccountInfo("encryptPhone");
                if(TextUtils.isEmpty(phonenum)){
                    phonenum = PhoneEmailCipher.encryptPhone(userName);
                }
                return phonenum;
            } else if (nameType.equals("email")) {
                String email = this.getAccountInfo("encryptEmail");
                if(TextUtils.isEmpty(email)){
                    email = PhoneEmailCipher.encryptEmail(userName);
                }
                return email;
            }
        }
        return userName;
    }

    @Override
    public String getOpenid() {
        return  this.getAccountInfo("openid");
    }

    @Override
    public String getSignKey() {
        // Stays -1 when there is no user name or when signing throws.
        String signKey = "-1";
        ArrayList<String> signMessage = new ArrayList<String>();
        // The signed input is the package name followed by the account name, in that order.
        signMessage.add(this.mContext.getPackageName());
        String userName = getInstance().getUserName();
        if (Utils.isNotEmpty(userName)) {
            signMessage.add(userName);
            // 生成签名
            try {
                signKey = Wave.waveList(this.mContext, signMessage);
                // The result from Wave.waveList is URL-decoded as UTF-8 before it is returned.
                signKey = URLDecoder.decode(signKey, "utf-8");
            } catch (Exception e) {
                Logger.error(TAG, "", e);
                signKey = "-1";
            }
        }
        return signKey;
    }

    public String getRetrievedInfo() {
        return this.getAccountInfo("retrievedinfo");
    }

    public String getPassword() {
        try {
            Account account = this.getNativeAccount();
            if (account == null) {
                return null;
            }
            AccountManager mAccountManager = AccountManager.get(this.mContext);
            // A failure from the platform call is caught and yields null.
            return mAccountManager.getPassword(account);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            return null;
        }
    }
}
