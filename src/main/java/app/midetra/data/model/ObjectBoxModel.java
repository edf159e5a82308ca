/*
 * Builds the ObjectBox schema for the app's local database and returns a store builder that
 * carries it. buildModelBytes creates one ModelBuilder, records the highest entity, index and
 * relation ids, then passes that builder through twenty define methods; each one opens an entity,
 * adds its properties and relations, and closes it with entityDone. build() serialises the
 * finished model into bytes, which buildModel wraps in a BoxStoreBuilder before registering the
 * EntityInfo for each of the same twenty entities. ObjectBox identifies entities, properties,
 * indexes and relations by the id/UID pairs given here rather than by their names.
 */
package app.midetra.data.model;

/**
 * All members are static and the class keeps no state, so each call to buildModel builds a fresh
 * ModelBuilder and a fresh BoxStoreBuilder from scratch.
 */
public class ObjectBoxModel {

  /**
   * Adds an entity keyed by a Long internalId, with a hash-indexed string id, three value-indexed
   * numbers (index, beginDate, endDate), plain strings and two not-null int colours.
   */
  private static void defineAdvertData(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity21 = modelBuilder.entity("AdvertData");
    // Entity id 21 is the highest in the model, so this id/UID pair must match the one passed to
    // lastEntityId in buildModelBytes.
    entity21.id(21, 5419158595173772159L);
    // lastPropertyId names the highest property id in use: 10, the index property added third, not
    // backgroundColor (9), which is added last. Adding a property with a higher id means raising
    // this pair too.
    entity21.lastPropertyId(10, 4161371689404234003L);

    // Entity flag 1 is ObjectBox's USE_NO_ARG_CONSTRUCTOR: objects are created with a no-argument
    // constructor and their fields are set afterwards. Every entity in this model sets it.
    entity21.flags(1);
    // Type 6 is Long. Flags 129 are ID (1) plus ID_SELF_ASSIGNABLE (128), so this is the primary
    // key, and the app may put objects whose key it chose itself instead of taking one from the
    // store.
    io.objectbox.ModelBuilder.PropertyBuilder id1 = entity21.property("internalId", 6);
    id1.id(1, 1510263982314067127L);
    id1.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder id2 = entity21.property("id", 9);
    id2.id(2, 2750019465866774224L);
    // Type 9 is String. Flag 2048 is INDEX_HASH, which indexes a hash of the string rather than
    // the full text. No property in this model sets UNIQUE (32), so the index does not reject
    // duplicate values.
    id2.flags(2048);
    id2.indexId(36, 3945691955454752736L);

    io.objectbox.ModelBuilder.PropertyBuilder indexProperty = entity21.property("index", 5);
    indexProperty.id(10, 4161371689404234003L);
    // Type 5 is Int. Flags 12 are NOT_NULL (4) plus INDEXED (8), a value index on the number
    // itself rather than a hash.
    indexProperty.flags(12);
    // Index id 39 is the highest index id in the model, and buildModelBytes repeats this pair in
    // lastIndexId.
    indexProperty.indexId(39, 8663252134700231325L);

    // A property given only an id() keeps the default flags: no index and no nullability marker.
    entity21.property("title", 9).id(3, 7310071598736461784L);

    entity21.property("imageUri", 9).id(4, 4372774412079136311L);

    io.objectbox.ModelBuilder.PropertyBuilder beginDate = entity21.property("beginDate", 6);
    beginDate.id(5, 6047406170915393669L);
    // beginDate and endDate are not-null Longs with their own indexes, 37 and 38, so queries that
    // filter on either date can use an index.
    beginDate.flags(12);
    beginDate.indexId(37, 410884646778710739L);

    io.objectbox.ModelBuilder.PropertyBuilder endDate = entity21.property("endDate", 6);
    endDate.id(6, 2270662210003391930L);
    endDate.flags(12);
    endDate.indexId(38, 4626203854144460677L);

    entity21.property("seeMoreUri", 9).id(7, 7941163094135219668L);

    io.objectbox.ModelBuilder.PropertyBuilder textColor = entity21.property("textColor", 5);
    textColor.id(8, 8647514800123422350L);
    // Flag 4 on its own is NOT_NULL with no index, so the field maps to a primitive int.
    textColor.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder backgroundColor = entity21.property("backgroundColor", 5);
    backgroundColor.id(9, 8939487975026122244L);
    backgroundColor.flags(4);

    entity21.entityDone();
  }

  /**
   * Adds entity 4, the target of Message's attachment to-one. Its property ids are not contiguous:
   * 2, 3, 5 and 7 are unused, and 16 is the highest.
   */
  private static void defineAttachmentData(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity4 = modelBuilder.entity("AttachmentData");
    entity4.id(4, 167108123380367010L);
    entity4.lastPropertyId(16, 7120266849522511102L);

    entity4.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder id3 = entity4.property("id", 6);
    id3.id(1, 6777250049765002787L);
    // Flags 1 is ID without ID_SELF_ASSIGNABLE, so keys come from the store's own sequence. Only
    // this entity and MessageQuote leave out the self-assignable flag.
    id3.flags(1);

    entity4.property("file", 9).id(4, 2947509831335633996L);

    io.objectbox.ModelBuilder.PropertyBuilder duration = entity4.property("duration", 6);
    duration.id(6, 6008976692166531782L);
    duration.flags(4);

    entity4.property("name", 9).id(8, 7525707349667038796L);

    entity4.property("fileUrl", 9).id(9, 2751686085678190941L);

    // expireTime, width and height are not-null Ints (type 5, flag 4), while duration is a
    // not-null Long.
    io.objectbox.ModelBuilder.PropertyBuilder expireTime = entity4.property("expireTime", 5);
    expireTime.id(10, 4831569386141116163L);
    expireTime.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder width = entity4.property("width", 5);
    width.id(11, 5939830248301332512L);
    width.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder height = entity4.property("height", 5);
    height.id(12, 5009349164704443378L);
    height.flags(4);

    entity4.property("thumbnailUrl", 9).id(13, 7703776553142351162L);

    entity4.property("additionalInfo", 9).id(14, 3990083029003778858L);

    // mimetype has id 16, the highest for this entity, even though it is added before isInProgress
    // (15); lastPropertyId names it by the same UID.
    entity4.property("mimetype", 9).id(16, 7120266849522511102L);

    // Type 1 is Bool; with NOT_NULL it maps to a primitive boolean.
    io.objectbox.ModelBuilder.PropertyBuilder isInProgress = entity4.property("isInProgress", 1);
    isInProgress.id(15, 6096545288987533682L);
    isInProgress.flags(4);

    entity4.entityDone();
  }

  /**
   * Adds entity 11, the target of AvatarData's asset to-one, and fixes its last property at 9
   * (appVersion).
   */
  private static void defineAvatarAsset(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity11 = modelBuilder.entity("AvatarAsset");
    entity11.id(11, 4524831180972259415L);
    entity11.lastPropertyId(9, 4992971241044098672L);

    entity11.flags(1);
    // Here the key is not property id 1: databaseId has id 7 and carries the ID flags, while the
    // string id uses property id 1. ObjectBox finds the key by its flags, not by its position or
    // id.
    io.objectbox.ModelBuilder.PropertyBuilder databaseId = entity11.property("databaseId", 6);
    databaseId.id(7, 5469725913780913563L);
    databaseId.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder id4 = entity11.property("id", 9);
    id4.id(1, 4148561273227180409L);
    id4.flags(2048);
    id4.indexId(25, 3857342908225429941L);

    // version and order are not-null Ints, and isFree and isReady are primitive booleans; none of
    // them is indexed.
    io.objectbox.ModelBuilder.PropertyBuilder version = entity11.property("version", 5);
    version.id(2, 5246727223864023819L);
    version.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder order = entity11.property("order", 5);
    order.id(3, 3443509636605276693L);
    order.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder isFree = entity11.property("isFree", 1);
    isFree.id(4, 2645060389368095075L);
    isFree.flags(4);

    entity11.property("thumbnailUrl", 9).id(5, 2182862806489044662L);

    io.objectbox.ModelBuilder.PropertyBuilder isReady = entity11.property("isReady", 1);
    isReady.id(6, 9006419536938447131L);
    isReady.flags(4);

    entity11.property("assetDir", 9).id(8, 4764865954251023550L);

    entity11.property("appVersion", 9).id(9, 4992971241044098672L);

    entity11.entityDone();
  }

  /**
   * Adds entity 6 with two to-one links, persData to PersonalizationData and asset to AvatarAsset.
   * Each link is a Long column that holds the target object's key.
   */
  private static void defineAvatarData(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity6 = modelBuilder.entity("AvatarData");
    entity6.id(6, 6830110824061325901L);
    entity6.lastPropertyId(27, 8721416478122036622L);

    entity6.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder internalId = entity6.property("internalId", 6);
    internalId.id(1, 6699239145317684204L);
    internalId.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder id5 = entity6.property("id", 9);
    id5.id(3, 8195271444512238318L);
    id5.flags(2048);
    id5.indexId(9, 1279891202329213593L);

    io.objectbox.ModelBuilder.PropertyBuilder order = entity6.property("order", 5);
    order.id(7, 3828060197307954239L);
    order.flags(4);

    entity6.property("image", 9).id(14, 9165175010447927119L);

    io.objectbox.ModelBuilder.PropertyBuilder isActive = entity6.property("isActive", 1);
    isActive.id(15, 7582495617829905577L);
    isActive.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder isCustom = entity6.property("isCustom", 1);
    isCustom.id(24, 4960239489788116302L);
    // Flag 2 on its own is NON_PRIMITIVE_TYPE, so isCustom, isItemBought and lastUpdated map to
    // boxed types that can be null, unlike fields flagged 4.
    isCustom.flags(2);

    io.objectbox.ModelBuilder.PropertyBuilder isItemBought = entity6.property("isItemBought", 1);
    isItemBought.id(20, 6971060674638030406L);
    isItemBought.flags(2);

    io.objectbox.ModelBuilder.PropertyBuilder lastUpdated = entity6.property("lastUpdated", 6);
    lastUpdated.id(26, 4459687815842520857L);
    lastUpdated.flags(2);

    // The four-argument property() form declares a to-one. Type 11 (Relation) holds a
    // PersonalizationData key in the column persDataId, and persData names the relation field that
    // the column backs.
    io.objectbox.ModelBuilder.PropertyBuilder avatarDataPersDataId = entity6.property("persDataId", "PersonalizationData", "persData", 11);
    avatarDataPersDataId.id(25, 8805860808419902134L);
    // Flags 1548 = NOT_NULL 4 + INDEXED 8 + INDEX_PARTIAL_SKIP_ZERO 512 + VIRTUAL 1024. The key
    // column is indexed, objects whose key is 0 (no target) stay out of that index, and the entity
    // class has no field of its own for the column.
    avatarDataPersDataId.flags(1548);
    avatarDataPersDataId.indexId(20, 6325557528137828529L);

    io.objectbox.ModelBuilder.PropertyBuilder avatarDataAssetId = entity6.property("assetId", "AvatarAsset", "asset", 11);
    // Property id 27 is the highest for AvatarData and matches lastPropertyId.
    avatarDataAssetId.id(27, 8721416478122036622L);
    avatarDataAssetId.flags(1548);
    avatarDataAssetId.indexId(24, 5948388919432560150L);

    entity6.entityDone();
  }

  /**
   * Adds entity 15, the target of AvatarStateData's scenes relation; its id and UID must stay
   * equal to the pair named in that relation() call.
   */
  private static void defineAvatarSceneData(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity15 = modelBuilder.entity("AvatarSceneData");
    entity15.id(15, 8087902949042120809L);
    entity15.lastPropertyId(4, 5986862373023990257L);

    entity15.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder id6 = entity15.property("id", 6);
    id6.id(1, 5023636964873807235L);
    id6.flags(129);

    // The name string is hash-indexed (index 28) in the same way as the string ids of other
    // entities.
    io.objectbox.ModelBuilder.PropertyBuilder name7 = entity15.property("name", 9);
    name7.id(2, 630177409572372454L);
    name7.flags(2048);
    name7.indexId(28, 8461962450515095432L);

    entity15.property("directory", 9).id(3, 8960095082264526595L);

    io.objectbox.ModelBuilder.PropertyBuilder version = entity15.property("version", 5);
    version.id(4, 5986862373023990257L);
    version.flags(4);

    entity15.entityDone();
  }

  /**
   * Adds entity 13, the only entity with many-to-many relations. It has two, and the second one
   * holds relation id 5, the highest in the model.
   */
  private static void defineAvatarStateData(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity13 = modelBuilder.entity("AvatarStateData");
    entity13.id(13, 4311482242203835119L);
    entity13.lastPropertyId(4, 7146018858105357796L);

    entity13.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder id7 = entity13.property("id", 6);
    id7.id(1, 242563232851854304L);
    id7.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder name8 = entity13.property("name", 9);
    name8.id(2, 602790273690614386L);
    name8.flags(2048);
    name8.indexId(26, 9005718428449751540L);

    io.objectbox.ModelBuilder.PropertyBuilder order = entity13.property("order", 5);
    order.id(3, 885536648499784615L);
    order.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder isReady = entity13.property("isReady", 1);
    isReady.id(4, 7146018858105357796L);
    // isReady here is a boxed Boolean (flag 2) that may be null, unlike the primitive isReady in
    // AvatarAsset.
    isReady.flags(2);

    // relation() declares a many-to-many: first its own id/UID pair (4), then the target entity's
    // pair. Here that is 15 with the UID that defineAvatarSceneData gives AvatarSceneData, so the
    // two must be kept in step.
    entity13.relation("scenes", 4, 3422614159540531899L, 15, 8087902949042120809L);

    // Relation 5 targets entity 14, AvatarTrackData. buildModelBytes names this pair in
    // lastRelationId.
    entity13.relation("tracks", 5, 2652590042107073591L, 14, 4764423460010424174L);

    entity13.entityDone();
  }

  /**
   * Adds entity 14, the target of AvatarStateData's tracks relation. Like AvatarSceneData it has a
   * Long key, a hash-indexed name, an extra string and a not-null int version.
   */
  private static void defineAvatarTrackData(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity14 = modelBuilder.entity("AvatarTrackData");
    entity14.id(14, 4764423460010424174L);
    entity14.lastPropertyId(4, 272425151506588755L);

    entity14.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder id8 = entity14.property("id", 6);
    id8.id(1, 1156946962351846160L);
    id8.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder name9 = entity14.property("name", 9);
    name9.id(2, 5034392516224077353L);
    name9.flags(2048);
    name9.indexId(27, 1543122617352059315L);

    entity14.property("binaryFile", 9).id(3, 2149350408052040693L);

    io.objectbox.ModelBuilder.PropertyBuilder version = entity14.property("version", 5);
    version.id(4, 272425151506588755L);
    version.flags(4);

    entity14.entityDone();
  }

  /**
   * Adds entity 20, which stores a byte array next to strings, Longs and a boolean.
   */
  private static void defineBuildTemplateData(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity20 = modelBuilder.entity("BuildTemplateData");
    entity20.id(20, 1593531095676234694L);
    entity20.lastPropertyId(11, 6264057448322716615L);

    entity20.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder internalId = entity20.property("internalId", 6);
    internalId.id(1, 2806115146216318200L);
    internalId.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder id9 = entity20.property("id", 9);
    id9.id(2, 1358784009437112481L);
    id9.flags(2048);
    id9.indexId(35, 7956718111775634100L);

    entity20.property("title", 9).id(3, 4705615790526025008L);

    // Ids do not follow the order of the calls: thumbnailUri has id 9 but is added before ownerId
    // (5), and ids 4 and 7 are not used.
    entity20.property("thumbnailUri", 9).id(9, 6883616648322625874L);

    io.objectbox.ModelBuilder.PropertyBuilder ownerId = entity20.property("ownerId", 6);
    ownerId.id(5, 6806424622163531710L);
    ownerId.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder isLoaded = entity20.property("isLoaded", 1);
    isLoaded.id(6, 4174517985167628355L);
    isLoaded.flags(4);

    entity20.property("dataUri", 9).id(10, 4928236286765426248L);

    io.objectbox.ModelBuilder.PropertyBuilder creationTimeStamp = entity20.property("creationTimeStamp", 6);
    creationTimeStamp.id(8, 2576503234173092365L);
    creationTimeStamp.flags(4);

    // Type 23 is ByteVector, so buildingHash is stored as a byte[] with default flags and no
    // index.
    entity20.property("buildingHash", 23).id(11, 6264057448322716615L);

    entity20.entityDone();
  }

  /**
   * Adds entity 5, which links to Message twice through to-ones and to User through the
   * many-to-many relation members.
   */
  private static void defineConversation(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity5 = modelBuilder.entity("Conversation");
    entity5.id(5, 6981534716549763419L);
    entity5.lastPropertyId(17, 7219514360679514105L);

    entity5.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder internalId = entity5.property("internalId", 6);
    internalId.id(1, 4800219286210626617L);
    internalId.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder dialogId = entity5.property("dialogId", 9);
    dialogId.id(13, 1907417056016796736L);
    dialogId.flags(2048);
    // dialogId has property id 13 and index id 13. Property ids are counted per entity and index
    // ids across the model, so the equal values are not tied.
    dialogId.indexId(13, 6707253065232493277L);

    io.objectbox.ModelBuilder.PropertyBuilder unreadMessages = entity5.property("unreadMessages", 5);
    unreadMessages.id(9, 1665151788662597028L);
    unreadMessages.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder createdAt = entity5.property("createdAt", 6);
    createdAt.id(14, 7260081505210366912L);
    createdAt.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder type = entity5.property("type", 6);
    type.id(11, 2352690764664210102L);
    // type and authorizeKind are boxed Longs (flag 2) and may be null, unlike the not-null
    // createdAt.
    type.flags(2);

    io.objectbox.ModelBuilder.PropertyBuilder authorizeKind = entity5.property("authorizeKind", 6);
    authorizeKind.id(16, 8714745325359245001L);
    authorizeKind.flags(2);

    entity5.property("memberIds", 9).id(17, 7219514360679514105L);

    // lastMessageId and draftMessageId are two separate to-ones to the same Message entity; each
    // has its own column, index (6 and 7) and relation field name.
    io.objectbox.ModelBuilder.PropertyBuilder lastMessage = entity5.property("lastMessageId", "Message", "lastMessage", 11);
    lastMessage.id(7, 7707842770184667250L);
    lastMessage.flags(1548);
    lastMessage.indexId(6, 2427484696854595674L);

    io.objectbox.ModelBuilder.PropertyBuilder draftMessage = entity5.property("draftMessageId", "Message", "draftMessage", 11);
    draftMessage.id(8, 2553450727271789965L);
    draftMessage.flags(1548);
    draftMessage.indexId(7, 3369811697344651380L);

    // Many-to-many relation 2 targets entity 2 with the UID from defineUser, so each conversation
    // can hold any number of User objects.
    entity5.relation("members", 2, 1656631184544740456L, 2, 4045547354562365313L);

    entity5.entityDone();
  }

  /**
   * Adds entity 16, a small entity whose dialogId is hash-indexed (index 29) so it can be looked
   * up by that value.
   */
  private static void defineDraftMessageData(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity16 = modelBuilder.entity("DraftMessageData");
    entity16.id(16, 4135665019854730291L);
    entity16.lastPropertyId(4, 3383698556533064488L);

    entity16.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder internalId = entity16.property("internalId", 6);
    internalId.id(1, 3777552607176365421L);
    internalId.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder dialogId = entity16.property("dialogId", 9);
    dialogId.id(2, 3156255478551154554L);
    dialogId.flags(2048);
    dialogId.indexId(29, 7807339140672644265L);

    entity16.property("body", 9).id(3, 5202671879690783381L);

    entity16.property("replyingUuid", 9).id(4, 3383698556533064488L);

    entity16.entityDone();
  }

  /**
   * Adds entity 1, which has two hash-indexed strings, uuid and dialogId, and three to-ones: to
   * AttachmentData, MessageQuote and Sticker.
   */
  private static void defineMessage(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity1 = modelBuilder.entity("Message");
    entity1.id(1, 7696684743412203599L);
    entity1.lastPropertyId(19, 489627704048784584L);

    entity1.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder internalId = entity1.property("internalId", 6);
    internalId.id(1, 1722992174869649105L);
    internalId.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder uuid = entity1.property("uuid", 9);
    uuid.id(3, 2429231944944992760L);
    uuid.flags(2048);
    uuid.indexId(1, 407972987565254478L);

    entity1.property("body", 9).id(4, 4828110407976082274L);

    io.objectbox.ModelBuilder.PropertyBuilder dialogId1 = entity1.property("dialogId", 9);
    dialogId1.id(14, 6970396705243104440L);
    dialogId1.flags(2048);
    // dialogId is hash-indexed (18), so queries that select messages by their dialog string can
    // use an index.
    dialogId1.indexId(18, 7840411328109337443L);

    io.objectbox.ModelBuilder.PropertyBuilder createdTimestamp = entity1.property("createdTimestamp", 6);
    createdTimestamp.id(17, 3014670442887257303L);
    createdTimestamp.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder timestamp = entity1.property("timestamp", 6);
    timestamp.id(6, 1904337264444318453L);
    timestamp.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder fromUser = entity1.property("fromUser", 1);
    fromUser.id(7, 422021667233806023L);
    fromUser.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder from = entity1.property("from", 6);
    from.id(8, 8160515553841765887L);
    from.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder status = entity1.property("status", 6);
    // status is a boxed Long (flag 2) and may be null, while timestamp, createdTimestamp and from
    // are not-null primitives.
    status.id(11, 6001484252357314154L);
    status.flags(2);

    entity1.property("mimetype", 9).id(15, 459176676920506167L);

    // attachmentIds is a plain unindexed string kept next to the single attachment to-one.
    entity1.property("attachmentIds", 9).id(19, 489627704048784584L);

    // The target name AttachmentData must match an entity that this model defines;
    // defineAttachmentData adds it.
    io.objectbox.ModelBuilder.PropertyBuilder message2 = entity1.property("attachmentId", "AttachmentData", "attachment", 11);
    message2.id(13, 5729815546735617002L);
    message2.flags(1548);
    message2.indexId(3, 4091220883897572043L);

    io.objectbox.ModelBuilder.PropertyBuilder quoteMessage = entity1.property("quoteId", "MessageQuote", "quote", 11);
    quoteMessage.id(16, 8387928945775344488L);
    quoteMessage.flags(1548);
    quoteMessage.indexId(15, 2301379885849228651L);

    io.objectbox.ModelBuilder.PropertyBuilder sticker = entity1.property("stickerId", "Sticker", "sticker", 11);
    sticker.id(18, 5437324517564729644L);
    sticker.flags(1548);
    sticker.indexId(21, 1670157872631058036L);

    entity1.entityDone();
  }

  /**
   * Adds entity 9, the target of Message's quote to-one. Like AttachmentData, its key lacks the
   * self-assignable flag.
   */
  private static void defineMessageQuote(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity9 = modelBuilder.entity("MessageQuote");
    entity9.id(9, 486055496005414881L);
    // lastPropertyId is 10, which is senderId, added third; it is neither mime (9) nor type (6),
    // which are added later.
    entity9.lastPropertyId(10, 1175010408320437095L);

    entity9.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder quotoInternalId = entity9.property("internalId", 6);
    quotoInternalId.id(1, 8018292134831209513L);
    // Flag 1 alone makes internalId the key, and the store assigns its values from its own
    // sequence.
    quotoInternalId.flags(1);

    entity9.property("senderName", 9).id(2, 3450936283069730521L);

    io.objectbox.ModelBuilder.PropertyBuilder senderId = entity9.property("senderId", 6);
    senderId.id(10, 1175010408320437095L);
    senderId.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder messageUuuid = entity9.property("messageUuid", 9);
    messageUuuid.id(3, 3889942924704993662L);
    messageUuuid.flags(2048);
    messageUuuid.indexId(16, 8763347244744385681L);

    io.objectbox.ModelBuilder.PropertyBuilder messageTimestamp = entity9.property("messageTimestamp", 6);
    messageTimestamp.id(7, 3037959741101293079L);
    messageTimestamp.flags(4);

    entity9.property("mime", 9).id(9, 4983364409438418296L);

    entity9.property("text", 9).id(4, 1757435575866413176L);

    entity9.property("icon", 9).id(5, 4965086312608808495L);

    io.objectbox.ModelBuilder.PropertyBuilder type = entity9.property("type", 6);
    type.id(6, 2122316916710847929L);
    type.flags(2);

    entity9.entityDone();
  }

  /**
   * Adds entity 18. Its id and groupId are Longs with value indexes rather than hash indexes, and
   * its content is kept in the serialized string.
   */
  private static void defineNotificationData(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity18 = modelBuilder.entity("NotificationData");
    entity18.id(18, 7115487211857266033L);
    entity18.lastPropertyId(5, 1962183594885634377L);

    entity18.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder internalId = entity18.property("internalId", 6);
    internalId.id(1, 4056381884657005840L);
    internalId.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder id10 = entity18.property("id", 6);
    id10.id(2, 6142617527823823510L);
    // Flags 12 make id a not-null indexed Long. The primary key is still internalId, so id is an
    // ordinary indexed field with no UNIQUE flag.
    id10.flags(12);
    id10.indexId(31, 9194353033362169612L);

    io.objectbox.ModelBuilder.PropertyBuilder groupId = entity18.property("groupId", 6);
    groupId.id(3, 2167673200597660450L);
    groupId.flags(12);
    groupId.indexId(32, 8037142310459493243L);

    io.objectbox.ModelBuilder.PropertyBuilder timestamp = entity18.property("timestamp", 6);
    timestamp.id(4, 4709225599696779264L);
    timestamp.flags(4);

    entity18.property("serialized", 9).id(5, 1962183594885634377L);

    entity18.entityDone();
  }

  /**
   * Adds entity 3. It is the target of two to-ones, AvatarData.persData and User.personalization,
   * and of Sticker's personalizations many-to-many.
   */
  private static void definePersonalizationData(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity3 = modelBuilder.entity("PersonalizationData");
    entity3.id(3, 7419525083991391079L);
    // lastPropertyId (11) is above every property id defined here (1, 2, 8, 9). It only has to be
    // at least the highest id in use.
    entity3.lastPropertyId(11, 574273585356298975L);

    entity3.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder internalId = entity3.property("internalId", 6);
    internalId.id(1, 862534151300172621L);
    internalId.flags(129);

    // Unlike the string id of most entities here, this id keeps default flags and has no index to
    // speed up lookups.
    entity3.property("id", 9).id(2, 4837825409236678584L);

    entity3.property("image", 9).id(8, 5050497658354110312L);

    entity3.property("pcaFile", 9).id(9, 2917462722183575515L);

    entity3.entityDone();
  }

  /**
   * Adds entity 8, with a to-one to StickerAsset and the many-to-many relation 3 to
   * PersonalizationData.
   */
  private static void defineSticker(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity8 = modelBuilder.entity("Sticker");
    entity8.id(8, 2021911071932988271L);
    entity8.lastPropertyId(23, 1098665280986923633L);

    entity8.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder stickerInternalId = entity8.property("internalId", 6);
    stickerInternalId.id(1, 268089094538351705L);
    stickerInternalId.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder stickerUuid = entity8.property("id", 9);
    stickerUuid.id(2, 5026637524718519382L);
    stickerUuid.flags(2048);
    // The string id has hash index 14; the Long internalId remains the store key.
    stickerUuid.indexId(14, 2443286482049230581L);

    io.objectbox.ModelBuilder.PropertyBuilder order = entity8.property("order", 5);
    order.id(3, 8820366702701286863L);
    order.flags(4);

    entity8.property("image", 9).id(15, 4314854958998374991L);

    io.objectbox.ModelBuilder.PropertyBuilder localVersion = entity8.property("localVersion", 6);
    localVersion.id(11, 4937642484884107039L);
    localVersion.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder isForeign = entity8.property("isForeign", 1);
    isForeign.id(18, 1694213846284553043L);
    // isForeign and type are boxed (flag 2) and may be null, while order and localVersion are
    // not-null primitives.
    isForeign.flags(2);

    io.objectbox.ModelBuilder.PropertyBuilder type = entity8.property("type", 6);
    type.id(19, 3246491131932676409L);
    type.flags(2);

    entity8.property("persIndices", 9).id(23, 1098665280986923633L);

    // The asset link is a to-one to StickerAsset, stored in the assetId column with index 23.
    io.objectbox.ModelBuilder.PropertyBuilder stickerAsset = entity8.property("assetId", "StickerAsset", "asset", 11);
    stickerAsset.id(22, 7355120165141450540L);
    stickerAsset.flags(1548);
    stickerAsset.indexId(23, 2267163454255707897L);

    // Relation 3 targets entity 3 with the UID from definePersonalizationData, linking each
    // sticker to any number of PersonalizationData objects.
    entity8.relation("personalizations", 3, 1937599473517230717L, 3, 7419525083991391079L);

    entity8.entityDone();
  }

  /**
   * Adds entity 10, the target of Sticker's asset to-one. Its tracks, scenes and their index lists
   * are plain strings, not relations as in AvatarStateData.
   */
  private static void defineStickerAsset(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity10 = modelBuilder.entity("StickerAsset");
    entity10.id(10, 8551072246149782666L);
    entity10.lastPropertyId(11, 5050976697820583045L);

    entity10.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder databaseId1 = entity10.property("databaseId", 6);
    databaseId1.id(1, 4132560790162224559L);
    databaseId1.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder id11 = entity10.property("id", 9);
    id11.id(2, 119418997026770354L);
    id11.flags(2048);
    id11.indexId(22, 5531479339995314174L);

    io.objectbox.ModelBuilder.PropertyBuilder order = entity10.property("order", 5);
    order.id(3, 383028489670840444L);
    order.flags(4);

    entity10.property("tracks", 9).id(4, 5728298614119915073L);

    entity10.property("trackIndices", 9).id(5, 5884602304653889687L);

    entity10.property("scenes", 9).id(6, 5526106689127694264L);

    entity10.property("sceneIndices", 9).id(7, 8336965403655434265L);

    // keyFrame is a not-null Long and actorsAmount a not-null Int, neither indexed.
    io.objectbox.ModelBuilder.PropertyBuilder keyFrame = entity10.property("keyFrame", 6);
    keyFrame.id(8, 8376814407001959673L);
    keyFrame.flags(4);

    entity10.property("emojiUrl", 9).id(9, 3921878987125517972L);

    io.objectbox.ModelBuilder.PropertyBuilder actorsAmount = entity10.property("actorsAmount", 5);
    actorsAmount.id(10, 5414357991227590183L);
    actorsAmount.flags(4);

    entity10.property("appVersion", 9).id(11, 5050976697820583045L);

    entity10.entityDone();
  }

  /**
   * Adds entity 12 with a Long key. Its dialogId has no index, unlike dialogId in Message,
   * Conversation and DraftMessageData.
   */
  private static void defineStickerOrder(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity12 = modelBuilder.entity("StickerOrder");
    entity12.id(12, 8008219045644685770L);
    entity12.lastPropertyId(4, 7420269087127512783L);

    entity12.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder orderInternalId = entity12.property("internalId", 6);
    orderInternalId.id(1, 2944671092548793530L);
    orderInternalId.flags(129);

    entity12.property("dialogId", 9).id(2, 3886767957799592831L);

    entity12.property("orderedIds", 9).id(3, 7103069230309849225L);

    io.objectbox.ModelBuilder.PropertyBuilder timestamp = entity12.property("timestamp", 6);
    timestamp.id(4, 7420269087127512783L);
    timestamp.flags(4);

    entity12.entityDone();
  }

  /**
   * Adds entity 2, the entity with the most property ids (up to 31). It is the target of
   * Conversation's members relation and holds a to-one to PersonalizationData.
   */
  private static void defineUser(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity2 = modelBuilder.entity("User");
    entity2.id(2, 4045547354562365313L);
    entity2.lastPropertyId(31, 7209742558716451432L);

    entity2.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder id12 = entity2.property("internalId", 6);
    id12.id(1, 333596866295834582L);
    id12.flags(129);

    // userId is a not-null Long with no index, while phone carries hash index 10.
    io.objectbox.ModelBuilder.PropertyBuilder userId = entity2.property("userId", 6);
    userId.id(23, 8441956550413972098L);
    userId.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder userPhone = entity2.property("phone", 9);
    userPhone.id(3, 7807411614679612573L);
    userPhone.flags(2048);
    userPhone.indexId(10, 7491814558693409694L);

    entity2.property("contactId", 9).id(24, 4310166697486408193L);

    entity2.property("name", 9).id(4, 4006836901264396609L);

    entity2.property("lastName", 9).id(5, 6297082534908735506L);

    entity2.property("bday", 9).id(6, 529919231271757202L);

    entity2.property("email", 9).id(7, 8717869640715125946L);

    entity2.property("nickname", 9).id(8, 8611914300924527815L);

    entity2.property("complain", 9).id(9, 8582950236172818295L);

    io.objectbox.ModelBuilder.PropertyBuilder lastSeen = entity2.property("lastSeen", 6);
    lastSeen.id(10, 5274878644692508412L);
    lastSeen.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder lastUpdated = entity2.property("lastUpdated", 6);
    lastUpdated.id(20, 3965979274724815699L);
    lastUpdated.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder isMidetraUser = entity2.property("isMidetraUser", 1);
    isMidetraUser.id(11, 3665102757602908208L);
    isMidetraUser.flags(4);

    io.objectbox.ModelBuilder.PropertyBuilder isTrusted = entity2.property("isTrusted", 1);
    isTrusted.id(13, 5080803291675404042L);
    isTrusted.flags(4);

    // priority is a boxed Long (flag 2) and may be null, while lastSeen and lastUpdated are
    // not-null primitives.
    io.objectbox.ModelBuilder.PropertyBuilder priority = entity2.property("priority", 6);
    priority.id(21, 5014687019785587181L);
    priority.flags(2);

    entity2.property("conversationIds", 9).id(25, 1444621596277311568L);

    // moodData is type 23 (ByteVector), a raw byte[] like buildingHash in BuildTemplateData.
    entity2.property("moodData", 23).id(26, 5189626885630779683L);

    // isBlocked, blockedStatusTimeStamp, isFakeMsisdn and allWorldsVisitsCount are boxed (flag 2),
    // so each may be null, whereas isMidetraUser and isTrusted are primitives.
    io.objectbox.ModelBuilder.PropertyBuilder isBlocked = entity2.property("isBlocked", 1);
    isBlocked.id(27, 6642507705601376320L);
    isBlocked.flags(2);

    io.objectbox.ModelBuilder.PropertyBuilder blockedStatusTimeStamp = entity2.property("blockedStatusTimeStamp", 6);
    blockedStatusTimeStamp.id(28, 8153341862067733372L);
    blockedStatusTimeStamp.flags(2);

    entity2.property("avatarState", 9).id(29, 2478331800687037361L);

    io.objectbox.ModelBuilder.PropertyBuilder isFakeMsisdn = entity2.property("isFakeMsisdn", 1);
    isFakeMsisdn.id(30, 5102738234466205287L);
    isFakeMsisdn.flags(2);

    io.objectbox.ModelBuilder.PropertyBuilder allWorldsVisitsCount = entity2.property("allWorldsVisitsCount", 5);
    allWorldsVisitsCount.id(31, 7209742558716451432L);
    allWorldsVisitsCount.flags(2);

    // The personalization to-one uses property id 15 and index 4; as with every to-one here,
    // objects with key 0 are left out of the index.
    io.objectbox.ModelBuilder.PropertyBuilder userPersonalizationData = entity2.property("personalizationId", "PersonalizationData", "personalization", 11);
    userPersonalizationData.id(15, 6865093084732176709L);
    userPersonalizationData.flags(1548);
    userPersonalizationData.indexId(4, 5050625553987547035L);

    entity2.entityDone();
  }

  /**
   * Adds entity 19, with a to-one to WorldTemplateData and several boxed fields that may be null.
   */
  private static void defineWorldData(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity19 = modelBuilder.entity("WorldData");
    entity19.id(19, 4472933610313170639L);
    entity19.lastPropertyId(13, 2404469065751249581L);

    entity19.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder internalId = entity19.property("internalId", 6);
    internalId.id(1, 5600166601368811749L);
    internalId.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder idW = entity19.property("id", 9);
    idW.id(2, 2158335483203900918L);
    idW.flags(2048);
    idW.indexId(33, 4538990626847224588L);

    entity19.property("title", 9).id(3, 2899955824675198545L);

    io.objectbox.ModelBuilder.PropertyBuilder ownerId = entity19.property("ownerId", 6);
    ownerId.id(4, 4536010705425140393L);
    ownerId.flags(4);

    // privacyType is a boxed Integer (type 5, flag 2), so a missing value stays null rather than
    // becoming 0.
    io.objectbox.ModelBuilder.PropertyBuilder privacyType = entity19.property("privacyType", 5);
    privacyType.id(5, 1159004642645721882L);
    privacyType.flags(2);

    entity19.property("token", 9).id(6, 3657804302750618084L);

    io.objectbox.ModelBuilder.PropertyBuilder isBuildingAllowed = entity19.property("isBuildingAllowed", 1);
    isBuildingAllowed.id(8, 95665005821327548L);
    isBuildingAllowed.flags(2);

    io.objectbox.ModelBuilder.PropertyBuilder isCustomThumbnail = entity19.property("isCustomThumbnail", 1);
    isCustomThumbnail.id(9, 8551955043458981532L);
    isCustomThumbnail.flags(2);

    entity19.property("thumbnailUrl", 9).id(10, 988016269390936541L);

    io.objectbox.ModelBuilder.PropertyBuilder visitorsCount = entity19.property("visitorsCount", 5);
    visitorsCount.id(11, 8792326079047742814L);
    visitorsCount.flags(2);

    io.objectbox.ModelBuilder.PropertyBuilder isFeatured = entity19.property("isFeatured", 1);
    isFeatured.id(12, 5157635371331573240L);
    isFeatured.flags(2);

    io.objectbox.ModelBuilder.PropertyBuilder isOnlineNotificationsEnabled = entity19.property("isOnlineNotificationsEnabled", 1);
    isOnlineNotificationsEnabled.id(13, 2404469065751249581L);
    isOnlineNotificationsEnabled.flags(2);

    // The templateId to-one has property id 7 but is added last; the order of the property() calls
    // never sets ids.
    io.objectbox.ModelBuilder.PropertyBuilder worldTemplate = entity19.property("templateId", "WorldTemplateData", "template", 11);
    worldTemplate.id(7, 3921676788730305174L);
    worldTemplate.flags(1548);
    worldTemplate.indexId(34, 1601033652390857549L);

    entity19.entityDone();
  }

  /**
   * Adds entity 17, the target of WorldData's template to-one, with a hash-indexed string id and
   * boxed isDeprecated and isLocked flags.
   */
  private static void defineWorldTemplateData(io.objectbox.ModelBuilder modelBuilder) {  
    io.objectbox.ModelBuilder.EntityBuilder entity17 = modelBuilder.entity("WorldTemplateData");
    entity17.id(17, 3579688907822277764L);
    entity17.lastPropertyId(8, 1788326437403276616L);

    entity17.flags(1);
    io.objectbox.ModelBuilder.PropertyBuilder internalId = entity17.property("internalId", 6);
    internalId.id(1, 485724306009455184L);
    internalId.flags(129);

    io.objectbox.ModelBuilder.PropertyBuilder idW = entity17.property("id", 9);
    idW.id(2, 5022069619245859106L);
    idW.flags(2048);
    idW.indexId(30, 747986025648285381L);

    entity17.property("thumbUrl", 9).id(3, 4670973824028665957L);

    entity17.property("name", 9).id(4, 3028346814128483458L);

    entity17.property("type", 9).id(5, 4892795885979752990L);

    entity17.property("asset", 9).id(6, 2019195830485051454L);

    io.objectbox.ModelBuilder.PropertyBuilder isDeprecated = entity17.property("isDeprecated", 1);
    isDeprecated.id(7, 6237438732981196238L);
    isDeprecated.flags(2);

    io.objectbox.ModelBuilder.PropertyBuilder isLocked = entity17.property("isLocked", 1);
    isLocked.id(8, 1788326437403276616L);
    isLocked.flags(2);

    entity17.entityDone();
  }

  /** Creates a store builder for the schema with the info of every entity registered. */
  public static io.objectbox.BoxStoreBuilder buildModel() {
    // The store builder is created from the serialised model first. The EntityInfo objects
    // registered after it supply the Java-side mapping for those same entities.
    final io.objectbox.BoxStoreBuilder modelBuilt = new io.objectbox.BoxStoreBuilder(ObjectBoxModel.buildModelBytes());
    // The registration order matches the order of the define calls in buildModelBytes, and each of
    // the twenty defined entities is registered once.
    modelBuilt.entity(MessageEntityInfo.INSTANCE);
    modelBuilt.entity(BuildTemplateDataEntityInfo.instance);
    modelBuilt.entity(AvatarStateDataEntityInfo.INSTANCE);
    modelBuilt.entity(AvatarTrackDataEntityInfo.INSTANCE);
    modelBuilt.entity(DraftMessageDataEntityInfo.INSTANCE);
    modelBuilt.entity(StickerEntityInfo.INSTANCE);
    modelBuilt.entity(WorldDataEntityInfo.instance);
    modelBuilt.entity(StickerOrderEntityInfo.INSTANCE);
    modelBuilt.entity(StickerAssetEntityInfo.INSTANCE);
    modelBuilt.entity(AdvertDataEntityInfo.INSTANCE);
    modelBuilt.entity(UserEntityInfo.instance);
    modelBuilt.entity(PersonalizationDataEntityInfo.INSTANCE);
    modelBuilt.entity(NotificationDataEntityInfo.INSTANCE);
    modelBuilt.entity(MessageQuoteEntityInfo.INSTANCE);
    modelBuilt.entity(ConversationEntityInfo.instance);
    modelBuilt.entity(AvatarSceneDataEntityInfo.INSTANCE);
    modelBuilt.entity(AttachmentDataEntityInfo.INSTANCE);
    modelBuilt.entity(AvatarDataEntityInfo.INSTANCE);
    modelBuilt.entity(AvatarAssetEntityInfo.INSTANCE);
    modelBuilt.entity(WorldTemplateDataEntityInfo.instance);
    // Only the configured builder is returned; the caller still has to build the store from it.
    return modelBuilt;
  }

  private static byte[] buildModelBytes() {
    // One ModelBuilder is shared by all define calls. Each define method closes its entity with
    // entityDone before returning, so the next entity() call starts on a finished builder.
    final io.objectbox.ModelBuilder modelBuilder = new io.objectbox.ModelBuilder();
    // These three calls name the highest entity id (21, AdvertData), index id (39, AdvertData's
    // index) and relation id (5, AvatarStateData's tracks), using the same UIDs as the define
    // methods.
    modelBuilder.lastEntityId(21, 5419158595173772159L);
    modelBuilder.lastIndexId(39, 8663252134700231325L);
    modelBuilder.lastRelationId(5, 2652590042107073591L);
    defineMessage(modelBuilder);
    defineBuildTemplateData(modelBuilder);
    defineAvatarStateData(modelBuilder);
    defineAvatarTrackData(modelBuilder);
    defineDraftMessageData(modelBuilder);
    defineSticker(modelBuilder);
    defineWorldData(modelBuilder);
    defineStickerOrder(modelBuilder);
    defineStickerAsset(modelBuilder);
    defineAdvertData(modelBuilder);
    defineUser(modelBuilder);
    definePersonalizationData(modelBuilder);
    defineNotificationData(modelBuilder);
    defineMessageQuote(modelBuilder);
    defineConversation(modelBuilder);
    defineAvatarSceneData(modelBuilder);
    defineAttachmentData(modelBuilder);
    defineAvatarData(modelBuilder);
    defineAvatarAsset(modelBuilder);
    defineWorldTemplateData(modelBuilder);
    // build() serialises the whole model into the byte array that buildModel passes to the
    // BoxStoreBuilder constructor.
    return modelBuilder.build();
  }
}
