/*
 * Defines the binder contract for the callback the account service calls into. A caller in another
 * process sends each event through Proxy as one transaction. The Stub subclass on this side
 * unpacks it and invokes onAccountsChange, onAccountVerifyResult or onAccountInfoResult. Each
 * Proxy method fills its own data parcel and hands it to call, which owns that parcel from then on
 * together with the reply.
 */
package com.evmerel.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback the account app's AIDL service calls back on, written by hand in the shape the aidl
 * tool gives. Transaction codes follow the method order.
 */
public interface IAccountCallBack extends IInterface {

    void onAccountsChange(int stat, String msg, String fromcontext) throws RemoteException;

    void onAccountVerifyResult(int result, String ticket, String fromcontext) throws RemoteException;

    void onAccountInfoResult(String accountName, String openid, String vivotoken, boolean isAuthtoken)
            throws RemoteException;

    abstract class Stub extends Binder implements IAccountCallBack {
        /**
         * The remote caller must write this same token, or enforceInterface in onTransact rejects
         * the call.
         */
        private static final String DESCRIPTOR = "com.evmerel.account.aidl.IAccountCallBack";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and count up in method order; reordering the
         * methods changes what an old caller's code means.
         */
        static final int TRANSACTION_onAccountsChange = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAccountVerifyResult = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onAccountInfoResult = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Lets queryLocalInterface in asInterface return this object itself to callers in the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in the same process, else a proxy that calls through the binder. */
        public static IAccountCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Null for a binder from another process, which then gets wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAccountCallBack) {
                return (IAccountCallBack) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's descriptor query, answered without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onAccountsChange:
                    data.enforceInterface(DESCRIPTOR);
                    // One int status, then two strings, in the order the proxy's onAccountsChange
                    // writes them.
                    onAccountsChange(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAccountVerifyResult:
                    data.enforceInterface(DESCRIPTOR);
                    onAccountVerifyResult(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAccountInfoResult:
                    data.enforceInterface(DESCRIPTOR);
                    // Three strings and then an int; any non-zero int reads as true, matching the
                    // 1 or 0 the proxy writes.
                    onAccountInfoResult(data.readString(), data.readString(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAccountCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAccountsChange(int stat, String msg, String fromcontext) throws RemoteException {
                Parcel data = Parcel.obtain();
                // The token is written before the arguments; this parcel is recycled inside call,
                // not here.
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(stat);
                data.writeString(msg);
                data.writeString(fromcontext);
                call(TRANSACTION_onAccountsChange, data);
            }

            @Override
            public void onAccountVerifyResult(int result, String ticket, String fromcontext)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(result);
                data.writeString(ticket);
                data.writeString(fromcontext);
                call(TRANSACTION_onAccountVerifyResult, data);
            }

            @Override
            public void onAccountInfoResult(String accountName, String openid, String vivotoken,
                    boolean isAuthtoken) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(accountName);
                data.writeString(openid);
                data.writeString(vivotoken);
                // The boolean travels as an int, 1 for true and 0 for false, and the stub reads it
                // back with != 0.
                data.writeInt(isAuthtoken ? 1 : 0);
                call(TRANSACTION_onAccountInfoResult, data);
            }

            /**
             * Sends a filled data parcel and recycles it along with the reply in finally, so a
             * caller must not touch data after passing it in.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0: the calling thread blocks until the receiver's onTransact has
                    // finished.
                    mRemote.transact(code, data, reply, 0);
                    // Turns an exception the receiver wrote into reply into one thrown here; a
                    // plain writeNoException lets this return.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
