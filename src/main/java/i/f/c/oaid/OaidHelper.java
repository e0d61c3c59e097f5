/*
 * Gets the device's OAID from the identifier SDK and caches it in the static oaid field.
 * obtainOaid returns the cached value when there is one. Otherwise it starts SDK initialisation
 * with this singleton registered as the listener and returns an empty string. The value arrives
 * later in OnSupport, which stores a non-blank OAID in DeviceIdStore.
 */
package i.f.c.oaid;

import android.app.Application;
import android.os.Build;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import app.context.AppContext;
import app.log.Logger2;
import app.lib.base.util.device.DeviceIdStore;

import kotlin.jvm.internal.Intrinsics;

public final class OaidHelper implements IIdentifierListener {

    public static final OaidHelper instance = new OaidHelper();

    /**
     * Stays null until OnSupport gets a supported answer, and each obtainOaid call made while it
     * is null starts another SDK initialisation.
     */
    public static String oaid;

    /**
     * Default-argument helper: when bit 0 of mask is set, sync falls back to false.
     */
    public static String obtainOaid$default(OaidHelper helper, boolean sync, int mask, Object marker) {

        if ((mask & 1) != 0) {
            sync = false;
        }

        return helper.obtainOaid(sync);
    }

    @Override
    public void OnSupport(boolean isSupported, IdSupplier supplier) {
        Logger2.info("OaidHelper.OnSupport():isSupported=" + isSupported);
        // A missing supplier or an unsupported device leaves oaid null, so a later obtainOaid call
        // tries again.
        if (supplier == null) {
            return;
        }

        if (!isSupported) {
            return;
        }

        oaid = supplier.getOAID();

        // A null result is stored as empty, which makes oaid non-null. obtainOaid then returns
        // that cached value and no longer reinitialises the SDK, even though the value is blank.
        if (oaid == null) {
            oaid = "";
        }

        supplier.shutDown();

        if (!kotlin.text.StringsKt.isBlank(oaid)) {
            // Only a non-blank OAID is passed to DeviceIdStore.
            DeviceIdStore.getInstance().setOaid(oaid);
        } else {
            Logger2.info("OaidHelper.OnSupport():can't get oaid here.");
        }

    }

    public final String obtainOaid(boolean sync) {
        Logger2.info("OaidHelper.getOaid():sync=" + sync);

        // The result is fixed before any initialisation runs, so a call that starts the SDK
        // returns empty even if OnSupport fires during that call.
        String oaid = "";

        if (OaidHelper.oaid != null) {
            oaid = OaidHelper.oaid;
        } else {
            // The synchronous path is used only below Android P (API 28). From P on,
            // initialisation is always asynchronous, even when sync is requested.
            if (sync && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                initSdkSync();
            } else {
                initSdkAsync();
            }
        }

        return oaid;
    }

    public final void initSdkAsync() {

        Logger2.info("OaidHelper.getOaidAsync()");

        Application appContext = AppContext.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(appContext, "GlobalContext.getApplication()");

        try {
            // The return code goes to onInitSdkResult, and the OAID itself arrives through
            // OnSupport.
            int ret = MdidSdkHelper.InitSdk(appContext, true, OaidHelper.instance);
            OaidHelper.instance.onInitSdkResult(ret);
        } catch (Exception e) {
            // SDK failures are ignored; the OAID simply stays unset
        }

    }

    public final void initSdkSync() {

        Logger2.info("OaidHelper.getOaidSync()");

        Application appContext = AppContext.getApplication();
        Intrinsics.checkExpressionValueIsNotNull(appContext, "GlobalContext.getApplication()");

        try {
            int ret = new MdidSdk().InitSdk(appContext, OaidHelper.instance);
            OaidHelper.instance.onInitSdkResult(ret);
        } catch (Exception e) {
            // SDK failures are ignored; the OAID simply stays unset
        }

    }

    /**
     * Only logs the SDK return code.
     */
    public final void onInitSdkResult(int ret) {

        Logger2.info("OaidHelper.onInitSdk():ret=" + ret);

    }
}
