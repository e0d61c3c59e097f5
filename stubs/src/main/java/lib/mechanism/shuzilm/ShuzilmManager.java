// Stand-in for the device-fingerprint SDK's id holder (the SDK is not served here): there is no
// fingerprint, so the id stays empty.
package lib.mechanism.shuzilm;

public final class ShuzilmManager {

    private static final ShuzilmManager INSTANCE = new ShuzilmManager();

    public static ShuzilmManager getInstance() {
        return INSTANCE;
    }

    public static ShuzilmManager getImpl() {
        return INSTANCE;
    }

    public String getId() {
        return "";
    }

    public String getSmid() {
        return "";
    }

    public String getDeviceId() {
        return "";
    }
}
