package app.platform.base.module.device;

/**
 * What DeviceInfo.collectPhoneInfo learned about the phone, for the rest of the app to read.
 */
public final class PhoneInfo {
    public static String imei = "";
    public static String imsi = "";
    public static String simSerialNumber = "";
    public static String manufacturer = "";
    public static String deviceId = "";
    /** Mobile operator name. */
    public static String carrier = "";
    /** ISO country code of the network. */
    public static String countryCode = "";
    public static String mobileCountryCode = "";
    public static String mobileNetCode = "";
    public static String hardwareEncoded = "";
    public static String hardware = "";
    public static long totalMemory;
    public static String phoneNumber = "";
    /** Manufacturer and model, e.g. the device name sent at login. */
    public static String model = "";
    public static String serial = "";
    /** One of the Network.TYPE_* values. */
    public static int networkType;
    public static boolean contextReady;
    public static String shuzilmId = "";

    private PhoneInfo() {
    }
}
