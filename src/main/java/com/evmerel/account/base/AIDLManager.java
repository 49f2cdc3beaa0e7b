/*
 * Keeps one process-wide binding to the remote account service and passes its callbacks on to the
 * registered AidlListener objects. A caller binds through bindService or
 * bindServiceForAccountInfo. When ServiceConnectionInner receives the binder, it posts a task to
 * the main thread that pushes the current intent to the service and registers AidlCallbackInner,
 * which relays each remote account event to every listener. The fields mIsBind, mConnectService
 * and mIntent are shared by these paths and by the binder callbacks. tryUnBindServiceWhenNeed
 * unbinds only when the listeners together report zero pending listeners.
 */
package com.evmerel.account.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.evmerel.account.aidl.ConnectServiceAIDL;
import com.evmerel.account.aidl.IAccountCallBack;
import com.evmerel.account.base.constant.Constants;
import com.evmerel.account.base.listener.AidlListener;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.vivo.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AIDLManager {
	private String TAG = "AIDLManager";
	/**
	 * Created once in the constructor and passed to the service on each registerCallback call.
	 */
	private AidlCallbackInner mAidlCallback;
	/**
	 * Holds the result of the last bind request and is cleared on unbind or disconnect; it can be
	 * true before a binder has arrived, so isConnected also checks mConnectService.
	 */
	private boolean mIsBind;
	/**
	 * Remote proxy assigned in onServiceConnected; it stays null until the first connection.
	 */
	private ConnectServiceAIDL mConnectService;
	private ServiceConnectionInner mServiceConnectionInner;
	/**
	 * Last intent used to bind; updateIntent sends it to the service after connecting, and it is
	 * reset to null on unbind.
	 */
	private Intent mIntent;
	/**
	 * Copy-on-write, so the callback loops, which run on binder threads, can iterate while
	 * listeners are added or removed.
	 */
	private List<AidlListener> mListeners;

	private static AIDLManager mInstance;

	public static synchronized AIDLManager getInstance() {
		if (mInstance == null) {
			synchronized (AIDLManager.class) {
				if (mInstance == null) {
					mInstance = new AIDLManager();
				}
			}
		}
		return mInstance;
	}

	private AIDLManager() {
		Logger.info(TAG, "AIDLManager Constructor");
		this.mListeners = new CopyOnWriteArrayList<>();
		this.mServiceConnectionInner = new AIDLManager.ServiceConnectionInner();
		this.mAidlCallback = new AIDLManager.AidlCallbackInner();
	}

	public void addListener(AidlListener l) {
		Logger.info(TAG, "addListener");
		// A listener that is already present, by equals, is not added again, so it receives each
		// event once.
		if (mListeners != null && !mListeners.contains(l)) {
			mListeners.add(l);
		}
	}

	public void removeListener(AidlListener l) {
		Logger.info(TAG, "removeListener");
		if (mListeners != null) {
			mListeners.remove(l);
		}
	}

	public boolean isConnected() {
		boolean isConnected = mIsBind && mConnectService != null;
		Logger.info(TAG, "isConnected : " + isConnected);
		return isConnected;
	}

	public void bindService() {
		Logger.info(TAG, "bindService for normal");
		mIntent = getAidlIntent();
		bindService(mIntent);
	}

	public void bindServiceForAccountInfo() {
		Logger.info(TAG, "bindService for accountInfo start");
		mIntent = getAidlIntent();
		// Because this extra goes into mIntent, a later updateIntent delivers it to an already
		// running service.
		mIntent.putExtra("aidlService", "accountinforemote");
		// When already connected, the bind is skipped; instead, after 100 ms on the main thread,
		// the new intent is pushed and the callback is registered again.
		if (mIsBind && mConnectService != null) {
			Logger.info(TAG, "service is binded already, don't bind again");
			MainThreadHandler.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					updateIntent(mIntent);
					registerCallback();
				}
			}, 100);
		} else {
			bindService(mIntent);
		}
		// Below Android O the service is also started explicitly after
		// Constants.START_SERVICE_DELAY, using whatever mIntent holds when the task runs.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			MainThreadHandler.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						Logger.info(TAG, "startService");
						AccountBaseLib.getContext().startService(mIntent);
					} catch (Exception e) {
						Logger.error(TAG, "", e);
					}
				}
			}, Constants.START_SERVICE_DELAY);
		}
		Logger.info(TAG, "bindService for accountInfo end");
	}

	public void tryUnBindServiceWhenNeed() {
		Logger.info(TAG, "unBindService enter start");
		try {
			if (mIsBind) {
				// Sums getListenerSize over all listeners; for example, listeners reporting 0 and
				// 1 give 1, and the binding is kept.
				int listenerSize = 0;
				for (AidlListener l : mListeners) {
					listenerSize += l.getListenerSize();
				}
				if (listenerSize == 0) {
					Logger.info(TAG, "unBindService do work");
					// Unbinds with the same ServiceConnection instance that was passed to
					// bindService; an exception from the platform is caught and logged below.
					AccountBaseLib.getContext().unbindService(mServiceConnectionInner);
					mIsBind = false;
					mIntent = null;
				} else {
					Logger.info(TAG, "unBindService do nothind");
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
		Logger.info(TAG, "unBindService end");
	}

	private Intent getAidlIntent() {
		// Explicit intent made of the action and the target package, carrying the sign key and the
		// caller's package name as extras.
		Intent intent = new Intent("com.evmerel.account.aidlService");
		intent.setPackage("com.evmerel.account");
		intent.putExtra("signKey", AccountBase.getInstance().getSignKey());
		intent.putExtra("PackageName", AccountBaseLib.getContext().getPackageName());
		return intent;
	}

	private void updateIntent(Intent intent) {
		Logger.info(TAG, "updateIntent");
		try {
			// The intent is forwarded only on Android O and later; on older versions this method
			// sends nothing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null) {
				Logger.info(TAG, "updateIntent start");
				mIntent = intent;
				if (mConnectService != null) {
					mConnectService.updateIntent(mIntent);
				}
				Logger.info(TAG, "updateIntent end");
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * Returns true also when no service is connected, because the null case just skips the call;
	 * it returns false only when the remote call throws.
	 */
	private boolean registerCallback() {
		try {
			Logger.debug(TAG, "registerCallback start");
			if (mConnectService != null) {
				mConnectService.registerCallBack(AccountBaseLib.getContext().getPackageName(),
						AccountBase.getInstance().getSignKey(), mAidlCallback);
			}
			Logger.debug(TAG, "registerCallback end");
			return true;
		} catch (Exception e) {
			Logger.error(TAG, "", e);
			return false;
		}
	}

	private boolean bindService(Intent intent) {
		Logger.info(TAG, "bindService start");
		this.mIntent = intent;
		// BIND_AUTO_CREATE creates the service if needed; true means the bind request was
		// accepted, not that the binder has arrived yet.
		mIsBind = AccountBaseLib.getContext().bindService(mIntent, mServiceConnectionInner, Context.BIND_AUTO_CREATE);
		Logger.info(TAG, "bindService end mIsBind : " + mIsBind);
		return mIsBind;
	}

	/**
	 * Receives remote account events on binder threads and relays each one, with its arguments
	 * unchanged, to every listener in mListeners.
	 */
	private class AidlCallbackInner extends IAccountCallBack.Stub {

		@Override
		public void onAccountsChange(int stat, String msg, String fromcontext) {
			Logger.info(TAG, "onAccountsChange from remote start");
			for (AidlListener l : mListeners) {
				l.onAccountsChange(stat, msg, fromcontext);
			}
			Logger.info(TAG, "onAccountsChange from remote end");
		}

		@Override
		public void onAccountVerifyResult(int result, String ticket, String fromcontext) {
			Logger.info(TAG, "onAccountVerifyResult from remote start");
			for (AidlListener l : mListeners) {
				l.onAccountVerifyResult(result, ticket, fromcontext);
			}
			Logger.info(TAG, "onAccountVerifyResult from remote end");
		}

		@Override
		public void onAccountInfoResult(String accountName, String openid, String vivotoken, boolean isAuthtoken)  {
			Logger.info(TAG, "onAccountInfoResult from remote start");
			for (AidlListener l : mListeners) {
				l.onAccountInfoResult(accountName, openid, vivotoken, isAuthtoken);
			}
			Logger.info(TAG, "onAccountInfoResult from remote end");
		}
	}

	private class ServiceConnectionInner implements  ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.info(TAG, "onServiceConnected start");
			try {
				mConnectService = ConnectServiceAIDL.Stub.asInterface(service);
			} catch (Exception e){
				Logger.error(TAG, "", e);
			}
			// Runs on the main-thread handler after mConnectService is assigned, in sequence with
			// the delayed tasks posted by bindServiceForAccountInfo.
			MainThreadHandler.getInstance().post(new Runnable() {
				@Override
				public void run() {
					updateIntent(mIntent);
					registerCallback();
				}
			});
			Logger.info(TAG, "onServiceConnected end");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.info(TAG, "onServiceDisconnected start !!!");
			// Clearing mIsBind makes isConnected return false; each listener is then told about
			// the disconnect.
			mIsBind = false;
			for (AidlListener l : mListeners) {
				l.onServiceDisConnected();
			}
			Logger.info(TAG, "onServiceDisconnected end !!!");
		}
	}
}
