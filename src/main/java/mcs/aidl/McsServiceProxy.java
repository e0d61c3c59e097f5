/*
 * Client side of a binder interface. sendBundle writes the descriptor and an optional Bundle into
 * a Parcel, sends it as the first transaction code, then rethrows any exception the remote side
 * wrote into the reply.
 */
package mcs.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The MCS service of another process, reached through its binder: each call is one transaction
 * carrying the interface token and the bundle.
 */
public class McsServiceProxy implements McsService {
    private static final String DESCRIPTOR = "com.mcs.aidl.IMcsSdkService";
    private final IBinder remote;

    public McsServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void sendBundle(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The 1 or 0 written before the bundle lets the receiving side tell a null bundle from
            // an empty one.
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
