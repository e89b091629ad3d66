/*
 * Defines a Binder contract of five calls that query and install database content across
 * processes. Stub receives incoming transactions and dispatches them to its abstract methods,
 * which a subclass implements, while Proxy packs each call into a Parcel and sends it through the
 * remote IBinder. asInterface returns a Stub living in the same process directly and wraps any
 * other binder in a Proxy. Every call writes DESCRIPTOR as a token first, and both sides must
 * write and read arguments and results in the same order. Default answers null or 0 for each call
 * without any IPC.
 */
package com.cylazo.mireza3.installdb.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInstallDBService extends IInterface {

    /**
     * Serves as both the Parcel interface token and the key under which the Stub registers itself,
     * so both processes must use exactly this string or enforceInterface rejects the call with a
     * SecurityException.
     */
    String DESCRIPTOR = "com.cylazo.mireza3.installdb.service.IInstallDBService";

    /**
     * Server-side base class: a subclass supplies the five methods, and Binder delivers each
     * remote call to onTransact on a binder thread.
     */
    public static abstract class Stub extends Binder implements com.cylazo.mireza3.installdb.service.IInstallDBService {

        /**
         * Wire codes follow call order, not the alphabetical order of these names. The proxy below
         * sends these constants, so a renumbering here must be matched in every remote peer.
         */
        static final int TRANSACTION_reqDBType = 1;
        /**
         * FIRST_CALL_TRANSACTION is 1, so codes 1 to 5 fall inside the call range that onTransact
         * checks against the interface token.
         */
        static final int TRANSACTION_reqEngineType = 4;
        static final int TRANSACTION_reqInstallDBFile = 3;
        static final int TRANSACTION_reqInstallDBFolder = 2;
        static final int TRANSACTION_reqVersionCode = 5;

        private static class Proxy implements com.cylazo.mireza3.installdb.service.IInstallDBService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Takes two pooled Parcels and blocks on transact, since flag 0 waits for the reply.
             * readException rethrows any exception the remote side reported, and createIntArray
             * returns null if the remote wrote a null array. The finally block recycles both
             * Parcels even when an exception is thrown.
             */
            public int[] reqDBType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_reqDBType, data, reply, 0);
                    // The server writes the exception header before the value, so this read must
                    // come before the result is read.
                    reply.readException();
                    return reply.createIntArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * A null folder is sent as a null string, and the server's readString hands it back as
             * null.
             */
            public int reqInstallDBFolder(String folder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(folder);
                    this.mRemote.transact(Stub.TRANSACTION_reqInstallDBFolder, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * A null names array is sent as a length of -1, which createStringArray on the server
             * turns back into null.
             */
            public int reqInstallDBFile(String[] names, String folder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The array is written before the string; onTransact reads them in this
                    // same order.
                    data.writeStringArray(names);
                    data.writeString(folder);
                    this.mRemote.transact(Stub.TRANSACTION_reqInstallDBFile, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int reqEngineType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_reqEngineType, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int reqVersionCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_reqVersionCode, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Returning itself lets queryLocalInterface in the same process find this object, so no
         * Parcel round trip is made.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Checks the token, reads arguments in the proxy's write order, calls the local
         * implementation, and writes a no-exception header followed by the result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // System codes such as INTERFACE_TRANSACTION carry no token, so the check covers only
            // the user call range.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Shared by the three cases that take no argument or return a plain int.
            int result;
            // INTERFACE_TRANSACTION skips the switch and is answered with the descriptor at the
            // end of the method.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_reqDBType:
                        int[] reqDBType = reqDBType();
                        reply.writeNoException();
                        reply.writeIntArray(reqDBType);
                        break;
                    case TRANSACTION_reqInstallDBFolder:
                        int reqInstallDBFolder = reqInstallDBFolder(data.readString());
                        reply.writeNoException();
                        reply.writeInt(reqInstallDBFolder);
                        break;
                    case TRANSACTION_reqInstallDBFile:
                        // Java evaluates arguments left to right, so the array is read before the
                        // string, matching the order in the proxy.
                        result = reqInstallDBFile(data.createStringArray(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(result);
                        break;
                    case TRANSACTION_reqEngineType:
                        result = reqEngineType();
                        reply.writeNoException();
                        reply.writeInt(result);
                        break;
                    case TRANSACTION_reqVersionCode:
                        result = reqVersionCode();
                        reply.writeNoException();
                        reply.writeInt(result);
                        break;
                    default:
                        // Unknown codes go to Binder's default handling, which returns false for
                        // codes it does not recognise.
                        return super.onTransact(code, data, reply, flags);
                }
                // Returning true tells Binder the transaction was handled and the reply should be
                // sent back.
                return true;
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        public Stub() {
            // Registers this object under DESCRIPTOR; without this step, asInterface would wrap
            // even a same-process Stub in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. If the binder has a local object of this type, that object is
         * returned; any other binder is wrapped in a new Proxy.
         */
        public static com.cylazo.mireza3.installdb.service.IInstallDBService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof com.cylazo.mireza3.installdb.service.IInstallDBService)) {
                return new Proxy(binder);
            }
            return (com.cylazo.mireza3.installdb.service.IInstallDBService) queryLocalInterface;
        }
    }

    /**
     * Has no binder behind it, so asBinder returns null and each call returns null or 0 without
     * throwing.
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

        public int reqInstallDBFile(String[] names, String folder) throws RemoteException {
            return 0;
        }

        public int reqInstallDBFolder(String folder) throws RemoteException {
            return 0;
        }

        public int reqVersionCode() throws RemoteException {
            return 0;
        }
    }

    /**
     * May return null, for example from Default or when the remote side sends a null array.
     */
    int[] reqDBType() throws RemoteException;

    int reqEngineType() throws RemoteException;

    int reqInstallDBFile(String[] names, String folder) throws RemoteException;

    int reqInstallDBFolder(String folder) throws RemoteException;

    int reqVersionCode() throws RemoteException;
}
