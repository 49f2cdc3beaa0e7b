/*
 * Defines the binder contract for the account service, with both ends in one place.
 * Stub.onTransact unpacks each incoming call from a Parcel and invokes the abstract method on the
 * service side. Proxy packs the same arguments in the same order and sends them through transact
 * on the client side. asInterface picks one of the two for a given binder. Parcel reads are
 * positional, so both ends must agree on DESCRIPTOR, the codes and the field order; one mismatch
 * shifts every later read.
 */
package com.evmerel.account.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The account app's AIDL service (action com.evmerel.account.aidlService), written by hand in the
 * shape the aidl tool gives, since there are no Android build tools here. Transaction codes follow
 * the method order.
 */
public interface ConnectServiceAIDL extends IInterface {

    void updateIntent(Intent intent) throws RemoteException;

    void registerCallBack(String pkgName, String signKey, IAccountCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements ConnectServiceAIDL {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.evmerel.account.aidl.ConnectServiceAIDL";
        /**
         * Inserting a method before another shifts that method's code, and callers built with the
         * old numbering then hit the wrong case.
         */
        static final int TRANSACTION_updateIntent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallBack = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface
            // returns it directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in the same process, else a proxy that calls through the binder. */
        public static ConnectServiceAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This is non-null only when the binder is a Stub in this process; a remote binder
            // yields null and gets a Proxy instead.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ConnectServiceAIDL) {
                return (ConnectServiceAIDL) local;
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
                // Answers the framework's descriptor query without enforceInterface, since no
                // token comes with this code.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_updateIntent:
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is the null flag that Proxy.updateIntent writes: 0 means
                    // null, and any other value means an Intent follows, read by its CREATOR.
                    updateIntent(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order Proxy.registerCallBack writes: package name, sign key,
                    // then the callback binder, which asInterface turns into a proxy, or into null
                    // for a null binder.
                    registerCallBack(data.readString(), data.readString(),
                            IAccountCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Any other code, including framework ones, goes to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ConnectServiceAIDL {
            /**
             * The remote service's binder; each call goes through its transact.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void updateIntent(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first so that enforceInterface on the stub can check it
                    // before any argument is read.
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call that returns once the service's
                    // onTransact has filled reply.
                    mRemote.transact(TRANSACTION_updateIntent, data, reply, 0);
                    // Rethrows here an exception that the service wrote into reply, and returns
                    // normally after writeNoException.
                    reply.readException();
                } finally {
                    // Both parcels came from the pool through obtain and go back even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallBack(String pkgName, String signKey, IAccountCallBack callBack)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeString(signKey);
                    // A null callback travels as a null binder, which the stub turns back into
                    // null.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerCallBack, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
