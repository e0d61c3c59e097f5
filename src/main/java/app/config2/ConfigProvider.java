package app.config2;

import app.meta.MetaDataReader;

/**
 * Keys of the face-check service, from the app's manifest meta-data ("" when not configured).
 */
public final class ConfigProvider {

    private ConfigProvider() {
    }

    /** The face-check app id. */
    public static String getPrimaryKey() {
        return orEmpty(MetaDataReader.readAppMetaString("FACE_APP_ID", null));
    }

    /** The face-check licence. */
    public static String getSecondaryKey() {
        return orEmpty(MetaDataReader.readAppMetaString("FACE_LICENCE", null));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
