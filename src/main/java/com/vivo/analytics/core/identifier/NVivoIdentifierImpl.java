/*
 * Reads device identifiers through MdidSdkHelper, whose callback may arrive asynchronously after
 * init. A one-count latch gates every identifier getter: init releases it at once when no callback
 * will follow, otherwise IdentifierCallbackImpl stores the supplier and releases it. Getters wait
 * at most timeoutSeconds, then return empty or false if no supplier arrived.
 */
package com.vivo.analytics.core.identifier;

import android.content.Context;
import androidx.annotation.Keep;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.vivo.analytics.core.log.DebugLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NVivoIdentifierImpl implements  DeviceIdentifier{
	private static final String TAG = "NVivoIdentifier";
	/**
	 * Count of one, so the first countDown opens it for good and later calls have no effect.
	 */
	private CountDownLatch latch = new CountDownLatch(1);
	private volatile boolean ready;
	private volatile IdSupplier idSupplier;
	private int timeoutSeconds;

	public NVivoIdentifierImpl(int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	@Override
	public void init(Context context) {
		// Stays -1 if InitSdk throws, which falls into the no-callback branch below and unblocks
		// waiters.
		int mas_sdk_code = -1;
		try {
			if (DebugLog.enabled) {
				DebugLog.debug(TAG, "init mas sdk");
			}
			mas_sdk_code = MdidSdkHelper.InitSdk(context, true, new IdentifierCallbackImpl());
		} catch (Throwable t) {
			if (DebugLog.enabled) {
				DebugLog.debug(TAG, t.toString());
			}
		}

		if (DebugLog.enabled) {
			DebugLog.debug(TAG, "init mas code: " + mas_sdk_code);
		}

		// for any other code than 0 or 1008614 no callback is awaited
		if (mas_sdk_code != 0 &&
				mas_sdk_code != 1008614){
			ready = true;
			latch.countDown();
		}
	}

	@Override
	public String getOAID() {
		if (!ready){
			waitForReady();
		}
		return idSupplier != null ? idSupplier.getOAID() : "";
	}

	@Override
	public String getVAID() {
		if (!ready){
			waitForReady();
		}
		return idSupplier != null ? idSupplier.getVAID() : "";
	}

	@Override
	public String getAAID() {
		if (!ready){
			waitForReady();
		}
		return idSupplier != null ? idSupplier.getAAID() : "";
	}

	@Override
	public String getUDID() {
		if (!ready) {
			waitForReady();
		}
		return idSupplier != null ? idSupplier.getUDID() : "";
	}

	/**
	 * nVivo没有这个字段，直接返回空的字符串，不是代表用户未配置
	 */
	@Override
	public String getGuid() {
		return "";
	}

	@Override
	public boolean isSupported() {
		if (!ready){
			waitForReady();
		}
		return idSupplier != null && idSupplier.isSupported();
	}

	private void waitForReady(){
		if (DebugLog.enabled){
			DebugLog.debug(TAG, "checkIsReady");
		}
		try {
			// Returns on release, timeout or interruption alike; the caller then checks idSupplier
			// for null rather than the outcome.
			latch.await(timeoutSeconds, TimeUnit.SECONDS);
		} catch (InterruptedException ignored){
		}
	}

	@Keep
	class IdentifierCallbackImpl implements IIdentifierListener {
		@Override
		public void OnSupport(boolean supported, IdSupplier idSupplier) {
			// The supplier is stored before counting down so a waiter released by the latch sees
			// it.
			NVivoIdentifierImpl.this.idSupplier = idSupplier;
			latch.countDown();
			ready = true;
		}
	}

}
