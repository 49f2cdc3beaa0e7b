/*
 * Fetches the advertising id and the limit-tracking flag by binding to the advertising-id service
 * of the Google Play services package and calling it through raw Binder transactions.
 * getAdvertisingInfo binds with the application context, waits on a latch for onServiceConnected,
 * then runs readId and readLimited on the same binder and unbinds. Every early exit (main thread,
 * no service, failed bind, timeout, exception) yields an empty id with limited false.
 */
package com.vivo.unionpay.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google's advertising-id service, bound by its intent. A device
 * without the service (or a call on the main thread, which cannot wait for the binding) gives an
 * empty id, not limited.
 */
public final class AdvertisingIdHelper {
    private static final String TAG = "AdvertisingIdHelper";
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PACKAGE = "com.google.android.gms";
    /**
     * Interface token that each request starts with, as AIDL-generated stubs expect.
     */
    private static final String DESCRIPTOR =
        "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int TRANSACTION_GET_ID = 1;
    private static final int TRANSACTION_IS_LIMITED = 2;

    private AdvertisingIdHelper() {
    }

    /**
     * Blocks up to 5 seconds; call it off the main thread. Never returns null.
     */
    public static AdvertisingInfo getAdvertisingInfo(Context context) {
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        // ServiceConnection callbacks arrive on the main thread, so waiting for one there could
        // only end by timeout; resolving the intent first skips devices without the service.
        if (Looper.myLooper() == Looper.getMainLooper()
            || context.getPackageManager().resolveService(intent, 0) == null) {
            return new AdvertisingInfo("", false);
        }
        // One-element array so the anonymous connection can hand the binder back to this method.
        final IBinder[] service = new IBinder[1];
        final CountDownLatch latch = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = binder;
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Binding through the application context ties the binding to the process rather than to
        // the caller's activity.
        Context appContext = context.getApplicationContext();
        try {
            if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return new AdvertisingInfo("", false);
            }
            try {
                // A connection later than 5 seconds, or a null binder, gives the empty result; the
                // finally still unbinds.
                if (!latch.await(5, TimeUnit.SECONDS) || service[0] == null) {
                    return new AdvertisingInfo("", false);
                }
                return new AdvertisingInfo(readId(service[0]), readLimited(service[0]));
            } finally {
                // Unbinding in finally releases the service after success, timeout and exceptions
                // alike.
                appContext.unbindService(connection);
            }
        } catch (Exception e) {
            Logger.warn(TAG, "advertising id unavailable: " + e);
            return new AdvertisingInfo("", false);
        }
    }

    private static String readId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(TRANSACTION_GET_ID, data, reply, 0);
            // Rethrows an exception the service wrote into the reply; the caller's catch turns it
            // into the empty result.
            reply.readException();
            return reply.readString();
        } finally {
            // Parcels come from a pool and go back to it even when transact throws.
            reply.recycle();
            data.recycle();
        }
    }

    private static boolean readLimited(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(1);
            binder.transact(TRANSACTION_IS_LIMITED, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
