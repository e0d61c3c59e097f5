/*
 * Builds one line from any number of values, joined by a fixed separator, with a chosen text
 * written for nulls. separator() creates the builder, and nullValue() may change the null text
 * before format runs.
 */
package app.platform.base.core.util.support;

/**
 * Joins log values with a separator (RxHooks): LogBuilder.separator("-").nullValue("NULL")
 * .format("code", 0, "msg", null) gives "code-0-msg-NULL".
 */
public final class LogBuilder {

    private final String separator;
    private String nullValue = "null";

    private LogBuilder(String separator) {
        this.separator = separator;
    }

    public static LogBuilder separator(String separator) {
        return new LogBuilder(separator);
    }

    public LogBuilder nullValue(String nullValue) {
        this.nullValue = nullValue;
        return this;
    }

    public String format(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // The separator goes before every value but the first, so the line never ends with
            // one. An empty argument list gives an empty string.
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(values[i] == null ? nullValue : String.valueOf(values[i]));
        }
        return sb.toString();
    }
}
