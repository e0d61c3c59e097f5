package app.lib.base.util.device;

/** The device identifiers the app has obtained, kept for the life of the process. */
public final class DeviceIdStore {

    private static final DeviceIdStore instance = new DeviceIdStore();

    private volatile String oaid;

    private DeviceIdStore() {
    }

    public static DeviceIdStore getInstance() {
        return instance;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
