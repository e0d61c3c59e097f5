/*
 * Binder interface with a single call, sendBundle, which may fail with RemoteException.
 */
package mcs.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * MCS 服务
 */
public interface McsService extends IInterface {
    void sendBundle(Bundle bundle) throws RemoteException;
}
