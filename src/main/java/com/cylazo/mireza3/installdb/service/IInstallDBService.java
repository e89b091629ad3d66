package com.cylazo.mireza3.installdb.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInstallDBService extends IInterface {

    String DESCRIPTOR = "com.cylazo.mireza3.installdb.service.IInstallDBService";

    public static abstract class Stub extends Binder implements com.cylazo.mireza3.installdb.service.IInstallDBService {

        /**
         * Wire codes follow call order, not the alphabetical order of these names. The proxy below
         * sends the literals 1 to 5, so a renumbering here must be matched there and in every
         * remote peer.
         */
        static final int TRANSACTION_reqDBType = 1;
        static final int TRANSACTION_reqEngineType = 4;
        static final int TRANSACTION_reqInstallDBFile = 3;
        static final int TRANSACTION_reqInstallDBFolder = 2;
        static final int TRANSACTION_reqVersionCode = 5;

        /**
         * Client side used for a binder in another process. Each call marshals its arguments into
         * one parcel and reads the reply from a second one.
         */
        private static class Proxy implements com.cylazo.mireza3.installdb.service.IInstallDBService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public int[] reqDBType() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token must come first: onTransact enforces it for every code from 1 to
                    // LAST_CALL_TRANSACTION before reading any argument.
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    // Rethrows an exception the remote side wrote with writeException, so the
                    // result is read only after a normal reply.
                    obtain2.readException();
                    return obtain2.createIntArray();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public int reqInstallDBFolder(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public int reqInstallDBFile(String[] strArr, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The array is written before the string; onTransact case 3 reads them in this
                    // same order.
                    obtain.writeStringArray(strArr);
                    obtain.writeString(str);
                    this.mRemote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public int reqEngineType() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public int reqVersionCode() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(5, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Every argument is read from the parcel in the order the proxy wrote it. Codes outside 1
         * to 5 go to Binder's default handling.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i >= 1 && i <= LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            int i3;
            if (i != INTERFACE_TRANSACTION) {
                switch (i) {
                    case 1:
                        int[] reqDBType = reqDBType();
                        parcel2.writeNoException();
                        parcel2.writeIntArray(reqDBType);
                        break;
                    case 2:
                        int reqInstallDBFolder = reqInstallDBFolder(parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(reqInstallDBFolder);
                        break;
                    case 3:
                        i3 = reqInstallDBFile(parcel.createStringArray(), parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeInt(i3);
                        break;
                    case 4:
                        i3 = reqEngineType();
                        parcel2.writeNoException();
                        parcel2.writeInt(i3);
                        break;
                    case 5:
                        i3 = reqVersionCode();
                        parcel2.writeNoException();
                        parcel2.writeInt(i3);
                        break;
                    default:
                        return super.onTransact(i, parcel, parcel2, i2);
                }
                return true;
            }
            // INTERFACE_TRANSACTION asks which interface this binder implements, and the reply is
            // the descriptor alone.
            parcel2.writeString(DESCRIPTOR);
            return true;
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface in the same process finds
            // it through queryLocalInterface.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in the same process is returned as itself, so its
         * calls skip parceling. Any other binder is wrapped in a Proxy.
         */
        public static com.cylazo.mireza3.installdb.service.IInstallDBService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof com.cylazo.mireza3.installdb.service.IInstallDBService)) {
                return new Proxy(iBinder);
            }
            return (com.cylazo.mireza3.installdb.service.IInstallDBService) queryLocalInterface;
        }
    }

    /**
     * No-op implementation with no binder. It returns null for the array call and 0 for every int
     * call.
     */
    public static class Default implements com.cylazo.mireza3.installdb.service.IInstallDBService {
        public IBinder asBinder() {
            return null;
        }

        public int[] reqDBType() throws RemoteException {
            return null;
        }

        public int reqEngineType() throws RemoteException {
            return 0;
        }

        public int reqInstallDBFile(String[] strArr, String str) throws RemoteException {
            return 0;
        }

        public int reqInstallDBFolder(String str) throws RemoteException {
            return 0;
        }

        public int reqVersionCode() throws RemoteException {
            return 0;
        }
    }

    int[] reqDBType() throws RemoteException;

    int reqEngineType() throws RemoteException;

    int reqInstallDBFile(String[] strArr, String str) throws RemoteException;

    int reqInstallDBFolder(String str) throws RemoteException;

    int reqVersionCode() throws RemoteException;
}
