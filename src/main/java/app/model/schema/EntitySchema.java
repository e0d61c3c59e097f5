/*
 * Describes seventeen ObjectBox entity types in code and turns that description into a serialized
 * model, ready for a store builder. buildModelBytes sets the model-wide highest entity, index and
 * relation ids on a fresh ModelBuilder. It then calls one define method per entity, and each of
 * those opens an entity, adds its properties in turn and closes it with entityDone.
 * createModelBuilder feeds those bytes into a BoxStoreBuilder and registers each entity's
 * generated info instance, in the same order, so the byte model and the Java-side entity classes
 * describe the same set of types. Every id pair written here must stay consistent with the pairs
 * named elsewhere in the file: last ids, relation targets and lastPropertyId values.
 */
package app.model.schema;

import com.galleza.soulmatch.repository.entity.AppConfigEntity_;
import com.galleza.soulmatch.repository.entity.FamilyMemberEntity_;
import com.galleza.soulmatch.repository.entity.FamilyModelEntity_;
import com.galleza.soulmatch.repository.entity.FamilyRelationEntity_;
import com.galleza.soulmatch.repository.entity.UserAuthEntity_;
import com.galleza.soulmatch.repository.entity.UserCardEntity_;
import com.galleza.soulmatch.repository.entity.UserCavalierEntity_;
import com.galleza.soulmatch.repository.entity.UserFriendEntity_;
import com.galleza.soulmatch.repository.entity.UserImageCacheEntity_;
import com.galleza.soulmatch.repository.entity.UserIntimacyEntity_;
import com.galleza.soulmatch.repository.entity.UserLevelEntity_;
import com.galleza.soulmatch.repository.entity.UserModelEntity_;
import com.galleza.soulmatch.repository.entity.UserOnlineEntity_;
import com.galleza.soulmatch.repository.entity.UserPhotoEntity_;
import com.galleza.soulmatch.repository.entity.UserRelationEntity_;
import com.galleza.soulmatch.repository.entity.UserSocialEntity_;
import com.galleza.soulmatch.repository.entity.UserTimelineEntity_;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Static-only holder whose define methods write into whichever ModelBuilder they are handed; none
 * keeps state between calls, so correctness depends on buildModelBytes calling each exactly once
 * on the same builder before build.
 */
public class EntitySchema {
    /**
     * Writes the six-property AppConfigEntity; like every define method it opens the entity, fills
     * properties through a single reused PropertyBuilder variable, then closes with entityDone.
     */
    public static void defineAppConfigEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AppConfigEntity");
        // Entity id 10 with its long partner; this pair identifies the entity in the model and
        // does not need to match its position in the define order.
        entityBuilder.id(10, 2420625354291626439L);
        // Must name the highest property pair of this entity: property 6 is "gift" below, with the
        // identical long, so a new property with id 7 requires updating this call too.
        entityBuilder.lastPropertyId(6, 7239851095685640984L);
        entityBuilder.flags(1);
        // Every entity in this file declares an "id" property with type code 6 and flags 129 as
        // its first property, with property id 1.
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 2004644872869700234L);
        propertyBuilder.flags(129);
        // The "unique" property recurs in every entity as property 2, with type code 9, flags 2080
        // and its own index, so each entity has exactly one indexed property.
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 3455118723278596470L);
        propertyBuilder.flags(2080);
        // Index id 10 here equals the entity id, which holds for most entities but not
        // FamilyModelEntity; index ids form their own sequence capped by lastIndexId in
        // buildModelBytes.
        propertyBuilder.indexId(10, 6958235972091539855L);
        // Across the file, each property with a type code other than 9, apart from "id", gets
        // flags(4), while type 9 properties other than "unique" get no flags call.
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 4429048076820439245L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 4976612696100391656L);
        propertyBuilder.flags(4);
        // These two type 9 properties receive only an id, so they keep whatever default flags the
        // builder uses when flags is never called.
        propertyBuilder = entityBuilder.property("beauty", 9);
        propertyBuilder.id(5, 1724917162372424580L);
        propertyBuilder = entityBuilder.property("gift", 9);
        propertyBuilder.id(6, 7239851095685640984L);
        // Closes the entity; properties opened after this call would not belong to
        // AppConfigEntity, so it must stay last in the method.
        entityBuilder.entityDone();
    }

    /**
     * Writes FamilyMemberEntity, the target type of the "members" relation that
     * defineFamilyModelEntity declares.
     */
    public static void defineFamilyMemberEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FamilyMemberEntity");
        // Entity pair 16 is repeated verbatim as the relation target in defineFamilyModelEntity,
        // so changing either half here breaks that link.
        entityBuilder.id(16, 8039732598894488163L);
        // Highest property here is 14 ("isVip" at the end), matching the long on that property
        // exactly.
        entityBuilder.lastPropertyId(14, 5360154440527502361L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 3457142791711634086L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 1444894532917239243L);
        propertyBuilder.flags(2080);
        // Index 16 belongs only to this entity's "unique" property; no two entities in the file
        // share an index id.
        propertyBuilder.indexId(16, 2694267610551343808L);
        // Property ids are per entity: "fid" is property 3 here but property 5 in
        // FamilyModelEntity, and the two never collide.
        propertyBuilder = entityBuilder.property("fid", 5);
        propertyBuilder.id(3, 8495169991310130778L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 3343319058382179108L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(5, 3508085749889789676L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("nick", 9);
        propertyBuilder.id(6, 752356434329193662L);
        propertyBuilder = entityBuilder.property("gender", 5);
        propertyBuilder.id(7, 8932868003232280165L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("portrait", 9);
        propertyBuilder.id(8, 5782904029152902687L);
        propertyBuilder = entityBuilder.property("birth", 9);
        propertyBuilder.id(9, 479260601700444708L);
        propertyBuilder = entityBuilder.property("authentication", 5);
        propertyBuilder.id(10, 5061180352624371131L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("contribution", 5);
        propertyBuilder.id(11, 7263987504220876779L);
        propertyBuilder.flags(4);
        // isCreator, role and isVip all use type code 5 here, while UserModelEntity declares its
        // own isVip with type code 1; type codes are chosen per entity, not per property name.
        propertyBuilder = entityBuilder.property("isCreator", 5);
        propertyBuilder.id(12, 888950894356862405L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("role", 5);
        propertyBuilder.id(13, 2192600096469593510L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("isVip", 5);
        propertyBuilder.id(14, 5360154440527502361L);
        propertyBuilder.flags(4);
        // Ends the member entity; the relation in FamilyModelEntity refers to it only by id pair,
        // so the define order of the two methods is not constrained by that link.
        entityBuilder.entityDone();
    }

    /**
     * Writes FamilyModelEntity, the largest entity here with 26 properties plus the one declared
     * relation to FamilyMemberEntity.
     */
    public static void defineFamilyModelEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FamilyModelEntity");
        // Entity id 13 but index id 14 below: this is the one entity whose index number differs
        // from its entity number, and index 13 appears nowhere in the model.
        entityBuilder.id(13, 7486607861751677642L);
        // Property 36 is "role", declared near the end, not last; lastPropertyId follows the
        // highest id, not the final declaration.
        entityBuilder.lastPropertyId(36, 6031089368608828990L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 5639228718571902071L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 3208383595351342631L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(14, 222046828843118404L);
        // No property 3 exists in this entity; "fid" takes id 5 and is declared before property 4,
        // showing that ids need not be contiguous or follow declaration order.
        propertyBuilder = entityBuilder.property("fid", 5);
        propertyBuilder.id(5, 6355392499766557142L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 7839092636522401688L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("name", 9);
        propertyBuilder.id(6, 1012784549794930679L);
        propertyBuilder = entityBuilder.property("portrait", 9);
        propertyBuilder.id(7, 2552252188901111299L);
        propertyBuilder = entityBuilder.property("description", 9);
        propertyBuilder.id(8, 2130682266020795490L);
        propertyBuilder = entityBuilder.property("oUid", 5);
        propertyBuilder.id(9, 2285069781762148831L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("oName", 9);
        propertyBuilder.id(10, 2454881913348342192L);
        propertyBuilder = entityBuilder.property("oGender", 5);
        propertyBuilder.id(11, 4819632526427911231L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("oPortrait", 9);
        propertyBuilder.id(12, 7465728022002796275L);
        // oBirth carries id 25 while its neighbours carry 12 and 13; the builder matches
        // properties by id pair, so declaration position does not matter.
        propertyBuilder = entityBuilder.property("oBirth", 9);
        propertyBuilder.id(25, 4544905121000690019L);
        propertyBuilder = entityBuilder.property("mCount", 5);
        propertyBuilder.id(13, 8610733318757328502L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("vDay", 5);
        propertyBuilder.id(26, 4430327755764329142L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("vWeek", 5);
        propertyBuilder.id(27, 2902786634417754521L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("vTotal", 5);
        propertyBuilder.id(28, 8013569715399677442L);
        propertyBuilder.flags(4);
        // mLimit (19), rWeek (17) and rTotal (18) are declared out of numeric order; each still
        // keeps a distinct id within this entity.
        propertyBuilder = entityBuilder.property("mLimit", 5);
        propertyBuilder.id(19, 8011418531993992457L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("rWeek", 5);
        propertyBuilder.id(17, 9077788135374654695L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("rTotal", 5);
        propertyBuilder.id(18, 6509144191927502003L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("flTotal", 5);
        propertyBuilder.id(20, 2845282111537569298L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("fLevel", 5);
        propertyBuilder.id(21, 4363208532291815022L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("flCurrentLevelMax", 5);
        propertyBuilder.id(22, 5244122704222509930L);
        propertyBuilder.flags(4);
        // The ids used here, 32, 36, 33 and 34, skip 35 and others; only the maximum, 36, feeds
        // lastPropertyId.
        propertyBuilder = entityBuilder.property("isMember", 5);
        propertyBuilder.id(32, 7226557009388606969L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("role", 5);
        propertyBuilder.id(36, 6031089368608828990L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("isSignIn", 5);
        propertyBuilder.id(33, 2097269188329177898L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("status", 5);
        propertyBuilder.id(34, 6427167332438100908L);
        propertyBuilder.flags(4);
        // Declares the "members" relation with relation pair 3, targeting entity pair 16
        // (FamilyMemberEntity); the relation pair is also the one named by lastRelationId, being
        // the highest relation id in the model.
        entityBuilder.relation("members", 3, 1639181520088569783L, 16, 8039732598894488163L);
        // The relation is added before entityDone so that it is recorded on this entity and not on
        // the next one opened.
        entityBuilder.entityDone();
    }

    /**
     * Writes FamilyRelationEntity, a seven-property entity whose ids run 1 to 7 in declaration
     * order.
     */
    public static void defineFamilyRelationEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FamilyRelationEntity");
        entityBuilder.id(15, 7782411484197505183L);
        // Property 7 is "signin", the last declared, with the same long as below.
        entityBuilder.lastPropertyId(7, 2129764898997348932L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 6777625491670571555L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 7617000434901225603L);
        propertyBuilder.flags(2080);
        // Index 15, matching the entity id 15.
        propertyBuilder.indexId(15, 9146230903863533755L);
        propertyBuilder = entityBuilder.property("fid", 5);
        propertyBuilder.id(3, 5873682345531614196L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 4929412219827670015L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(5, 6696341928813946379L);
        propertyBuilder.flags(4);
        // status and signin are both type code 5 with flags(4), the common pattern for numeric
        // fields in this file.
        propertyBuilder = entityBuilder.property("status", 5);
        propertyBuilder.id(6, 8723133940832800070L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("signin", 5);
        propertyBuilder.id(7, 2129764898997348932L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Writes UserAuthEntity, which holds the highest entity id and the highest index id in the
     * model.
     */
    public static void defineUserAuthEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserAuthEntity");
        // Entity 18 is the largest entity id; buildModelBytes passes this same pair to
        // lastEntityId, so adding an entity numbered 19 means updating both places.
        entityBuilder.id(18, 9167440866100679446L);
        entityBuilder.lastPropertyId(5, 5294859014674447586L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 5365326692130456050L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 1299462616444494403L);
        propertyBuilder.flags(2080);
        // Index 18 with this long is exactly the pair passed to lastIndexId in buildModelBytes.
        propertyBuilder.indexId(18, 7896778397636095915L);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 4294845631202148616L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 3159883742380774719L);
        propertyBuilder.flags(4);
        // isVerify uses type code 1 rather than 5, yet still gets flags(4) like the other
        // non-string fields.
        propertyBuilder = entityBuilder.property("isVerify", 1);
        propertyBuilder.id(5, 5294859014674447586L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Writes UserCardEntity with 22 properties, ids 1 to 22 in declaration order, so
     * lastPropertyId is simply the last one.
     */
    public static void defineUserCardEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserCardEntity");
        entityBuilder.id(8, 3627312166554705795L);
        // Property 22 is "cv", the final declaration, with the identical long.
        entityBuilder.lastPropertyId(22, 5698650442447252045L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 8179239468248916746L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 5838316906852397209L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(8, 1153124410267941732L);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 5889261318416339960L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 2388247351546720883L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("position", 5);
        propertyBuilder.id(5, 3741432472120867238L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("status", 5);
        propertyBuilder.id(6, 2318385077252895107L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("isLike", 5);
        propertyBuilder.id(7, 3027066725638552417L);
        propertyBuilder.flags(4);
        // The tag and colour fields are type 9 and so, following the file's pattern, have no flags
        // call.
        propertyBuilder = entityBuilder.property("tagTitle", 9);
        propertyBuilder.id(8, 2415454948846199617L);
        propertyBuilder = entityBuilder.property("tagStartColor", 9);
        propertyBuilder.id(9, 5695680478702720233L);
        propertyBuilder = entityBuilder.property("tagEndColor", 9);
        propertyBuilder.id(10, 1687914111089445068L);
        propertyBuilder = entityBuilder.property("cardId", 5);
        propertyBuilder.id(11, 1231390999620081927L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("tabId", 5);
        propertyBuilder.id(12, 8330295082721382871L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("voiceUrl", 9);
        propertyBuilder.id(13, 2381697346425120589L);
        // duration is the only property in the whole file with type code 7; it still follows the
        // flags(4) rule of non-string fields.
        propertyBuilder = entityBuilder.property("duration", 7);
        propertyBuilder.id(14, 3407913908637703464L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("dramaId", 5);
        propertyBuilder.id(15, 5857230285598331034L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("coverUrl", 9);
        propertyBuilder.id(16, 2694066653141819756L);
        propertyBuilder = entityBuilder.property("captionText", 9);
        propertyBuilder.id(17, 7306868986062806409L);
        propertyBuilder = entityBuilder.property("backgroundId", 5);
        propertyBuilder.id(18, 6699712891340090668L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("backgroundType", 5);
        propertyBuilder.id(19, 6268647224167952866L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("backgroundUrl", 9);
        propertyBuilder.id(20, 8017436217789938508L);
        // isRecommend is type code 5, the same code used for counters and ids, so its name alone
        // does not tell its stored type.
        propertyBuilder = entityBuilder.property("isRecommend", 5);
        propertyBuilder.id(21, 1908991156398585200L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("cv", 9);
        propertyBuilder.id(22, 5698650442447252045L);
        entityBuilder.entityDone();
    }

    /**
     * Writes UserCavalierEntity, entity 5, with thirteen properties numbered in declaration order.
     */
    public static void defineUserCavalierEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserCavalierEntity");
        entityBuilder.id(5, 7035929169244278144L);
        // Highest property 13 is "total", the last one declared.
        entityBuilder.lastPropertyId(13, 8567333796828289871L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 3240416620581451100L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 4239384527708272793L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(5, 2845123273206125387L);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 5688208587270335508L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 147206620991206675L);
        propertyBuilder.flags(4);
        // targetId appears in several entities, each time as a separate type 5 property with its
        // own id pair; nothing in the model ties them together.
        propertyBuilder = entityBuilder.property("targetId", 5);
        propertyBuilder.id(5, 5742686886084771055L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("nick", 9);
        propertyBuilder.id(6, 2109870736233937988L);
        propertyBuilder = entityBuilder.property("portrait", 9);
        propertyBuilder.id(7, 986239145579758383L);
        propertyBuilder = entityBuilder.property("gender", 5);
        propertyBuilder.id(8, 3871518111657246020L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("birth", 9);
        propertyBuilder.id(9, 1233704845655243492L);
        propertyBuilder = entityBuilder.property("description", 9);
        propertyBuilder.id(10, 2766984372193960318L);
        // "value" is type 9 here but type 5 in UserIntimacyEntity; identical names in different
        // entities carry independent types.
        propertyBuilder = entityBuilder.property("value", 9);
        propertyBuilder.id(11, 1194021948825969486L);
        propertyBuilder = entityBuilder.property("point", 5);
        propertyBuilder.id(12, 7006826143965469370L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("total", 5);
        propertyBuilder.id(13, 8567333796828289871L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Writes UserFriendEntity, entity 7, which is the target of the "friends" relation declared on
     * UserSocialEntity.
     */
    public static void defineUserFriendEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserFriendEntity");
        // This entity pair is repeated as the relation target at the end of
        // defineUserSocialEntity, so both halves must stay in step.
        entityBuilder.id(7, 5969538507313226259L);
        entityBuilder.lastPropertyId(13, 5772279446866817224L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 7434642122990323185L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 5679370283974510534L);
        propertyBuilder.flags(2080);
        // Index 7, matching the entity id.
        propertyBuilder.indexId(7, 1557054244069682560L);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 4017344858625996326L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 1342478872009661070L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("type", 5);
        propertyBuilder.id(5, 810247094549530450L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("targetId", 5);
        propertyBuilder.id(6, 3482972947065357631L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("nick", 9);
        propertyBuilder.id(7, 1331764834166635255L);
        propertyBuilder = entityBuilder.property("portrait", 9);
        propertyBuilder.id(8, 2586398276892792098L);
        propertyBuilder = entityBuilder.property("gender", 5);
        propertyBuilder.id(9, 5241293473090702983L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("birth", 9);
        propertyBuilder.id(10, 5486268742014874378L);
        propertyBuilder = entityBuilder.property("description", 9);
        propertyBuilder.id(11, 1180223709328271431L);
        propertyBuilder = entityBuilder.property("state", 5);
        propertyBuilder.id(12, 5532110034431662196L);
        propertyBuilder.flags(4);
        // "relation" here is an ordinary type 9 property, not a model relation; only the relation
        // calls in FamilyModelEntity and UserSocialEntity create links between entities.
        propertyBuilder = entityBuilder.property("relation", 9);
        propertyBuilder.id(13, 5772279446866817224L);
        entityBuilder.entityDone();
    }

    /**
     * Writes UserImageCacheEntity, entity 17, with eight properties.
     */
    public static void defineUserImageCacheEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserImageCacheEntity");
        entityBuilder.id(17, 8428186488839519627L);
        // Property 8 is "url", the last declared.
        entityBuilder.lastPropertyId(8, 6291020976651413234L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 8775336227395578517L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 4086312061899201378L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(17, 727669869901022130L);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 4709517103830213448L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 445214192387277824L);
        propertyBuilder.flags(4);
        // path and url are type 9 without flags, while width and height are type 5 with flags(4),
        // following the file-wide split.
        propertyBuilder = entityBuilder.property("path", 9);
        propertyBuilder.id(5, 7715942795071606581L);
        propertyBuilder = entityBuilder.property("width", 5);
        propertyBuilder.id(6, 4199044535267544165L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("height", 5);
        propertyBuilder.id(7, 1127353221771833933L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("url", 9);
        propertyBuilder.id(8, 6291020976651413234L);
        entityBuilder.entityDone();
    }

    /**
     * Writes UserIntimacyEntity, entity 12, with seven properties.
     */
    public static void defineUserIntimacyEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserIntimacyEntity");
        entityBuilder.id(12, 6798660271327042627L);
        // Highest property 7 is "value", declared last.
        entityBuilder.lastPropertyId(7, 5675225114353119354L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 4574504350116890877L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 6343715951557106923L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(12, 633394898276875739L);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 6761378895582912575L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 4030398946834920592L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("targetId", 5);
        propertyBuilder.id(5, 142931250391708511L);
        propertyBuilder.flags(4);
        // intimacy is type 9 while value is type 5 in this entity, so the two store different
        // kinds of data.
        propertyBuilder = entityBuilder.property("intimacy", 9);
        propertyBuilder.id(6, 999628985403878148L);
        propertyBuilder = entityBuilder.property("value", 5);
        propertyBuilder.id(7, 5675225114353119354L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Writes UserLevelEntity, entity 11, whose twenty properties are grouped by field family, not
     * by id.
     */
    public static void defineUserLevelEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserLevelEntity");
        entityBuilder.id(11, 2747232377039488185L);
        // Property 20 is "richShowSate", the last declaration; the lookup is by id, so the name is
        // used here exactly as the entity declares it.
        entityBuilder.lastPropertyId(20, 626277350510016223L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 5940878719020943846L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 8876177558114646920L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(11, 4060320619018611188L);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 620871187084954813L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 4309282920735358498L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("richCurrentValue", 5);
        propertyBuilder.id(5, 701786755062319690L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("richLevel", 5);
        propertyBuilder.id(6, 4846254684437964961L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("richNextDiff", 5);
        propertyBuilder.id(7, 3522805951907754658L);
        propertyBuilder.flags(4);
        // richCurrentLevelMax takes id 17 though it sits between ids 7 and 8, the same
        // out-of-order placement as charmCurrentLevelMax (18).
        propertyBuilder = entityBuilder.property("richCurrentLevelMax", 5);
        propertyBuilder.id(17, 6809636929977458349L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("richTotal", 5);
        propertyBuilder.id(8, 8595904062847824901L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("richLevelTitle", 9);
        propertyBuilder.id(9, 340399296787306337L);
        propertyBuilder = entityBuilder.property("richImage", 9);
        propertyBuilder.id(10, 8785041084932630652L);
        propertyBuilder = entityBuilder.property("charmCurrentValue", 5);
        propertyBuilder.id(11, 2830928800918370859L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("charmLevel", 5);
        propertyBuilder.id(12, 9185709420456633984L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("charmNextDiff", 5);
        propertyBuilder.id(13, 4117921640811882619L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("charmCurrentLevelMax", 5);
        propertyBuilder.id(18, 6247041296646004249L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("charmTotal", 5);
        propertyBuilder.id(14, 2870908955898263821L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("charmLevelTitle", 9);
        propertyBuilder.id(15, 4737903043905937051L);
        propertyBuilder = entityBuilder.property("charmImage", 9);
        propertyBuilder.id(16, 1928504844296259972L);
        // The two show-state fields are the only type 1 properties in this entity; their ids, 19
        // and 20, are the highest here.
        propertyBuilder = entityBuilder.property("charmShowState", 1);
        propertyBuilder.id(19, 7665253482912848649L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("richShowSate", 1);
        propertyBuilder.id(20, 626277350510016223L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Writes UserModelEntity, entity 9, with 23 properties.
     */
    public static void defineUserModelEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserModelEntity");
        entityBuilder.id(9, 713755923724512132L);
        // Property 23 is "isVip", declared in the middle of the list, not at the end.
        entityBuilder.lastPropertyId(23, 8084470981251162929L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 8756223627353942811L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 254673477807768047L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(9, 2936765887709948721L);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 4276413380011600255L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 7806999447262453428L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("nick", 9);
        propertyBuilder.id(5, 6864103114257090768L);
        propertyBuilder = entityBuilder.property("portrait", 9);
        propertyBuilder.id(6, 2385648318861306184L);
        propertyBuilder = entityBuilder.property("gender", 5);
        propertyBuilder.id(7, 31194743697539820L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("hometown", 9);
        propertyBuilder.id(8, 630124483248819635L);
        propertyBuilder = entityBuilder.property("birth", 9);
        propertyBuilder.id(9, 6687601298616810362L);
        propertyBuilder = entityBuilder.property("description", 9);
        propertyBuilder.id(10, 5762402703254731070L);
        propertyBuilder = entityBuilder.property("timbre", 5);
        propertyBuilder.id(11, 7543263468330381867L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("location", 9);
        propertyBuilder.id(12, 3869899193707989670L);
        propertyBuilder = entityBuilder.property("official", 5);
        propertyBuilder.id(13, 1720172761635292650L);
        propertyBuilder.flags(4);
        // isVip and authentication use type code 1 here, unlike the type 5 isVip and
        // authentication fields of FamilyMemberEntity.
        propertyBuilder = entityBuilder.property("isVip", 1);
        propertyBuilder.id(23, 8084470981251162929L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("authentication", 1);
        propertyBuilder.id(14, 6846744147575753666L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("authenticationPhoto", 9);
        propertyBuilder.id(15, 3874496568961045157L);
        propertyBuilder = entityBuilder.property("rawString", 9);
        propertyBuilder.id(16, 584088132586408167L);
        propertyBuilder = entityBuilder.property("age", 5);
        propertyBuilder.id(17, 2322142010442547335L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("constellation", 9);
        propertyBuilder.id(18, 977325239081709321L);
        propertyBuilder = entityBuilder.property("job", 9);
        propertyBuilder.id(19, 2439658048774685001L);
        propertyBuilder = entityBuilder.property("incoming", 9);
        propertyBuilder.id(20, 4666241434056115800L);
        // height is type 9 in this entity, whereas UserImageCacheEntity stores its own height as
        // type 5.
        propertyBuilder = entityBuilder.property("height", 9);
        propertyBuilder.id(21, 7019817996634358082L);
        // myFamilyId is a plain type 5 field; no relation is declared from this entity to
        // FamilyModelEntity, so the model itself holds no link between them.
        propertyBuilder = entityBuilder.property("myFamilyId", 5);
        propertyBuilder.id(22, 2608356161478700293L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Writes UserOnlineEntity, which holds entity id 1 and index id 1, the lowest of each.
     */
    public static void defineUserOnlineEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserOnlineEntity");
        entityBuilder.id(1, 6840084384939265001L);
        // Property 6 is "message", the final declaration.
        entityBuilder.lastPropertyId(6, 6981855736070122188L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 5456373699668669318L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 645296118074937108L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(1, 4962352517644015138L);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 8975984772245928248L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 3477589107729871290L);
        propertyBuilder.flags(4);
        // online is type 5 with flags(4), message type 9 without flags, as the file-wide pattern
        // predicts.
        propertyBuilder = entityBuilder.property("online", 5);
        propertyBuilder.id(5, 8330784905702530280L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("message", 9);
        propertyBuilder.id(6, 6981855736070122188L);
        entityBuilder.entityDone();
    }

    /**
     * Writes UserPhotoEntity, entity 4, with eight properties in declaration order.
     */
    public static void defineUserPhotoEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserPhotoEntity");
        entityBuilder.id(4, 692847528843308981L);
        // Highest property 8 is "key", with the matching long.
        entityBuilder.lastPropertyId(8, 363798044183572123L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 966011526699581211L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 5950681815045696604L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(4, 710621075296103564L);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 5922231192454679561L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 8057675117679983425L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("url", 9);
        propertyBuilder.id(5, 5038795003677433675L);
        propertyBuilder = entityBuilder.property("status", 5);
        propertyBuilder.id(6, 8475163494367324861L);
        propertyBuilder.flags(4);
        // pos and status are type 5 fields; url and key are type 9.
        propertyBuilder = entityBuilder.property("pos", 5);
        propertyBuilder.id(7, 8623755410144045572L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("key", 9);
        propertyBuilder.id(8, 363798044183572123L);
        entityBuilder.entityDone();
    }

    /**
     * Writes UserRelationEntity, entity 6, with seven properties.
     */
    public static void defineUserRelationEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserRelationEntity");
        entityBuilder.id(6, 9208376077377849196L);
        // Property 7 is "greet", the last declared.
        entityBuilder.lastPropertyId(7, 4183259897364002807L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 5101726414545165978L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 6143626337984394577L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(6, 4286879780979146709L);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 8742999241924700315L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 7683946978090589789L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("targetId", 5);
        propertyBuilder.id(5, 6690622715347482838L);
        propertyBuilder.flags(4);
        // As in UserFriendEntity, "relation" is a type 9 property here, not a link between
        // entities.
        propertyBuilder = entityBuilder.property("relation", 9);
        propertyBuilder.id(6, 8338762800708333763L);
        propertyBuilder = entityBuilder.property("greet", 5);
        propertyBuilder.id(7, 4183259897364002807L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Writes UserSocialEntity, entity 2, with three counters and the "friends" relation.
     */
    public static void defineUserSocialEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserSocialEntity");
        entityBuilder.id(2, 2184054672698275374L);
        // Highest property 7 is "numFollowing", the last one declared.
        entityBuilder.lastPropertyId(7, 9138313969228125448L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 6363022087342804585L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 6633669371120814304L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(2, 5568056102215397091L);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 6230790301049644781L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 287302169467454735L);
        propertyBuilder.flags(4);
        // The three counters are type 5 with flags(4); they are stored separately from the friends
        // relation and are not derived from it by anything in the model.
        propertyBuilder = entityBuilder.property("numMutual", 5);
        propertyBuilder.id(5, 3158632735012498355L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("numFollower", 5);
        propertyBuilder.id(6, 7315202945005514413L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("numFollowing", 5);
        propertyBuilder.id(7, 9138313969228125448L);
        propertyBuilder.flags(4);
        // Relation pair 1 named "friends" targets entity pair 7 (UserFriendEntity); relation id 1
        // is below the lastRelationId of 3, so no update there is needed.
        entityBuilder.relation("friends", 1, 8144108872458620980L, 7, 5969538507313226259L);
        entityBuilder.entityDone();
    }

    /**
     * Writes UserTimelineEntity, entity 3, with thirteen properties and no property 9.
     */
    public static void defineUserTimelineEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserTimelineEntity");
        entityBuilder.id(3, 11968983664732563L);
        // Property 14 is "visitCount", declared between 8 and 10, so the maximum again differs
        // from the last declaration.
        entityBuilder.lastPropertyId(14, 6158348703944715492L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 8001198243380451396L);
        propertyBuilder.flags(129);
        propertyBuilder = entityBuilder.property("unique", 9);
        propertyBuilder.id(2, 8357767460036330147L);
        propertyBuilder.flags(2080);
        propertyBuilder.indexId(3, 4147830284115332129L);
        propertyBuilder = entityBuilder.property("uid", 5);
        propertyBuilder.id(3, 5861305167981846013L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("timestamp", 6);
        propertyBuilder.id(4, 314293454616787269L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("content", 9);
        propertyBuilder.id(5, 4805071495306170472L);
        propertyBuilder = entityBuilder.property("postId", 9);
        propertyBuilder.id(6, 3871906989512323100L);
        // createTime uses type code 6 like timestamp, but it is a separate property with its own
        // id pair.
        propertyBuilder = entityBuilder.property("createTime", 6);
        propertyBuilder.id(7, 7049778296360927486L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("likeNum", 5);
        propertyBuilder.id(8, 4666081620929257503L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("visitCount", 5);
        propertyBuilder.id(14, 6158348703944715492L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("city", 9);
        propertyBuilder.id(10, 1569361763374137164L);
        propertyBuilder = entityBuilder.property("commentNum", 5);
        propertyBuilder.id(11, 7488986422883816171L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("likeStatus", 5);
        propertyBuilder.id(12, 6965498369831617268L);
        propertyBuilder.flags(4);
        // isDel is the last declared property but has id 13, one below the entity's maximum.
        propertyBuilder = entityBuilder.property("isDel", 5);
        propertyBuilder.id(13, 1119087704550920152L);
        propertyBuilder.flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Pairs the serialized model with the generated entity info objects in a BoxStoreBuilder,
     * returning it unbuilt.
     */
    public static BoxStoreBuilder createModelBuilder() {
        // The builder takes the byte array produced by buildModelBytes, so each call of this
        // method rebuilds the model from scratch.
        BoxStoreBuilder modelBuilder = new BoxStoreBuilder(buildModelBytes());
        // The seventeen entity registrations here follow the same sequence as the seventeen define
        // calls in buildModelBytes, keeping both lists aligned one to one.
        modelBuilder.entity(UserModelEntity_.__INSTANCE);
        modelBuilder.entity(UserPhotoEntity_.__INSTANCE);
        modelBuilder.entity(UserCavalierEntity_.__INSTANCE);
        modelBuilder.entity(UserImageCacheEntity_.__INSTANCE);
        modelBuilder.entity(UserLevelEntity_.__INSTANCE);
        modelBuilder.entity(FamilyRelationEntity_.__INSTANCE);
        modelBuilder.entity(FamilyModelEntity_.__INSTANCE);

        modelBuilder.entity(UserIntimacyEntity_.__INSTANCE);
        modelBuilder.entity(AppConfigEntity_.__INSTANCE);
        modelBuilder.entity(UserOnlineEntity_.__INSTANCE);
        modelBuilder.entity(UserSocialEntity_.__INSTANCE);
        modelBuilder.entity(FamilyMemberEntity_.__INSTANCE);

        modelBuilder.entity(UserFriendEntity_.__INSTANCE);
        modelBuilder.entity(UserAuthEntity_.__INSTANCE);
        modelBuilder.entity(UserRelationEntity_.__INSTANCE);
        modelBuilder.entity(UserTimelineEntity_.__INSTANCE);
        modelBuilder.entity(UserCardEntity_.__INSTANCE);
        // No store is opened here: the returned builder still has to be built by its caller, who
        // can adjust it first.
        return modelBuilder;
    }

    /**
     * Builds the model bytes: sets the three highest id pairs, defines all seventeen entities in a
     * fixed order, then serializes.
     */
    public static byte[] buildModelBytes() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Matches entity pair 18 declared in defineUserAuthEntity, the largest entity id among the
        // seventeen.
        modelBuilder.lastEntityId(18, 9167440866100679446L);
        // Matches UserAuthEntity's "unique" index pair, 18, the largest index id in the file.
        modelBuilder.lastIndexId(18, 7896778397636095915L);
        // Matches the "members" relation pair 3 in defineFamilyModelEntity; "friends" uses id 1
        // and no relation 2 is declared.
        modelBuilder.lastRelationId(3, 1639181520088569783L);
        // Each define call adds and closes one entity on the same builder, so the calls must
        // complete before build, and calling one twice would declare that entity twice.
        defineUserModelEntity(modelBuilder);
        defineUserPhotoEntity(modelBuilder);
        defineUserCavalierEntity(modelBuilder);
        defineUserImageCacheEntity(modelBuilder);
        defineUserLevelEntity(modelBuilder);
        defineFamilyRelationEntity(modelBuilder);
        defineFamilyModelEntity(modelBuilder);

        defineUserIntimacyEntity(modelBuilder);
        defineAppConfigEntity(modelBuilder);
        defineUserOnlineEntity(modelBuilder);
        defineUserSocialEntity(modelBuilder);
        defineFamilyMemberEntity(modelBuilder);

        defineUserFriendEntity(modelBuilder);
        defineUserAuthEntity(modelBuilder);
        defineUserRelationEntity(modelBuilder);
        defineUserTimelineEntity(modelBuilder);
        defineUserCardEntity(modelBuilder);
        // Serializes everything defined above into the byte array that createModelBuilder passes
        // to BoxStoreBuilder.
        return modelBuilder.build();
    }
}
