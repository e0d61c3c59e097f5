/*
 * asInterface gives null for a null binder, the local object when queryLocalInterface finds a
 * same-process McsService, and otherwise a McsServiceProxy wrapping the remote binder.
 */
package mcs.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class McsServiceStub extends Binder implements McsService {

  public static McsService asInterface(IBinder b) {
    if (b == null) {
      return null;
    }
    IInterface iInterface = b.queryLocalInterface(DESCRIPTOR);
    if (iInterface != null && iInterface instanceof McsService)
      return (McsService) iInterface;
    return new McsServiceProxy(b);
  }

  private static final String DESCRIPTOR = "com.mcs.aidl.IMcsSdkService";
}
