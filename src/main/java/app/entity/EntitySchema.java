/*
 * Describes the stored schema for MessageEntity, SearchEntity and ConversationEntity as an
 * ObjectBox binary model and wires it into a BoxStoreBuilder. buildModel sets the model-wide last
 * entity, index and relation ids, then calls the three define methods. Each of those opens an
 * entity, declares its id/uid pair, its last property id and its properties, and closes it with
 * entityDone. createModel passes the resulting bytes to a new BoxStoreBuilder and registers the
 * generated underscore metadata for each entity, so the bytes and the entity classes must describe
 * the same fields.
 */
package app.entity;

import com.cynorex.message.entity.ConversationEntity_;
import com.cynorex.message.entity.MessageEntity_;
import com.cynorex.message.entity.SearchEntity_;

import io.objectbox.ModelBuilder;

/**
 * Schema for the three entities. Each name string passed to property must match a field of the entity
 * class.
 */
public class EntitySchema {
    /**
     * Property ids here are 1, 3, 4 and 6 to 13, and index ids are 5, 9 and 11. Each id call pairs
     * a small id with a long uid, and other declarations refer back to an item by repeating that
     * same pair.
     */
    public static void defineConversationEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ConversationEntity");
        // The lastPropertyId call below repeats onlineNick's pair (13, ...), so adding a property here means
        // updating both places.
        entityBuilder.id(3, 988456537377807034L);
        entityBuilder.lastPropertyId(13, 4759624598541730962L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder idProperty = entityBuilder.property("id", 6);
        idProperty.id(1, 4755700987628117388L);
        idProperty.flags(129);
        ModelBuilder.PropertyBuilder versionIdProperty = entityBuilder.property("versionId", 6);
        versionIdProperty.id(3, 9167080248762179386L);
        versionIdProperty.flags(4);
        ModelBuilder.PropertyBuilder conversationKeyProperty = entityBuilder.property("conversationKey", 9);
        conversationKeyProperty.id(6, 1305369435483036243L);
        conversationKeyProperty.flags(2080);
        conversationKeyProperty.indexId(5, 3245359127596102106L);
        ModelBuilder.PropertyBuilder conversationSortKeyProperty = entityBuilder.property("conversationSortKey", 6);
        conversationSortKeyProperty.id(7, 3017418422899445642L);
        conversationSortKeyProperty.flags(12);
        conversationSortKeyProperty.indexId(9, 5626794959373105511L);
        ModelBuilder.PropertyBuilder conversationTypeProperty = entityBuilder.property("conversationType", 5);
        conversationTypeProperty.id(8, 449365562882655230L);
        conversationTypeProperty.flags(4);
        ModelBuilder.PropertyBuilder unreadProperty = entityBuilder.property("unread", 5);
        unreadProperty.id(9, 3651449935148918213L);
        unreadProperty.flags(4);
        ModelBuilder.PropertyBuilder rawStringProperty = entityBuilder.property("rawString", 9);
        rawStringProperty.id(4, 6794985046084351701L);
        ModelBuilder.PropertyBuilder itemTypeProperty = entityBuilder.property("itemType", 5);
        itemTypeProperty.id(12, 4874012394209447545L);
        itemTypeProperty.flags(4);
        ModelBuilder.PropertyBuilder onlineNickProperty = entityBuilder.property("onlineNick", 9);
        onlineNickProperty.id(13, 4759624598541730962L);
        ModelBuilder.PropertyBuilder updateTimeProperty = entityBuilder.property("updateTime", 5);
        updateTimeProperty.id(11, 6997402832236957954L);
        updateTimeProperty.flags(4);
        // This overload also names the target entity MessageEntity and the name lastMessage, so
        // this property links each conversation to one message and gets its own index, id 11.
        ModelBuilder.PropertyBuilder lastMessageIdProperty = entityBuilder.property("lastMessageId", "MessageEntity", "lastMessage", 11);
        lastMessageIdProperty.id(10, 2617167192184551349L);
        lastMessageIdProperty.flags(1548);
        lastMessageIdProperty.indexId(11, 2338118598532574571L);
        // The pair (1, 6911372539647312851L) is the one MessageEntity registers with id, so the two
        // must stay in sync.
        entityBuilder.relation("messages", 2, 6050502187489058274L, 1, 6911372539647312851L);
        // Closes this entity, so it must follow every property and relation declared above and
        // come before the next entity() call on the builder.
        entityBuilder.entityDone();
    }

    public static void defineMessageEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MessageEntity");
        // This (1, ...) pair is the target that ConversationEntity's messages relation names.
        entityBuilder.id(1, 6911372539647312851L);
        // Repeats messageSortKey's pair (9, ...), the highest of this entity's property ids 3, 4,
        // 7, 8 and 9.
        entityBuilder.lastPropertyId(9, 8691146989073820340L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder idProperty = entityBuilder.property("id", 6);
        idProperty.id(7, 6149672652848726517L);
        idProperty.flags(129);
        ModelBuilder.PropertyBuilder versionIdProperty = entityBuilder.property("versionId", 6);
        versionIdProperty.id(3, 3383299219778671743L);
        versionIdProperty.flags(4);
        ModelBuilder.PropertyBuilder messageSortKeyProperty = entityBuilder.property("messageSortKey", 6);
        messageSortKeyProperty.id(9, 8691146989073820340L);
        messageSortKeyProperty.flags(12);
        messageSortKeyProperty.indexId(10, 3920136015919721265L);
        ModelBuilder.PropertyBuilder messageIdProperty = entityBuilder.property("messageId", 6);
        messageIdProperty.id(8, 7357966001498073859L);
        messageIdProperty.flags(44);
        messageIdProperty.indexId(8, 6981795837785989624L);
        ModelBuilder.PropertyBuilder rawStringProperty = entityBuilder.property("rawString", 9);
        rawStringProperty.id(4, 4461216129628566500L);
        entityBuilder.entityDone();
    }

    public static void defineSearchEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SearchEntity");
        entityBuilder.id(4, 6108669765766065560L);
        // Repeats content's pair (3, ...), the highest of property ids 1 to 3.
        entityBuilder.lastPropertyId(3, 8581168839662073600L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder idProperty = entityBuilder.property("id", 6);
        idProperty.id(1, 7587470509034142998L);
        idProperty.flags(129);
        ModelBuilder.PropertyBuilder messageIdProperty = entityBuilder.property("messageId", 6);
        messageIdProperty.id(2, 2838901962299775645L);
        messageIdProperty.flags(44);
        // Index ids are counted across the whole model: this 12 differs from MessageEntity's 8 on
        // its own messageId. All index ids used (5, 8, 9, 10, 11, 12) stay below the lastIndexId
        // of 17.
        messageIdProperty.indexId(12, 4896391895606475398L);
        ModelBuilder.PropertyBuilder contentProperty = entityBuilder.property("content", 9);
        contentProperty.id(3, 8581168839662073600L);
        entityBuilder.entityDone();
    }

    public static io.objectbox.BoxStoreBuilder createModel() {
        // The bytes from buildModel define the schema; the entity() calls below attach the
        // generated per-entity metadata to the builder.
        io.objectbox.BoxStoreBuilder builder = new io.objectbox.BoxStoreBuilder(buildModel());
        builder.entity(MessageEntity_.__INSTANCE);
        builder.entity(SearchEntity_.__INSTANCE);
        builder.entity(ConversationEntity_.__INSTANCE);
        return builder;
    }

    public static byte[] buildModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Model-wide high-water marks. The entity ids used below are 1, 4 and 3 (mark 6), the
        // index ids reach 12 (mark 17) and the relation id is 2 (mark 3). Every id used stays
        // under its mark.
        modelBuilder.lastEntityId(6, 3056098319958095748L);
        modelBuilder.lastIndexId(17, 3080490081950507306L);
        modelBuilder.lastRelationId(3, 8292817192516932906L);
        defineMessageEntity(modelBuilder);
        defineSearchEntity(modelBuilder);
        defineConversationEntity(modelBuilder);
        // build() serializes everything declared above into the byte array that createModel hands
        // to BoxStoreBuilder.
        return modelBuilder.build();
    }
}
