package app.store;

/**
 * A stored row with an id, a timestamp and a unique key (FeedItem, FamilyItem).
 */
public interface Identifiable {
    long getId();

    void setId(long id);

    void setTimestamp(long timestamp);

    /**
     * The key this row is told apart by, before it is set as unique.
     */
    String providerUnique();

    String getUnique();

    void setUnique(String unique);
}
