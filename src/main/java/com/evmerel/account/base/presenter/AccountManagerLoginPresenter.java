/*
 * A process-wide singleton that passes Android AccountManager account changes on to registered
 * listeners, but only when the login state of the "BBKOnLineService" account type changes. It
 * subscribes to AccountManager when the first listener registers and unsubscribes when the list
 * empties. mLastLoginState holds 0 for unknown, 1 for logged in and -1 for logged out, and it
 * suppresses repeat notifications for the same state.
 */
package com.evmerel.account.base.presenter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.os.Build;

import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.evmerel.account.base.absinterface.AccountLoginInterface;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.vivo.log.Logger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 登录相关的presenter
 */
public class AccountManagerLoginPresenter implements OnAccountsUpdateListener,AccountLoginInterface {

    private static final int LOGIN_STATE_OFF = -1;
    private static final int LOGIN_STATE_IN = 1;
    /**
     * Starts at 0, which matches neither suppression test, so the first update after subscribing
     * always reaches listeners.
     */
    private AtomicInteger mLastLoginState = new AtomicInteger(0);
    private static final String TAG = "AMLoginPresenter";
    /**
     * A copy-on-write list, so notification can iterate it while other threads register or
     * unregister.
     */
    private CopyOnWriteArrayList<OnBBKAccountsUpdateListener> mListeners = new CopyOnWriteArrayList<>();
    private static volatile AccountManagerLoginPresenter mInstance;

    /**
     * 单例
     */
    public static AccountManagerLoginPresenter getInstance() {
        // Double-checked locking; the volatile field lets threads reading outside the lock see the
        // finished instance.
        if (mInstance == null) {
            synchronized (AccountManagerLoginPresenter.class) {
                if (mInstance == null) {
                    mInstance = new AccountManagerLoginPresenter();
                }
            }
        }
        return mInstance;
    }

    /**
     * 注册监听
     */
    @Override
    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener bbkAccountsUpdateListener , boolean updateImmediately) {
        Logger.info(TAG,"registBBKAccountsUpdateListener");
        // Subscribes only when the list is empty, so updateImmediately takes effect only for the
        // first registrant. From Android O the subscription is filtered to the BBK account type;
        // before that every account type is delivered.
        if (mListeners.size() == 0) {
            AccountManager  amInstance = AccountManager.get(AccountBaseLib.getContext());
            try {
                Logger.debug(TAG, "registBBKAccountsUpdateListener add accountmanger");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String[] accountTypes = new String[]{"BBKOnLineService"};
                    amInstance.addOnAccountsUpdatedListener(AccountManagerLoginPresenter.this,null,updateImmediately,accountTypes);
                } else {
                    amInstance.addOnAccountsUpdatedListener(AccountManagerLoginPresenter.this, null, updateImmediately);
                }
            } catch (Exception e) {
                Logger.info(TAG, "", e);
            }
        }
        // null and duplicate listeners are ignored.
        if (bbkAccountsUpdateListener != null && !mListeners.contains(bbkAccountsUpdateListener)) {
            mListeners.add(bbkAccountsUpdateListener);
        }
    }

    /**
     * 取消注册监听
     */
    @Override
    public void unRegistBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        Logger.info(TAG,"unRegistBBKAccountsUpdateListener");
        if (listener != null) {
            mListeners.remove(listener);
        }

        // This also runs when the list was already empty. Resetting the state to 0 makes the next
        // subscription notify listeners at once.
        if(mListeners.size()==0){
            AccountManager  amInstance = AccountManager.get(AccountBaseLib.getContext());

            try {
                Logger.debug(TAG,"unRegistBBKAccountsUpdateListener remove accountmanager");
                mLastLoginState.set(0);
                amInstance.removeOnAccountsUpdatedListener(AccountManagerLoginPresenter.this);
            } catch (Exception e) {
                Logger.info(TAG,"",e);
            }
        }
    }

    /**
     * 构造
     */
    private AccountManagerLoginPresenter() {
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        Logger.info(TAG,"onAccountsUpdated ...");

        boolean isCurrentLogin = false;
        Account bbkAccountInfo = null;
        for (Account accountInfo : accounts) {
            // Only the first matching account is kept, and the loop stops there.
            if ("BBKOnLineService".equals(accountInfo.type)) {
                Logger.debug(TAG,"-------currentLogin Type is account-------");
                isCurrentLogin = true;
                bbkAccountInfo = accountInfo;
                break;
            }
        }
        Logger.debug(TAG, "lastLogin state is: " + mLastLoginState.get());
        // Example: with state 1 and an account present, nothing is sent; with state -1 and none
        // present, nothing is sent. Any other combination updates the state and notifies.
        if(mLastLoginState.get() == LOGIN_STATE_IN && isCurrentLogin){
            Logger.debug(TAG,"lastLogin is Login && currentAccount is login,do not call back");
            return;
        }else if(mLastLoginState.get() == LOGIN_STATE_OFF && bbkAccountInfo == null){
            Logger.debug(TAG,"lastLogin is logoff && currentAccount is null,do not call back");
            return;
        }

        if (bbkAccountInfo == null) {
            mLastLoginState.set(LOGIN_STATE_OFF);
        } else {
            mLastLoginState.set(LOGIN_STATE_IN);
        }
        Logger.debug(TAG, "mListeners size is: " + mListeners.size());
        for (OnBBKAccountsUpdateListener accountUpdateListener : mListeners) {
            Logger.debug(TAG, "----------------accountUpdateListener---------");
            // Listeners receive the full accounts array as given, not only the BBK account.
            accountUpdateListener.onAccountsUpdated(accounts);
        }
    }
}
