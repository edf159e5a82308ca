/*
 * Gathers one ObjectBox box per stored entity type behind a single facade, so callers put, remove
 * and query objects without choosing a box themselves. Single-object put, putAndGetId and remove
 * route on the object's runtime type through an instanceof chain. The list versions route on the
 * first element's type and hand the whole list to that one box. Each query method creates a fresh
 * builder from its box, lets a caller-supplied block add conditions, and returns the built query
 * to the caller. The transaction helpers run work through the store behind conversationBox.
 */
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
     * This is the store passed to the constructor. In this class it is read only by getBoxStore,
     * because runInTx and runInTxAsync reach their store through conversationBox.
     */
    private final BoxStore boxStore;

    /**
     * There is one box per entity type, and each is final and set once in the constructor. Adding
     * an entity type means adding a field, a constructor parameter and a branch in put, putAll,
     * putAndGetId, removeAll and remove, plus entries in clearAll and a query method where wanted.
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
    /**
     * No query method in this class reads this box. It is written by the put methods, emptied by
     * the remove methods and cleared by clearAll.
     */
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

    /**
     * Receives the store and the 20 boxes ready-made. This class never opens a box itself, so the
     * caller decides which store the boxes come from.
     */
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
        // Every argument is checked before any field is assigned, so a null argument fails
        // construction at once, and its parameter name appears in the error.
        Intrinsics.checkNotNullParameter(boxStore, "boxStore");
        Intrinsics.checkNotNullParameter(conversationBox, "conversationBox");
        Intrinsics.checkNotNullParameter(userBox, "userBox");
        Intrinsics.checkNotNullParameter(personalizationBox, "personalizationBox");
        Intrinsics.checkNotNullParameter(messageBox, "messageBox");
        Intrinsics.checkNotNullParameter(attachmentBox, "attachmentBox");
        Intrinsics.checkNotNullParameter(avatarBox, "avatarBox");
        Intrinsics.checkNotNullParameter(avatarAssetBox, "avatarAssetBox");
        Intrinsics.checkNotNullParameter(stickerBox, "stickerBox");
        Intrinsics.checkNotNullParameter(stickerAssetBox, "stickerAssetBox");
        Intrinsics.checkNotNullParameter(stickerOrderBox, "stickerOrderBox");
        Intrinsics.checkNotNullParameter(quoteBox, "quoteBox");
        Intrinsics.checkNotNullParameter(sceneBox, "sceneBox");
        Intrinsics.checkNotNullParameter(trackBox, "trackBox");
        Intrinsics.checkNotNullParameter(stateBox, "stateBox");
        Intrinsics.checkNotNullParameter(draftBox, "draftBox");
        Intrinsics.checkNotNullParameter(worldTemplateBox, "worldTemplateBox");
        Intrinsics.checkNotNullParameter(notificationsBox, "notificationsBox");
        Intrinsics.checkNotNullParameter(worldBox, "worldBox");
        Intrinsics.checkNotNullParameter(buildTemplateBox, "buildTemplateBox");
        Intrinsics.checkNotNullParameter(advertBox, "advertBox");
        // Assignment starts only after all 21 checks have passed.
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

    /**
     * Exposes the store given at construction, for callers that need store-level operations not
     * wrapped here.
     */
    public final BoxStore getBoxStore() {
        return this.boxStore;
    }

    /**
     * Looks up the owning user. queryUser applies OwnerUserQueryBlock, which keeps users whose
     * priority equals the OWNER value. findFirst then returns the first match, or null when no
     * stored user has that priority.
     */
    public final User getOwner() {
        Query<User> query = queryUser(OwnerUserQueryBlock.INSTANCE);
        // The try/finally closes the query even if findFirst throws, releasing the resources an
        // ObjectBox Query holds. The result is obtained before close runs.
        try {
            return (User) query.findFirst();
        } finally {
            query.close();
        }
    }

    /**
     * Empties boxes one at a time in the listed order. A caller that needs the removals to share
     * one transaction can call this from inside runInTx.
     */
    public final void clearAll() {
        this.userBox.removeAll();
        this.conversationBox.removeAll();
        this.personalizationBox.removeAll();
        this.messageBox.removeAll();
        this.attachmentBox.removeAll();
        this.quoteBox.removeAll();
      this.avatarBox.removeAll();
      this.stickerBox.removeAll();
      this.stickerAssetBox.removeAll();
      this.stickerOrderBox.removeAll();
      this.sceneBox.removeAll();
      this.trackBox.removeAll();
      this.stateBox.removeAll();
      this.draftBox.removeAll();
      this.worldTemplateBox.removeAll();
      this.notificationsBox.removeAll();
      this.worldBox.removeAll();
      this.buildTemplateBox.removeAll();
      this.advertBox.removeAll();
    }

    /**
     * Runs the block synchronously in a write transaction of the store behind conversationBox. The
     * block is wrapped in FunctionRunnable so it can be passed where BoxStore.runInTx takes a
     * Runnable.
     */
    public final void runInTx(Function0<Unit> run) {
        Intrinsics.checkNotNullParameter(run, "run");
        this.conversationBox.getStore().runInTx(new FunctionRunnable(run));
    }

    /**
     * Queues the block to run in a write transaction on a background thread and returns at once. A
     * failure is not thrown to the caller; it goes to ErrorPrintingCallback, which prints its
     * stack trace.
     */
    public final void runInTxAsync(Function0<Unit> run) {
        Intrinsics.checkNotNullParameter(run, "run");
        this.conversationBox.getStore().runInTxAsync(new FunctionRunnable(run), ErrorPrintingCallback.INSTANCE);
    }

    // region PUT
    public final <T extends DatabaseMarker> void put(T item) {
        // Stores one object in the box for its runtime type. ObjectBox inserts it under a newly
        // assigned id when its id is 0; otherwise it overwrites the stored object that has that
        // id.
        Intrinsics.checkNotNullParameter(item, "item");
        // Branches are tried top to bottom and the first instanceof match wins. A DatabaseMarker
        // type with no branch falls through to the final else, so any new entity type has to be
        // added to this chain.
        if (item instanceof Conversation) {
            this.conversationBox.put((Conversation) item);
        } else if (item instanceof User) {
            this.userBox.put((User) item);
        } else if (item instanceof PersonalizationData) {
            this.personalizationBox.put((PersonalizationData) item);
        } else if (item instanceof Message) {
            this.messageBox.put((Message) item);
        } else if (item instanceof AttachmentData) {
            this.attachmentBox.put((AttachmentData) item);
        } else if (item instanceof AvatarData) {
            this.avatarBox.put((AvatarData) item);
        } else if (item instanceof AvatarAsset) {
            this.avatarAssetBox.put((AvatarAsset) item);
        } else if (item instanceof Sticker) {
            this.stickerBox.put((Sticker) item);
        } else if (item instanceof StickerAsset) {
            this.stickerAssetBox.put((StickerAsset) item);
        } else if (item instanceof StickerOrder) {
            this.stickerOrderBox.put((StickerOrder) item);
        } else if (item instanceof MessageQuote) {
            this.quoteBox.put((MessageQuote) item);
        } else if (item instanceof AvatarSceneData) {
            this.sceneBox.put((AvatarSceneData) item);
        } else if (item instanceof AvatarTrackData) {
            this.trackBox.put((AvatarTrackData) item);
        } else if (item instanceof AvatarStateData) {
            this.stateBox.put((AvatarStateData) item);
        } else if (item instanceof DraftMessageData) {
            this.draftBox.put((DraftMessageData) item);
        } else if (item instanceof WorldTemplateData) {
            this.worldTemplateBox.put((WorldTemplateData) item);
        } else if (item instanceof NotificationData) {
            this.notificationsBox.put((NotificationData) item);
        } else if (item instanceof WorldData) {
            this.worldBox.put((WorldData) item);
        } else if (item instanceof BuildTemplateData) {
            this.buildTemplateBox.put((BuildTemplateData) item);
        } else if (item instanceof AdvertData) {
          this.advertBox.put((AdvertData) item);
      } else {
            // The message names this class via Class.toString, e.g. "class
            // app.midetra.data.database.DatabaseBoxes", and not the type of the rejected item.
            throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + DatabaseBoxes.class);
        }
    }

    /**
     * Stores a whole list in one box call, choosing the box from the first element alone. Every
     * element must be of that same entity type, because the list is cast as a whole to the box's
     * collection type and its elements are not checked one by one.
     */
    public final <T extends DatabaseMarker> void putAll(List<? extends T> item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // An empty list does nothing and throws nothing, since there is no first element to pick a
        // box from.
        if (!item.isEmpty()) {
            // Example: for a list of three Message objects, the Conversation, User and
            // PersonalizationData tests fail, the Message test matches, and messageBox.put
            // receives all three in one call.
            T firstItem = item.get(0);
            if (firstItem instanceof Conversation) {
                this.conversationBox.put((Collection<Conversation>) item);
            } else if (firstItem instanceof User) {
                this.userBox.put((Collection<User>) item);
            } else if (firstItem instanceof PersonalizationData) {
                this.personalizationBox.put((Collection<PersonalizationData>) item);
            } else if (firstItem instanceof Message) {
                this.messageBox.put((Collection<Message>) item);
            } else if (firstItem instanceof AttachmentData) {
                this.attachmentBox.put((Collection<AttachmentData>) item);
            } else if (firstItem instanceof AvatarData) {
                this.avatarBox.put((Collection<AvatarData>) item);
            } else if (firstItem instanceof AvatarAsset) {
                this.avatarAssetBox.put((Collection<AvatarAsset>) item);
            } else if (firstItem instanceof Sticker) {
                this.stickerBox.put((Collection<Sticker>) item);
            } else if (firstItem instanceof StickerAsset) {
                this.stickerAssetBox.put((Collection<StickerAsset>) item);
            } else if (firstItem instanceof StickerOrder) {
                this.stickerOrderBox.put((Collection<StickerOrder>) item);
            } else if (firstItem instanceof MessageQuote) {
                this.quoteBox.put((Collection<MessageQuote>) item);
            } else if (firstItem instanceof AvatarSceneData) {
                this.sceneBox.put((Collection<AvatarSceneData>) item);
            } else if (firstItem instanceof AvatarTrackData) {
                this.trackBox.put((Collection<AvatarTrackData>) item);
            } else if (firstItem instanceof AvatarStateData) {
                this.stateBox.put((Collection<AvatarStateData>) item);
            } else if (firstItem instanceof DraftMessageData) {
                this.draftBox.put((Collection<DraftMessageData>) item);
            } else if (firstItem instanceof WorldTemplateData) {
                this.worldTemplateBox.put((Collection<WorldTemplateData>) item);
            } else if (firstItem instanceof NotificationData) {
                this.notificationsBox.put((Collection<NotificationData>) item);
            } else if (firstItem instanceof WorldData) {
                this.worldBox.put((Collection<WorldData>) item);
            } else if (firstItem instanceof BuildTemplateData) {
                this.buildTemplateBox.put((Collection<BuildTemplateData>) item);
            } else if (firstItem instanceof AdvertData) {
              this.advertBox.put((Collection<AdvertData>) item);
          } else {
                // Reached when the first element's type has no branch. In that case nothing from
                // the list is stored.
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + DatabaseBoxes.class);
            }
        }
    }

    /**
     * Dispatches like put but returns the id the box reports after storing. For a new object with
     * id 0 this is the newly assigned id; for an existing object it is that object's id.
     */
    public final <T extends DatabaseMarker> long putAndGetId(T item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Each branch returns directly, so once a type matches no later instanceof test runs. Each
        // cast follows its matching instanceof and so cannot fail.
        if (item instanceof Conversation)
            return this.conversationBox.put((Conversation) item);
        if (item instanceof User)
            return this.userBox.put((User) item);
        if (item instanceof PersonalizationData)
            return this.personalizationBox.put((PersonalizationData) item);
        if (item instanceof Message)
            return this.messageBox.put((Message) item);
        if (item instanceof AttachmentData)
            return this.attachmentBox.put((AttachmentData) item);
        if (item instanceof AvatarData)
            return this.avatarBox.put((AvatarData) item);
        if (item instanceof AvatarAsset)
            return this.avatarAssetBox.put((AvatarAsset) item);
        if (item instanceof Sticker)
            return this.stickerBox.put((Sticker) item);
        if (item instanceof StickerAsset)
            return this.stickerAssetBox.put((StickerAsset) item);
        if (item instanceof StickerOrder)
            return this.stickerOrderBox.put((StickerOrder) item);
        if (item instanceof MessageQuote)
            return this.quoteBox.put((MessageQuote) item);
        if (item instanceof AvatarSceneData)
            return this.sceneBox.put((AvatarSceneData) item);
        if (item instanceof AvatarTrackData)
            return this.trackBox.put((AvatarTrackData) item);
        if (item instanceof AvatarStateData)
            return this.stateBox.put((AvatarStateData) item);
        if (item instanceof DraftMessageData)
            return this.draftBox.put((DraftMessageData) item);
        if (item instanceof WorldTemplateData)
            return this.worldTemplateBox.put((WorldTemplateData) item);
        if (item instanceof NotificationData)
            return this.notificationsBox.put((NotificationData) item);
        if (item instanceof WorldData)
            return this.worldBox.put((WorldData) item);
        if (item instanceof BuildTemplateData)
            return this.buildTemplateBox.put((BuildTemplateData) item);
        if (item instanceof AdvertData)
          return this.advertBox.put((AdvertData) item);
        else {
            // Reached only when none of the 20 types match, so no box is written and no id is
            // produced.
            throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + DatabaseBoxes.class);
        }
    }
    // endregion PUT

    // region REMOVE
    public final <T extends DatabaseMarker> void removeAll(List<? extends T> item) {
        // Deletes a list of objects from the box chosen by the first element's type. As in putAll,
        // the whole list must share that type, because it is cast wholesale.
        Intrinsics.checkNotNullParameter(item, "item");
        // An empty list returns without touching any box.
        if (!item.isEmpty()) {
            T firstItem = item.get(0);
            // Example: a list whose first element is a Conversation goes entirely to
            // conversationBox.remove, which removes the stored objects by their ids.
            if (firstItem instanceof Conversation) {
                this.conversationBox.remove((Collection<Conversation>) item);
            } else if (firstItem instanceof User) {
                this.userBox.remove((Collection<User>) item);
            } else if (firstItem instanceof PersonalizationData) {
                this.personalizationBox.remove((Collection<PersonalizationData>) item);
            } else if (firstItem instanceof Message) {
                this.messageBox.remove((Collection<Message>) item);
            } else if (firstItem instanceof AttachmentData) {
                this.attachmentBox.remove((Collection<AttachmentData>) item);
            } else if (firstItem instanceof AvatarData) {
                this.avatarBox.remove((Collection<AvatarData>) item);
            } else if (firstItem instanceof AvatarAsset) {
                this.avatarAssetBox.remove((Collection<AvatarAsset>) item);
            } else if (firstItem instanceof Sticker) {
                this.stickerBox.remove((Collection<Sticker>) item);
            } else if (firstItem instanceof StickerAsset) {
                this.stickerAssetBox.remove((Collection<StickerAsset>) item);
            } else if (firstItem instanceof StickerOrder) {
                this.stickerOrderBox.remove((Collection<StickerOrder>) item);
            } else if (firstItem instanceof MessageQuote) {
                this.quoteBox.remove((Collection<MessageQuote>) item);
            } else if (firstItem instanceof AvatarSceneData) {
                this.sceneBox.remove((Collection<AvatarSceneData>) item);
            } else if (firstItem instanceof AvatarTrackData) {
                this.trackBox.remove((Collection<AvatarTrackData>) item);
            } else if (firstItem instanceof AvatarStateData) {
                this.stateBox.remove((Collection<AvatarStateData>) item);
            } else if (firstItem instanceof DraftMessageData) {
                this.draftBox.remove((Collection<DraftMessageData>) item);
            } else if (firstItem instanceof WorldTemplateData) {
                this.worldTemplateBox.remove((Collection<WorldTemplateData>) item);
            } else if (firstItem instanceof NotificationData) {
                this.notificationsBox.remove((Collection<NotificationData>) item);
            } else if (firstItem instanceof WorldData) {
                this.worldBox.remove((Collection<WorldData>) item);
            } else if (firstItem instanceof BuildTemplateData) {
                this.buildTemplateBox.remove((Collection<BuildTemplateData>) item);
            } else if (firstItem instanceof AdvertData) {
              this.advertBox.remove((Collection<AdvertData>) item);
          } else {
                // Thrown when the first element's type has no branch, and in that case nothing in
                // the list is removed.
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + DatabaseBoxes.class);
            }
        }
    }

    /**
     * Deletes one object from the box for its runtime type and returns that box's boolean result
     * for the removal.
     */
    public final <T extends DatabaseMarker> boolean remove(T item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item instanceof Conversation) {
            return this.conversationBox.remove((Conversation) item);
        }
        if (item instanceof User) {
            return this.userBox.remove((User) item);
        }
        if (item instanceof PersonalizationData) {
            return this.personalizationBox.remove((PersonalizationData) item);
        }
        if (item instanceof Message) {
            return this.messageBox.remove((Message) item);
        }
        if (item instanceof AttachmentData) {
            return this.attachmentBox.remove((AttachmentData) item);
        }
        if (item instanceof AvatarData) {
            return this.avatarBox.remove((AvatarData) item);
        }
        if (item instanceof AvatarAsset) {
            return this.avatarAssetBox.remove((AvatarAsset) item);
        }
        if (item instanceof Sticker) {
            return this.stickerBox.remove((Sticker) item);
        }
        if (item instanceof StickerAsset) {
            return this.stickerAssetBox.remove((StickerAsset) item);
        }
        if (item instanceof StickerOrder) {
            return this.stickerOrderBox.remove((StickerOrder) item);
        }
        if (item instanceof MessageQuote) {
            return this.quoteBox.remove((MessageQuote) item);
        }
        if (item instanceof AvatarSceneData) {
            return this.sceneBox.remove((AvatarSceneData) item);
        }
        if (item instanceof AvatarTrackData) {
            return this.trackBox.remove((AvatarTrackData) item);
        }
        if (item instanceof AvatarStateData) {
            return this.stateBox.remove((AvatarStateData) item);
        }
        if (item instanceof DraftMessageData) {
            return this.draftBox.remove((DraftMessageData) item);
        }
        if (item instanceof WorldTemplateData) {
            return this.worldTemplateBox.remove((WorldTemplateData) item);
        }
        if (item instanceof NotificationData) {
            return this.notificationsBox.remove((NotificationData) item);
        }
        if (item instanceof WorldData) {
            return this.worldBox.remove((WorldData) item);
        }
        if (item instanceof BuildTemplateData) {
            return this.buildTemplateBox.remove((BuildTemplateData) item);
        }
        if (item instanceof AdvertData) {
          return this.advertBox.remove((AdvertData) item);
        } else {
            // An unmatched type throws here instead of returning false, so a false result always
            // comes from a box and never from the dispatch.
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
        Intrinsics.checkNotNullParameter(block, "block");
        // Each call starts a new builder, so conditions added by one block never carry over into
        // another query.
        QueryBuilder<Conversation> builder = this.conversationBox.query();
        // Checks the builder the box returned before the block sees it, so a null fails here under
        // the label "builder" and not inside the block.
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        // The block changes the builder in place, and its Unit result is ignored. An empty block
        // such as ConversationQueryBlock leaves the builder without conditions, so the query
        // matches every conversation.
        block.invoke(builder);
        // build turns the configured builder into a Query that the caller now owns and should
        // close after use, as getOwner does.
        Query<Conversation> query = builder.build();
        // The label "builder.build()" names the call that produced a null if build ever returns
        // one.
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        return query;
    }
    /**
     * Builds a query after letting the block configure its builder
     * @param block Additional configuration for the query builder
     * @return built query
     */
    public final Query<User> queryUser(Function1<? super QueryBuilder<User>, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        QueryBuilder<User> builder = this.userBox.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        // getOwner reaches this line with OwnerUserQueryBlock, which adds the priority equality
        // condition before build runs.
        block.invoke(builder);
        Query<User> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        return query;
    }
    /**
     * Builds a query after letting the block configure its builder
     * @param block Additional configuration for the query builder
     * @return built query
     */
    public final Query<PersonalizationData> queryPersonalization(Function1<? super QueryBuilder<PersonalizationData>, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        QueryBuilder<PersonalizationData> builder = this.personalizationBox.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        // queryPersonalizations routes PersonalizationQueryBlock here when bit 0 of its mask is
        // set, and that block adds no condition.
        block.invoke(builder);
        Query<PersonalizationData> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        return query;
    }
    /**
     * Builds a query after letting the block configure its builder
     * @param block Additional configuration for the query builder
     * @return built query
     */
    public final Query<Message> queryMessage(Function1<? super QueryBuilder<Message>, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        QueryBuilder<Message> builder = this.messageBox.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        // With MessageQueryBlock, which queryMessages supplies when bit 0 of its mask is set, the
        // built query covers every stored message.
        block.invoke(builder);
        Query<Message> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        return query;
    }
    /**
     * Builds a query after letting the block configure its builder
     * @param block Additional configuration for the query builder
     * @return built query
     */
    public final Query<AttachmentData> queryAttachment(Function1<? super QueryBuilder<AttachmentData>, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        QueryBuilder<AttachmentData> builder = this.attachmentBox.query();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        // None of the static default-argument helpers below call this method, so its block always
        // comes from the direct caller.
        block.invoke(builder);
        Query<AttachmentData> query = builder.build();
        Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
        return query;
    }
  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<AvatarData> queryAvatar(Function1<? super QueryBuilder<AvatarData>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<AvatarData> builder = this.avatarBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    // If the block throws, the exception propagates before build, so no Query is created and there
    // is nothing to close.
    block.invoke(builder);
    Query<AvatarData> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }
  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<AvatarAsset> queryAvatarAsset(Function1<? super QueryBuilder<AvatarAsset>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<AvatarAsset> builder = this.avatarAssetBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    // No static helper below targets this method, so the block given by its caller is used as is.
    block.invoke(builder);
    Query<AvatarAsset> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }
  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<Sticker> querySticker(Function1<? super QueryBuilder<Sticker>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<Sticker> builder = this.stickerBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    // queryStickers passes StickerQueryBlock here when bit 0 of its mask is set.
    block.invoke(builder);
    Query<Sticker> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }
  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<StickerAsset> queryStickerAsset(Function1<? super QueryBuilder<StickerAsset>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<StickerAsset> builder = this.stickerAssetBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    // queryStickerAssets passes StickerAssetQueryBlock here when bit 0 of its mask is set, which
    // yields a query over every stored StickerAsset.
    block.invoke(builder);
    Query<StickerAsset> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }
  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<StickerOrder> queryStickerOrder(Function1<? super QueryBuilder<StickerOrder>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<StickerOrder> builder = this.stickerOrderBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    // queryStickerOrders substitutes StickerOrderQueryBlock for the caller's block when bit 0 of
    // its mask is set.
    block.invoke(builder);
    Query<StickerOrder> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<AvatarSceneData> queryAvatarScene(Function1<? super QueryBuilder<AvatarSceneData>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<AvatarSceneData> builder = this.sceneBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    // The scene, track and state query methods follow the same three steps and differ only in the
    // box they start from: sceneBox, trackBox or stateBox.
    block.invoke(builder);
    Query<AvatarSceneData> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<AvatarTrackData> queryAvatarTrack(Function1<? super QueryBuilder<AvatarTrackData>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<AvatarTrackData> builder = this.trackBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    block.invoke(builder);
    Query<AvatarTrackData> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<AvatarStateData> queryAvatarState(Function1<? super QueryBuilder<AvatarStateData>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<AvatarStateData> builder = this.stateBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    block.invoke(builder);
    Query<AvatarStateData> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<DraftMessageData> queryDraftMessage(Function1<? super QueryBuilder<DraftMessageData>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<DraftMessageData> builder = this.draftBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    // Any conditions on drafts must come from the caller's block, because no default block is
    // wired to this method here.
    block.invoke(builder);
    Query<DraftMessageData> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<WorldTemplateData> queryWorldTemplate(Function1<? super QueryBuilder<WorldTemplateData>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<WorldTemplateData> builder = this.worldTemplateBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    // queryWorldTemplates routes WorldTemplateQueryBlock here when bit 0 of its mask is set.
    block.invoke(builder);
    Query<WorldTemplateData> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<WorldData> queryWorld(Function1<? super QueryBuilder<WorldData>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<WorldData> builder = this.worldBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    // As with queryAttachment, none of the static helpers below call this method.
    block.invoke(builder);
    Query<WorldData> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }

  /**
   * Builds a query after letting the block configure its builder
   * @param block Additional configuration for the query builder
   * @return built query
   */
  public final Query<NotificationData> queryNotification(Function1<? super QueryBuilder<NotificationData>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<NotificationData> builder = this.notificationsBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    // queryNotifications passes NotificationQueryBlock here when bit 0 of its mask is set.
    block.invoke(builder);
    Query<NotificationData> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }

  /**
   * Follows the same steps as the other query methods: a new builder from buildTemplateBox,
   * configured by block and then built. The caller must close the result.
   */
  public final Query<BuildTemplateData> queryBuildTemplate(Function1<? super QueryBuilder<BuildTemplateData>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<BuildTemplateData> builder = this.buildTemplateBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    block.invoke(builder);
    Query<BuildTemplateData> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }

  /**
   * Builds an advert query from a new advertBox builder after block has configured it. As with the
   * other query methods, the returned Query is the caller's to close.
   */
  public final Query<AdvertData> queryAdvert(Function1<? super QueryBuilder<AdvertData>, Unit> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    QueryBuilder<AdvertData> builder = this.advertBox.query();
    Intrinsics.checkNotNullExpressionValue(builder, "builder");
    block.invoke(builder);
    Query<AdvertData> query = builder.build();
    Intrinsics.checkNotNullExpressionValue(query, "builder.build()");
    return query;
  }

  // Default-argument variants: when bit 0 of mask is set, the empty block replaces the given one
  public static Query queryWorldTemplates(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    // Example: mask 1 or 3 has bit 0 set and uses WorldTemplateQueryBlock.INSTANCE. Mask 0 or 2
    // passes block through unchanged, and if that block is null, queryWorldTemplate rejects it in
    // its null check.
    return boxes.queryWorldTemplate((mask & 1) != 0 ? WorldTemplateQueryBlock.INSTANCE : block);
  }

  public static Query queryAdverts(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    // When bit 0 is set, the passed block is ignored entirely, and the resulting query has no
    // conditions.
    return boxes.queryAdvert((mask & 1) != 0 ? AdvertQueryBlock.INSTANCE : block);
  }

  public static Query queryStickers(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    // The result is a raw Query whose elements are Sticker objects, because querySticker builds
    // from stickerBox.
    return boxes.querySticker((mask & 1) != 0 ? StickerQueryBlock.INSTANCE : block);
  }

    public static Query queryConversations(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
        // Only bit 0 of mask is tested, so any higher bits have no effect on which block is used.
        return boxes.queryConversation((mask & 1) != 0 ? ConversationQueryBlock.INSTANCE : block);
    }

    public static Query queryPersonalizations(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
        // When bit 0 is clear, the caller's block reaches queryPersonalization unchanged.
        return boxes.queryPersonalization((mask & 1) != 0 ? PersonalizationQueryBlock.INSTANCE : block);
    }

  public static Query queryAvatars(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    // Example: mask 5, binary 101, has bit 0 set, so AvatarQueryBlock.INSTANCE is used.
    return boxes.queryAvatar((mask & 1) != 0 ? AvatarQueryBlock.INSTANCE : block);
  }

  public static Query queryStickerAssets(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    // This selects between the caller's block and StickerAssetQueryBlock.INSTANCE using bit 0 of
    // mask.
    return boxes.queryStickerAsset((mask & 1) != 0 ? StickerAssetQueryBlock.INSTANCE : block);
  }

  public static Query queryStickerOrders(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    // With bit 0 set, the result matches every stored StickerOrder.
    return boxes.queryStickerOrder((mask & 1) != 0 ? StickerOrderQueryBlock.INSTANCE : block);
  }

  public static Query queryBuildTemplates(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    // This picks BuildTemplateQueryBlock.INSTANCE when bit 0 of mask is set; otherwise it uses the
    // given block.
    return boxes.queryBuildTemplate((mask & 1) != 0 ? BuildTemplateQueryBlock.INSTANCE : block);
  }

  public static Query queryMessages(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    // With mask 0, the given block decides which messages match.
    return boxes.queryMessage((mask & 1) != 0 ? MessageQueryBlock.INSTANCE : block);
  }

  public static Query queryNotifications(DatabaseBoxes boxes, Function1 block, int mask, Object unused) {
    // This picks NotificationQueryBlock.INSTANCE when bit 0 of mask is set, and the given block
    // otherwise.
    return boxes.queryNotification((mask & 1) != 0 ? NotificationQueryBlock.INSTANCE : block);
  }

    // endregion QUERY

}
