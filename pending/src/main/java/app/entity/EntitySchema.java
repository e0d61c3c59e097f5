package app.entity;

import com.cynorex.message.entity.ConversationEntity_;
import com.cynorex.message.entity.MessageEntity_;
import com.cynorex.message.entity.SearchEntity_;

import io.objectbox.ModelBuilder;

/**
 * Schema for the three entities. Each name string passed to g must match a field of the entity
 * class.
 */
public class EntitySchema {
    public static void defineConversationEntity(ModelBuilder modelBuilder) {
        ModelBuilder.a_2 entityBuilder = modelBuilder.c("ConversationEntity");
        // The f call below repeats onlineNick's pair (13, ...), so adding a property here means
        // updating both places.
        entityBuilder.e(3, 988456537377807034L);
        entityBuilder.f(13, 4759624598541730962L);
        entityBuilder.d(1);
        ModelBuilder.b idProperty = entityBuilder.g("id", 6);
        idProperty.d(1, 4755700987628117388L);
        idProperty.c(129);
        ModelBuilder.b versionIdProperty = entityBuilder.g("versionId", 6);
        versionIdProperty.d(3, 9167080248762179386L);
        versionIdProperty.c(4);
        ModelBuilder.b conversationKeyProperty = entityBuilder.g("conversationKey", 9);
        conversationKeyProperty.d(6, 1305369435483036243L);
        conversationKeyProperty.c(2080);
        conversationKeyProperty.e(5, 3245359127596102106L);
        ModelBuilder.b conversationSortKeyProperty = entityBuilder.g("conversationSortKey", 6);
        conversationSortKeyProperty.d(7, 3017418422899445642L);
        conversationSortKeyProperty.c(12);
        conversationSortKeyProperty.e(9, 5626794959373105511L);
        ModelBuilder.b conversationTypeProperty = entityBuilder.g("conversationType", 5);
        conversationTypeProperty.d(8, 449365562882655230L);
        conversationTypeProperty.c(4);
        ModelBuilder.b unreadProperty = entityBuilder.g("unread", 5);
        unreadProperty.d(9, 3651449935148918213L);
        unreadProperty.c(4);
        ModelBuilder.b rawStringProperty = entityBuilder.g("rawString", 9);
        rawStringProperty.d(4, 6794985046084351701L);
        ModelBuilder.b itemTypeProperty = entityBuilder.g("itemType", 5);
        itemTypeProperty.d(12, 4874012394209447545L);
        itemTypeProperty.c(4);
        ModelBuilder.b onlineNickProperty = entityBuilder.g("onlineNick", 9);
        onlineNickProperty.d(13, 4759624598541730962L);
        ModelBuilder.b updateTimeProperty = entityBuilder.g("updateTime", 5);
        updateTimeProperty.d(11, 6997402832236957954L);
        updateTimeProperty.c(4);
        // Links to MessageEntity through "lastMessage". The target is defined earlier in
        // buildModel.
        ModelBuilder.b lastMessageIdProperty = entityBuilder.i("lastMessageId", "MessageEntity", "lastMessage", 11);
        lastMessageIdProperty.d(10, 2617167192184551349L);
        lastMessageIdProperty.c(1548);
        lastMessageIdProperty.e(11, 2338118598532574571L);
        // The pair (1, 6911372539647312851L) is the one MessageEntity registers with e, so the two
        // must stay in sync.
        entityBuilder.j("messages", 2, 6050502187489058274L, 1, 6911372539647312851L);
        entityBuilder.c();
    }

    public static void defineMessageEntity(ModelBuilder modelBuilder) {
        ModelBuilder.a_2 entityBuilder = modelBuilder.c("MessageEntity");
        entityBuilder.e(1, 6911372539647312851L);
        // Repeats messageSortKey's pair (9, ...), so both must change together.
        entityBuilder.f(9, 8691146989073820340L);
        entityBuilder.d(1);
        ModelBuilder.b idProperty = entityBuilder.g("id", 6);
        idProperty.d(7, 6149672652848726517L);
        idProperty.c(129);
        ModelBuilder.b versionIdProperty = entityBuilder.g("versionId", 6);
        versionIdProperty.d(3, 3383299219778671743L);
        versionIdProperty.c(4);
        ModelBuilder.b messageSortKeyProperty = entityBuilder.g("messageSortKey", 6);
        messageSortKeyProperty.d(9, 8691146989073820340L);
        messageSortKeyProperty.c(12);
        messageSortKeyProperty.e(10, 3920136015919721265L);
        ModelBuilder.b messageIdProperty = entityBuilder.g("messageId", 6);
        messageIdProperty.d(8, 7357966001498073859L);
        messageIdProperty.c(44);
        messageIdProperty.e(8, 6981795837785989624L);
        ModelBuilder.b rawStringProperty = entityBuilder.g("rawString", 9);
        rawStringProperty.d(4, 4461216129628566500L);
        entityBuilder.c();
    }

    public static void defineSearchEntity(ModelBuilder modelBuilder) {
        ModelBuilder.a_2 entityBuilder = modelBuilder.c("SearchEntity");
        entityBuilder.e(4, 6108669765766065560L);
        // Repeats content's pair (3, ...), so both must change together.
        entityBuilder.f(3, 8581168839662073600L);
        entityBuilder.d(1);
        ModelBuilder.b idProperty = entityBuilder.g("id", 6);
        idProperty.d(1, 7587470509034142998L);
        idProperty.c(129);
        ModelBuilder.b messageIdProperty = entityBuilder.g("messageId", 6);
        messageIdProperty.d(2, 2838901962299775645L);
        messageIdProperty.c(44);
        messageIdProperty.e(12, 4896391895606475398L);
        ModelBuilder.b contentProperty = entityBuilder.g("content", 9);
        contentProperty.d(3, 8581168839662073600L);
        entityBuilder.c();
    }

    /**
     * Registers the generated descriptors for all three entities on the built model bytes.
     */
    public static io.objectbox.BoxStoreBuilder createModel() {
        io.objectbox.BoxStoreBuilder builder = new io.objectbox.BoxStoreBuilder(buildModel());
        builder.f(MessageEntity_.__INSTANCE);
        builder.f(SearchEntity_.__INSTANCE);
        builder.f(ConversationEntity_.__INSTANCE);
        return builder;
    }

    public static byte[] buildModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.d(6, 3056098319958095748L);
        modelBuilder.e(17, 3080490081950507306L);
        modelBuilder.f(3, 8292817192516932906L);
        // MessageEntity is defined before ConversationEntity, which refers to it.
        defineMessageEntity(modelBuilder);
        defineSearchEntity(modelBuilder);
        defineConversationEntity(modelBuilder);
        return modelBuilder.a();
    }
}
