/*
 * Relays account-change events to app-registered listeners on the main thread, and starts login
 * for external apps. A lazily created singleton registers itself with AIDLManager when it is
 * built, so events arrive through onAccountsChange and onServiceDisConnected. Both funnel into
 * callBack, which packs stat, msg and fromcontext into a map and posts delivery to every
 * registered listener. Registering a listener also binds the service, and unregistering calls
 * tryUnBindServiceWhenNeed, with getListenerSize exposing the current count.
 */
package com.evmerel.account.base.manager;

import android.app.Activity;

import com.evmerel.account.base.AIDLManager;
import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.OnAccountsChangeListener;
import com.evmerel.account.base.absinterface.AccountChangeInterface;
import com.evmerel.account.base.constant.CallbackCode;
import com.evmerel.account.base.listener.AidlListener;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountChangeAidlManager implements AccountChangeInterface, AidlListener {
    protected static final String TAG = "AccountChangeAidlManager";
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    protected static AccountChangeAidlManager mInstance;
    
    /**
     * Copy-on-write list, so the runnable posted by callBack can iterate while other threads
     * register or unregister without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OnAccountsChangeListener> mOnAccountsChangeListeners = new CopyOnWriteArrayList<OnAccountsChangeListener>();

    public static AccountChangeAidlManager getInstance() {
        // Double-checked creation: an unlocked null check, then a second check under the class
        // lock before constructing.
        if (mInstance == null) {
            synchronized (AccountChangeAidlManager.class) {
                if (mInstance == null) {
                    mInstance = new AccountChangeAidlManager();
                }
            }
        }
        return mInstance;
    }
    
    /**
     * Registering here means this object starts receiving service callbacks as soon as getInstance
     * first builds it.
     */
    protected AccountChangeAidlManager() {
        AIDLManager.getInstance().addListener(this);
    }
    
    @Override
    public void accountLoginForExternalApp(String appName, String fromDetail, String activityName, Activity activity) {
        // For one specific package name, when the account app lacks AIDL support, listeners get a
        // version-not-supported change event instead of a login, with activity.toString() as
        // fromcontext, so activity must be non-null on this path; other app names go straight to
        // login.
        if ("com.chaozh.iReader".equals(appName) && !isSupport()) {
            callBack(CallbackCode.CODE_ACCOUNT_VERSION_NO_SUPPORT, CallbackCode.MSG_ACCOUNT_NOT_SUPPORT,
                    activity.toString());
            return;
        }
        
        AccountBase.getInstance().login(appName, fromDetail, activityName, activity);
    }

    @Override
    public void registerOnAccountsChangeListeners(OnAccountsChangeListener listener) {
        // Binding happens on every call, even for a null or already-registered listener.
        AIDLManager.getInstance().bindService();
        // Null and duplicate listeners are skipped, so each listener is notified once per event.
        if (listener != null && !mOnAccountsChangeListeners.contains(listener)) {
            mOnAccountsChangeListeners.add(listener);
        }
        
        Logger.debug(TAG, "----- registerOnAccountsChangeListeners size ：" + mOnAccountsChangeListeners.size() + " -----");
        
    }

    @Override
    public void unRegisterOnAccountsChangeListeners(OnAccountsChangeListener listener) {
        Logger.debug(TAG, "----- unRegisterOnAccountsChangeListeners -----");
        
        if (listener != null) {
            mOnAccountsChangeListeners.remove(listener);
        }
        
        // Runs after removal, so any count read through getListenerSize already excludes this
        // listener.
        AIDLManager.getInstance().tryUnBindServiceWhenNeed();
    }
    
    /**
     * Builds the params map once on the calling thread, and the main-thread runnable serializes it
     * with Utils.jsonEnclose for each listener. Example: stat 3, msg "m", fromcontext "c" gives
     * the map stat="3", msg="m", fromcontext="c".
     */
    private void callBack(int stat, String msg, String fromcontext) {
        final HashMap<String, String> params = new HashMap<String, String>();

        Logger.debug(TAG, "----- onAccountsChange stat:" + stat + ", msg: " + msg + ", fromcontext: " + fromcontext + " -----");
        
        params.put("stat", String.valueOf(stat));
        params.put("msg", msg);
        params.put("fromcontext", fromcontext);
        
        Logger.debug(TAG, "----- onAccountsChange mOnAccountsChangeListeners size: " + mOnAccountsChangeListeners.size() + " -----");
        
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the runnable runs, not when callBack was called, so
                // listeners added or removed in between are honored.
                if (mOnAccountsChangeListeners.size() > 0) {
                    for (OnAccountsChangeListener listener : mOnAccountsChangeListeners) {
                        listener.onAccountsChanged(Utils.jsonEnclose(params).toString());
                        Logger.debug(TAG, "--------onAccountsChange callBack----------");
                    }
                }
            }
        });
    }
    
    @Override
    public int getListenerSize() {
        return mOnAccountsChangeListeners.size();
    }
    
    
    @Override
    public void onServiceDisConnected() {
        Logger.info(TAG, "----- onServiceDisConnected -----");
        
        // A disconnect is reported as an ordinary change event, with the disconnect message
        // doubling as fromcontext.
        callBack(CallbackCode.CODE_SERVICE_DISCONNECTED, CallbackCode.MSG_SERVICE_DISCONNECTED,
                CallbackCode.MSG_SERVICE_DISCONNECTED);
    }

    @Override
    public void onAccountsChange(int stat, String msg, String fromcontext) {
        Logger.info(TAG, "----- onAccountsChange stat : " + stat + ", msg : " + msg + " -----");
        
        callBack(stat, msg, fromcontext);
    }
    
    /**
     * Account info and verify results are ignored by this manager.
     */
    @Override
    public void onAccountInfoResult(String accountName, String openId, String vivotoken, boolean isAuthtoken) {
        
    }

    @Override
    public void onAccountVerifyResult(int reLogin, String ticket, String fromcontext) {
        
    }
    
    /**
     * Queries Utils.isAccountAppSupportAIDL on every call and logs the answer. Because the method
     * is protected, a subclass can override the check.
     */
    protected boolean isSupport() {
        boolean isSupport = Utils.isAccountAppSupportAIDL();
        
        Logger.info(TAG, "support AIDL :" + isSupport);
        
        return isSupport;
    }
    
}
