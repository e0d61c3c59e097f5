package app.base.text;

/**
 * Joins the text of several items with a separator.
 */
public final class Joiner {
    public final String separator;
    public final boolean skipNulls;

    Joiner(String separator, boolean skipNulls) {
        this.separator = separator;
        this.skipNulls = skipNulls;
    }

    public static Joiner on(String separator) {
        return new Joiner(separator, false);
    }

    /**
     * Null items are left out; without this they are written as "null".
     */
    public Joiner skipNulls() {
        return new Joiner(separator, true);
    }

    public String join(Iterable<?> parts) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Object part : parts) {
            if (part == null && skipNulls) {
                continue;
            }
            if (!first) {
                builder.append(separator);
            }
            builder.append(part);
            first = false;
        }
        return builder.toString();
    }
}
