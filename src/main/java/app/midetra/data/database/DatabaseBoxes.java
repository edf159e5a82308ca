package app.midetra.data.database;

import app.midetra.data.model.AdvertData;
import app.midetra.data.model.AttachmentData;
import app.midetra.data.model.AvatarAsset;
import app.midetra.data.model.AvatarData;
import app.midetra.data.model.AvatarSceneData;
import app.midetra.data.model.AvatarStateData;
import app.midetra.data.model.AvatarTrackData;
import app.midetra.data.model.BuildTemplateData;
import app.midetra.data.model.Conversation;
import app.midetra.data.model.DraftMessageData;
import app.midetra.data.model.Message;
import app.midetra.data.model.MessageQuote;
import app.midetra.data.model.NotificationData;
import app.midetra.data.model.PersonalizationData;
import app.midetra.data.model.Sticker;
import app.midetra.data.model.StickerAsset;
import app.midetra.data.model.StickerOrder;
import app.midetra.data.model.User;
import app.midetra.data.model.WorldData;
import app.midetra.data.model.WorldTemplateData;

import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wrapper for ObjectBox boxes
 */
public final class DatabaseBoxes {
    /**
     * Kept so callers can reach the store itself through getBoxStore. No method of this class
     * closes it.
     */
    private final BoxStore boxStore;

    /**
     * One box per entity type. put, putAll, putAndGetId, remove and removeAll each send a
     * DatabaseMarker type to exactly one of these fields.
     */
    private final io.objectbox.Box<Conversation> conversationBox;
    private final io.objectbox.Box<User> userBox;
    private final io.objectbox.Box<PersonalizationData> personalizationBox;
    private final io.objectbox.Box<Message> messageBox;
    private final io.objectbox.Box<AttachmentData> attachmentBox;
    private final io.objectbox.Box<AvatarData> avatarBox;
    private final io.objectbox.Box<AvatarAsset> avatarAssetBox;
    private final io.objectbox.Box<Sticker> stickerBox;
    private final io.objectbox.Box<StickerAsset> stickerAssetBox;
    private final io.objectbox.Box<StickerOrder> stickerOrderBox;
    private final io.objectbox.Box<MessageQuote> quoteBox;
    private final io.objectbox.Box<AvatarSceneData> sceneBox;
    private final io.objectbox.Box<AvatarTrackData> trackBox;
    private final io.objectbox.Box<AvatarStateData> stateBox;
    private final io.objectbox.Box<DraftMessageData> draftBox;
    private final io.objectbox.Box<WorldTemplateData> worldTemplateBox;
    private final io.objectbox.Box<NotificationData> notificationsBox;
    private final io.objectbox.Box<WorldData> worldBox;
    private final io.objectbox.Box<BuildTemplateData> buildTemplateBox;
    private final io.objectbox.Box<AdvertData> advertBox;

    public DatabaseBoxes(
        BoxStore boxStore,
        io.objectbox.Box<Conversation> conversationBox,
        io.objectbox.Box<User> userBox,
        io.objectbox.Box<PersonalizationData> personalizationBox,
        io.objectbox.Box<Message> messageBox,
        io.objectbox.Box<AttachmentData> attachmentBox,
        io.objectbox.Box<AvatarData> avatarBox,
        io.objectbox.Box<AvatarAsset> avatarAssetBox,
        io.objectbox.Box<Sticker> stickerBox,
        io.objectbox.Box<StickerAsset> stickerAssetBox,
        io.objectbox.Box<StickerOrder> stickerOrderBox,
        io.objectbox.Box<MessageQuote> quoteBox,
        io.objectbox.Box<AvatarSceneData> sceneBox,
        io.objectbox.Box<AvatarTrackData> trackBox,
        io.objectbox.Box<AvatarStateData> stateBox,
        io.objectbox.Box<DraftMessageData> draftBox,
        io.objectbox.Box<WorldTemplateData> worldTemplateBox,
        io.objectbox.Box<NotificationData> notificationsBox,
        io.objectbox.Box<WorldData> worldBox,
        io.objectbox.Box<BuildTemplateData> buildTemplateBox,
        io.objectbox.Box<AdvertData> advertBox
    ) {
        Intrinsics.f(boxStore, "boxStore");
        Intrinsics.f(conversationBox, "conversationBox");
        Intrinsics.f(userBox, "userBox");
        Intrinsics.f(personalizationBox, "personalizationBox");
        Intrinsics.f(messageBox, "messageBox");
        Intrinsics.f(attachmentBox, "attachmentBox");
        Intrinsics.f(avatarBox, "avatarBox");
        Intrinsics.f(avatarAssetBox, "avatarAssetBox");
        Intrinsics.f(stickerBox, "stickerBox");
        Intrinsics.f(stickerAssetBox, "stickerAssetBox");
        Intrinsics.f(stickerOrderBox, "stickerOrderBox");
        Intrinsics.f(quoteBox, "quoteBox");
        Intrinsics.f(sceneBox, "sceneBox");
        Intrinsics.f(trackBox, "trackBox");
        Intrinsics.f(stateBox, "stateBox");
        Intrinsics.f(draftBox, "draftBox");
        Intrinsics.f(worldTemplateBox, "worldTemplateBox");
        Intrinsics.f(notificationsBox, "notificationsBox");
        Intrinsics.f(worldBox, "worldBox");
        Intrinsics.f(buildTemplateBox, "buildTemplateBox");
        Intrinsics.f(advertBox, "advertBox");
        // Every box comes from the caller. This class never creates a box or a store of its own.
        this.boxStore = boxStore;
        this.conversationBox = conversationBox;
        this.userBox = userBox;
        this.personalizationBox = personalizationBox;
        this.messageBox = messageBox;
        this.attachmentBox = attachmentBox;
        this.avatarBox = avatarBox;
        this.avatarAssetBox = avatarAssetBox;
        this.stickerBox = stickerBox;
        this.stickerAssetBox = stickerAssetBox;
        this.stickerOrderBox = stickerOrderBox;
        this.quoteBox = quoteBox;
        this.sceneBox = sceneBox;
        this.trackBox = trackBox;
        this.stateBox = stateBox;
        this.draftBox = draftBox;
        this.worldTemplateBox = worldTemplateBox;
        this.notificationsBox = notificationsBox;
        this.worldBox = worldBox;
        this.buildTemplateBox = buildTemplateBox;
        this.advertBox = advertBox;
    }

    public final BoxStore getBoxStore() {
        return this.boxStore;
    }

    /**
     * Runs a freshly built user query configured by OwnerUserQueryBlock, which adds a condition on
     * the user priority property with the OWNER priority value.
     */
    public final User getOwner() {
        return queryUser(OwnerUserQueryBlock.INSTANCE).C0();
    }

    /**
     * Each box is handled by its own call, one after another in this order starting with users.
     * The sequence is not wrapped in runInTx here, so wrap it when the calls must happen together.
     */
    public final void clearAll() {
        this.userBox.v();
        this.conversationBox.v();
        this.personalizationBox.v();
        this.messageBox.v();
        this.attachmentBox.v();
        this.quoteBox.v();
      this.avatarBox.v();
      this.stickerBox.v();
      this.stickerAssetBox.v();
      this.stickerOrderBox.v();
      this.sceneBox.v();
      this.trackBox.v();
      this.stateBox.v();
      this.draftBox.v();
      this.worldTemplateBox.v();
      this.notificationsBox.v();
      this.worldBox.v();
      this.buildTemplateBox.v();
      this.advertBox.v();
    }

    /**
     * Both runInTx variants reach the store through conversationBox. The block itself may use any
     * box of this class, not only conversations.
     */
    public final void runInTx(Function0<Unit> run) {
        Intrinsics.f(run, "run");
        this.conversationBox.h().X0(new FunctionRunnable(run));
    }

    /**
     * The callback given here is ErrorPrintingCallback, which only prints the stack trace of a
     * reported error. This method returns nothing, so the caller learns of neither success nor
     * failure.
     */
    public final void runInTxAsync(Function0<Unit> run) {
        Intrinsics.f(run, "run");
        this.conversationBox.h().Y0(new FunctionRunnable(run), ErrorPrintingCallback.INSTANCE);
    }

    // region PUT
    public final <T extends DatabaseMarker> void put(T item) {
        // Dispatch is by runtime type, tested in this order, and the first match wins. A
        // DatabaseMarker type with no branch throws UnsupportedOperationException. A new entity
        // type therefore needs a branch here and in putAll, putAndGetId, removeAll and remove.
        Intrinsics.f(item, "item");
        if (item instanceof Conversation) {
            this.conversationBox.a((Conversation) item);
        } else if (item instanceof User) {
            this.userBox.a((User) item);
        } else if (item instanceof PersonalizationData) {
            this.personalizationBox.a((PersonalizationData) item);
        } else if (item instanceof Message) {
            this.messageBox.a((Message) item);
        } else if (item instanceof AttachmentData) {
            this.attachmentBox.a((AttachmentData) item);
        } else if (item instanceof AvatarData) {
            this.avatarBox.a((AvatarData) item);
        } else if (item instanceof AvatarAsset) {
            this.avatarAssetBox.a((AvatarAsset) item);
        } else if (item instanceof Sticker) {
            this.stickerBox.a((Sticker) item);
        } else if (item instanceof StickerAsset) {
            this.stickerAssetBox.a((StickerAsset) item);
        } else if (item instanceof StickerOrder) {
            this.stickerOrderBox.a((StickerOrder) item);
        } else if (item instanceof MessageQuote) {
            this.quoteBox.a((MessageQuote) item);
        } else if (item instanceof AvatarSceneData) {
            this.sceneBox.a((AvatarSceneData) item);
        } else if (item instanceof AvatarTrackData) {
            this.trackBox.a((AvatarTrackData) item);
        } else if (item instanceof AvatarStateData) {
            this.stateBox.a((AvatarStateData) item);
        } else if (item instanceof DraftMessageData) {
            this.draftBox.a((DraftMessageData) item);
        } else if (item instanceof WorldTemplateData) {
            this.worldTemplateBox.a((WorldTemplateData) item);
        } else if (item instanceof NotificationData) {
            this.notificationsBox.a((NotificationData) item);
        } else if (item instanceof WorldData) {
            this.worldBox.a((WorldData) item);
        } else if (item instanceof BuildTemplateData) {
            this.buildTemplateBox.a((BuildTemplateData) item);
        } else if (item instanceof AdvertData) {
          this.advertBox.a((AdvertData) item);
      } else {
            // Reached by any DatabaseMarker implementation that none of the checks above matches,
            // including types added later without a branch.
            throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + DatabaseBoxes.class);
        }
    }

    public final <T extends DatabaseMarker> void putAll(List<? extends T> item) {
        // An empty list is a no-op. Nothing is dispatched and no exception is thrown, even though
        // no element type can be learned.
        Intrinsics.f(item, "item");
        if (!item.isEmpty()) {
            // Only the first element picks the box. The list cast is unchecked and later elements
            // are not inspected, so every element is expected to have the first one's type.
            T firstItem = item.get(0);
            if (firstItem instanceof Conversation) {
                this.conversationBox.o((Collection<Conversation>) item);
            } else if (firstItem instanceof User) {
                this.userBox.o((Collection<User>) item);
            } else if (firstItem instanceof PersonalizationData) {
                this.personalizationBox.o((Collection<PersonalizationData>) item);
            } else if (firstItem instanceof Message) {
                this.messageBox.o((Collection<Message>) item);
            } else if (firstItem instanceof AttachmentData) {
                this.attachmentBox.o((Collection<AttachmentData>) item);
            } else if (firstItem instanceof AvatarData) {
                this.avatarBox.o((Collection<AvatarData>) item);
            } else if (firstItem instanceof AvatarAsset) {
                this.avatarAssetBox.o((Collection<AvatarAsset>) item);
            } else if (firstItem instanceof Sticker) {
                this.stickerBox.o((Collection<Sticker>) item);
            } else if (firstItem instanceof StickerAsset) {
                this.stickerAssetBox.o((Collection<StickerAsset>) item);
            } else if (firstItem instanceof StickerOrder) {
                this.stickerOrderBox.o((Collection<StickerOrder>) item);
            } else if (firstItem instanceof MessageQuote) {
                this.quoteBox.o((Collection<MessageQuote>) item);
            } else if (firstItem instanceof AvatarSceneData) {
                this.sceneBox.o((Collection<AvatarSceneData>) item);
            } else if (firstItem instanceof AvatarTrackData) {
                this.trackBox.o((Collection<AvatarTrackData>) item);
            } else if (firstItem instanceof AvatarStateData) {
                this.stateBox.o((Collection<AvatarStateData>) item);
            } else if (firstItem instanceof DraftMessageData) {
                this.draftBox.o((Collection<DraftMessageData>) item);
            } else if (firstItem instanceof WorldTemplateData) {
                this.worldTemplateBox.o((Collection<WorldTemplateData>) item);
            } else if (firstItem instanceof NotificationData) {
                this.notificationsBox.o((Collection<NotificationData>) item);
            } else if (firstItem instanceof WorldData) {
                this.worldBox.o((Collection<WorldData>) item);
            } else if (firstItem instanceof BuildTemplateData) {
                this.buildTemplateBox.o((Collection<BuildTemplateData>) item);
            } else if (firstItem instanceof AdvertData) {
              this.advertBox.o((Collection<AdvertData>) item);
          } else {
                // Thrown only when the first element's type has no branch. An empty list never
                // reaches this line.
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + DatabaseBoxes.class);
            }
        }
    }

    public final <T extends DatabaseMarker> long putAndGetId(T item) {
        // Same type dispatch as put, but returns the long produced by the matching box call. An
        // unknown type throws instead of returning a value.
        Intrinsics.f(item, "item");
        if (item instanceof Conversation)
            return this.conversationBox.n((Conversation) item);
        if (item instanceof User)
            return this.userBox.n((User) item);
        if (item instanceof PersonalizationData)
            return this.personalizationBox.n((PersonalizationData) item);
        if (item instanceof Message)
            return this.messageBox.n((Message) item);
        if (item instanceof AttachmentData)
            return this.attachmentBox.n((AttachmentData) item);
        if (item instanceof AvatarData)
            return this.avatarBox.n((AvatarData) item);
        if (item instanceof AvatarAsset)
            return this.avatarAssetBox.n((AvatarAsset) item);
        if (item instanceof Sticker)
            return this.stickerBox.n((Sticker) item);
        if (item instanceof StickerAsset)
            return this.stickerAssetBox.n((StickerAsset) item);
        if (item instanceof StickerOrder)
            return this.stickerOrderBox.n((StickerOrder) item);
        if (item instanceof MessageQuote)
            return this.quoteBox.n((MessageQuote) item);
        if (item instanceof AvatarSceneData)
            return this.sceneBox.n((AvatarSceneData) item);
        if (item instanceof AvatarTrackData)
            return this.trackBox.n((AvatarTrackData) item);
        if (item instanceof AvatarStateData)
            return this.stateBox.n((AvatarStateData) item);
        if (item instanceof DraftMessageData)
            return this.draftBox.n((DraftMessageData) item);
        if (item instanceof WorldTemplateData)
            return this.worldTemplateBox.n((WorldTemplateData) item);
        if (item instanceof NotificationData)
            return this.notificationsBox.n((NotificationData) item);
        if (item instanceof WorldData)
            return this.worldBox.n((WorldData) item);
        if (item instanceof BuildTemplateData)
            return this.buildTemplateBox.n((BuildTemplateData) item);
        if (item instanceof AdvertData)
          return this.advertBox.n((AdvertData) item);
        else {
            throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + DatabaseBoxes.class);
        }
    }
    // endregion PUT

    // region REMOVE
    public final <T extends DatabaseMarker> void removeAll(List<? extends T> item) {
        // Mirrors putAll. An empty list does nothing, and the first element alone decides which
        // box receives the whole list.
        Intrinsics.f(item, "item");
        if (!item.isEmpty()) {
            T firstItem = item.get(0);
            // The cast is unchecked, so a list mixing entity types is handed whole to the box
            // chosen by its first element.
            if (firstItem instanceof Conversation) {
                this.conversationBox.t((Collection<Conversation>) item);
            } else if (firstItem instanceof User) {
                this.userBox.t((Collection<User>) item);
            } else if (firstItem instanceof PersonalizationData) {
                this.personalizationBox.t((Collection<PersonalizationData>) item);
            } else if (firstItem instanceof Message) {
                this.messageBox.t((Collection<Message>) item);
            } else if (firstItem instanceof AttachmentData) {
                this.attachmentBox.t((Collection<AttachmentData>) item);
            } else if (firstItem instanceof AvatarData) {
                this.avatarBox.t((Collection<AvatarData>) item);
            } else if (firstItem instanceof AvatarAsset) {
                this.avatarAssetBox.t((Collection<AvatarAsset>) item);
            } else if (firstItem instanceof Sticker) {
                this.stickerBox.t((Collection<Sticker>) item);
            } else if (firstItem instanceof StickerAsset) {
                this.stickerAssetBox.t((Collection<StickerAsset>) item);
            } else if (firstItem instanceof StickerOrder) {
                this.stickerOrderBox.t((Collection<StickerOrder>) item);
            } else if (firstItem instanceof MessageQuote) {
                this.quoteBox.t((Collection<MessageQuote>) item);
            } else if (firstItem instanceof AvatarSceneData) {
                this.sceneBox.t((Collection<AvatarSceneData>) item);
            } else if (firstItem instanceof AvatarTrackData) {
                this.trackBox.t((Collection<AvatarTrackData>) item);
            } else if (firstItem instanceof AvatarStateData) {
                this.stateBox.t((Collection<AvatarStateData>) item);
            } else if (firstItem instanceof DraftMessageData) {
                this.draftBox.t((Collection<DraftMessageData>) item);
            } else if (firstItem instanceof WorldTemplateData) {
                this.worldTemplateBox.t((Collection<WorldTemplateData>) item);
            } else if (firstItem instanceof NotificationData) {
                this.notificationsBox.t((Collection<NotificationData>) item);
            } else if (firstItem instanceof WorldData) {
                this.worldBox.t((Collection<WorldData>) item);
            } else if (firstItem instanceof BuildTemplateData) {
                this.buildTemplateBox.t((Collection<BuildTemplateData>) item);
            } else if (firstItem instanceof AdvertData) {
              this.advertBox.t((Collection<AdvertData>) item);
          } else {
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + DatabaseBoxes.class);
            }
        }
    }

    public final <T extends DatabaseMarker> boolean remove(T item) {
        // Returns the boolean from the matching box call. An unknown type throws
        // UnsupportedOperationException rather than returning false.
        Intrinsics.f(item, "item");
        if (item instanceof Conversation) {
            return this.conversationBox.u((Conversation) item);
        }
        if (item instanceof User) {
            return this.userBox.u((User) item);
        }
        if (item instanceof PersonalizationData) {
            return this.personalizationBox.u((PersonalizationData) item);
        }
        if (item instanceof Message) {
            return this.messageBox.u((Message) item);
        }
        if (item instanceof AttachmentData) {
            return this.attachmentBox.u((AttachmentData) item);
        }
        if (item instanceof AvatarData) {
            return this.avatarBox.u((AvatarData) item);
        }
        if (item instanceof AvatarAsset) {
            return this.avatarAssetBox.u((AvatarAsset) item);
        }
        if (item instanceof Sticker) {
            return this.stickerBox.u((Sticker) item);
        }
        if (item instanceof StickerAsset) {
            return this.stickerAssetBox.u((StickerAsset) item);
        }
        if (item instanceof StickerOrder) {
            return this.stickerOrderBox.u((StickerOrder) item);
        }
        if (item instanceof MessageQuote) {
            return this.quoteBox.u((MessageQuote) item);
        }
        if (item instanceof AvatarSceneData) {
            return this.sceneBox.u((AvatarSceneData) item);
        }
        if (item instanceof AvatarTrackData) {
            return this.trackBox.u((AvatarTrackData) item);
        }
        if (item instanceof AvatarStateData) {
            return this.stateBox.u((AvatarStateData) item);
        }
        if (item instanceof DraftMessageData) {
            return this.draftBox.u((DraftMessageData) item);
        }
        if (item instanceof WorldTemplateData) {
            return this.worldTemplateBox.u((WorldTemplateData) item);
        }
        if (item instanceof NotificationData) {
            return this.notificationsBox.u((NotificationData) item);
        }
        if (item instanceof WorldData) {
            return this.worldBox.u((WorldData) item);
        }
        if (item instanceof BuildTemplateData) {
            return this.buildTemplateBox.u((BuildTemplateData) item);
        }
        if (item instanceof AdvertData) {
          return this.advertBox.u((AdvertData) item);
        } else {
            throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + DatabaseBoxes.class);
        }
    }
    // endregion REMOVE

    // region QUERY
    /**
     * Builds a query after letting the block configure its builder
     * @param block Additional configuration for the query builder
     * @return built query
     */
    public final Query<Conversation> queryConversation(Function1<? super QueryBuilder<Conversation>, Unit> block) {
        Intrinsics.f(block, "block");
        // Each call starts from a new builder, so conditions from earlier calls never carry over.
        QueryBuilder<Conversation> builder = this.conversationBox.query();
        Intrinsics.e(builder, "builder");
        // The block runs once, synchronously, before build. All conditions must be added inside it
        // to end up in the returned query.
        block.invoke(builder);
        Query<Conversation> query = builder.build();
        Intrinsics.e(query, "builder.build()");
        return query;
    }
    /**
     * Builds a query after letting the block configure its builder
     * @param block Additional configuration for the query builder
     * @return built query
     */
    public final Query<User> queryUser(Function1<? super QueryBuilder<User>, Unit> block) {
        Intrinsics.f(block, "block");
        // A new builder per call, so OwnerUserQueryBlock conditions in getOwner do not leak into
        // other user queries.
        QueryBuilder<User> builder = this.userBox.query();
        Intrinsics.e(builder, "builder");
        block.invoke(builder);
        Query<User> query = builder.build();
        Intrinsics.e(query, "builder.build()");
        return query;
    }
    /**
     * Builds a query after letting the block configure its builder
     * @param block Additional configuration for the query builder
     * @return built query
     */
    public final Query<PersonalizationData> queryPersonalization(Function1<? super QueryBuilder<PersonalizationData>, Unit> block) {
        Intrinsics.f(block, "block");
        QueryBuilder<PersonalizationData> builder = this.personalizationBox.query();
        Intrinsics.e(builder, "builder");
        block.invoke(builder);
        Query<PersonalizationData> query = builder.build();
        Intrinsics.e(query, "builder.build()");
        return query;
    }
    /**
     * Builds a query after letting the block configure its builder
     * @param block Additional configuration for the query builder
     * @return built query
     */
    public final Query<Message> queryMessage(Function1<? super QueryBuilder<Message>, Unit> block) {
        Intrinsics.f(block, "block");
        QueryBuilder<Message> builder = this.messageBox.query();
        Intrinsics.e(builder, "builder");
        block.invoke(builder);
        Query<Message> query = builder.build();
        Intrinsics.e(query, "builder.build()");
        return query;
    }
    /**
     * Builds a query after letting the block configure its builder
     * @param block Additional configuration for the query builder
     * @return built query
     */
    public final Query<AttachmentData> queryAttachment(Function1<? super QueryBuilder<AttachmentData>, Unit> block) {
        Intrinsics.f(block, "block");
        QueryBuilder<AttachmentData> builder = this.attachmentBox.query();
        Intrinsics.e(builder, "builder");
        block.invoke(builder);
        Query<AttachmentData> query = builder.build();
        Intrinsics.e(query, "builder.build()");
        return query;
    }
  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<AvatarData> queryAvatar(Function1<? super QueryBuilder<AvatarData>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<AvatarData> builder = this.avatarBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<AvatarData> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }
  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<AvatarAsset> queryAvatarAsset(Function1<? super QueryBuilder<AvatarAsset>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<AvatarAsset> builder = this.avatarAssetBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<AvatarAsset> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }
  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<Sticker> querySticker(Function1<? super QueryBuilder<Sticker>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<Sticker> builder = this.stickerBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<Sticker> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }
  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<StickerAsset> queryStickerAsset(Function1<? super QueryBuilder<StickerAsset>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<StickerAsset> builder = this.stickerAssetBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<StickerAsset> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }
  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<StickerOrder> queryStickerOrder(Function1<? super QueryBuilder<StickerOrder>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<StickerOrder> builder = this.stickerOrderBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<StickerOrder> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<AvatarSceneData> queryAvatarScene(Function1<? super QueryBuilder<AvatarSceneData>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<AvatarSceneData> builder = this.sceneBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<AvatarSceneData> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<AvatarTrackData> queryAvatarTrack(Function1<? super QueryBuilder<AvatarTrackData>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<AvatarTrackData> builder = this.trackBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<AvatarTrackData> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<AvatarStateData> queryAvatarState(Function1<? super QueryBuilder<AvatarStateData>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<AvatarStateData> builder = this.stateBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<AvatarStateData> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<DraftMessageData> queryDraftMessage(Function1<? super QueryBuilder<DraftMessageData>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<DraftMessageData> builder = this.draftBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<DraftMessageData> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<WorldTemplateData> queryWorldTemplate(Function1<? super QueryBuilder<WorldTemplateData>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<WorldTemplateData> builder = this.worldTemplateBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<WorldTemplateData> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<WorldData> queryWorld(Function1<? super QueryBuilder<WorldData>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<WorldData> builder = this.worldBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<WorldData> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<NotificationData> queryNotification(Function1<? super QueryBuilder<NotificationData>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<NotificationData> builder = this.notificationsBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<NotificationData> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }

  /**
   * Same pattern as the other query methods: a new builder from the box, configured by block, then
   * built. An empty BuildTemplateQueryBlock yields a query over every build template.
   */
  public final Query<BuildTemplateData> queryBuildTemplate(Function1<? super QueryBuilder<BuildTemplateData>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<BuildTemplateData> builder = this.buildTemplateBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<BuildTemplateData> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }

  /**
   * Same pattern as the other query methods. With AdvertQueryBlock as the block, the query covers
   * every stored advert.
   */
  public final Query<AdvertData> queryAdvert(Function1<? super QueryBuilder<AdvertData>, Unit> block) {
    Intrinsics.f(block, "block");
    QueryBuilder<AdvertData> builder = this.advertBox.query();
    Intrinsics.e(builder, "builder");
    block.invoke(builder);
    Query<AdvertData> query = builder.build();
    Intrinsics.e(query, "builder.build()");
    return query;
  }

  // Default-argument variants: when bit 0 of mask is set, the empty block replaces the given one
  public static Query queryWorldTemplates(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    // Only bit 0 counts. For example, mask 1 or 3 replaces block with the empty
    // WorldTemplateQueryBlock, giving a query over all world templates. Mask 0 or 2 passes block
    // through unchanged. unused is never read.
    return boxes.queryWorldTemplate((mask & 1) != 0 ? WorldTemplateQueryBlock.INSTANCE : block);
  }

  public static Query queryAdverts(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    // When bit 0 is set, the given block is dropped even if it is not null.
    return boxes.queryAdvert((mask & 1) != 0 ? AdvertQueryBlock.INSTANCE : block);
  }

  public static Query queryStickers(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    // When bit 0 is clear, block goes through as given, so it must not be null.
    return boxes.querySticker((mask & 1) != 0 ? StickerQueryBlock.INSTANCE : block);
  }

    public static Query queryConversations(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
        // When bit 0 is set, the result covers every conversation, because ConversationQueryBlock
        // adds no condition.
        return boxes.queryConversation((mask & 1) != 0 ? ConversationQueryBlock.INSTANCE : block);
    }

    public static Query queryPersonalizations(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
        return boxes.queryPersonalization((mask & 1) != 0 ? PersonalizationQueryBlock.INSTANCE : block);
    }

  public static Query queryAvatars(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    return boxes.queryAvatar((mask & 1) != 0 ? AvatarQueryBlock.INSTANCE : block);
  }

  public static Query queryStickerAssets(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    return boxes.queryStickerAsset((mask & 1) != 0 ? StickerAssetQueryBlock.INSTANCE : block);
  }

  public static Query queryStickerOrders(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    return boxes.queryStickerOrder((mask & 1) != 0 ? StickerOrderQueryBlock.INSTANCE : block);
  }

  public static Query queryBuildTemplates(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    return boxes.queryBuildTemplate((mask & 1) != 0 ? BuildTemplateQueryBlock.INSTANCE : block);
  }

  public static Query queryMessages(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    // When bit 0 is set, the result covers every stored message.
    return boxes.queryMessage((mask & 1) != 0 ? MessageQueryBlock.INSTANCE : block);
  }

  public static Query queryNotifications(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    return boxes.queryNotification((mask & 1) != 0 ? NotificationQueryBlock.INSTANCE : block);
  }

    // endregion QUERY

}
