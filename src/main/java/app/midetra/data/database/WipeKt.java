/*
 * Deletes stored records together with the files and image-cache entries that belong to them; each
 * function takes the DatabaseBoxes store as its first argument. The single-object helpers remove
 * an attachment, avatar asset, avatar, personalization, sticker asset or user. wipeUser delegates
 * to wipePersonalization, while wipeAvatar clears its own personalization directly and does not
 * evict that personalization's image. wipeMessage collects a message's attachments and quote and
 * then removes them along with the message. wipeConversationAsync runs a whole conversation
 * cleanup inside one asynchronous transaction: it detaches the dialog from its member users, wipes
 * each message through wipeMessage, and then removes the messages and the conversation.
 */
package app.midetra.data.database;

import android.net.Uri;
import android.util.Log;

import app.midetra.data.model.AttachmentData;
import app.midetra.data.model.AttachmentDataEntityInfo;
import app.midetra.data.model.AvatarAsset;
import app.midetra.data.model.AvatarData;
import app.midetra.data.model.Conversation;
import app.midetra.data.model.Message;
import app.midetra.data.model.MessageEntityInfo;
import app.midetra.data.model.MessageQuote;
import app.midetra.data.model.PersonalizationData;
import app.midetra.data.model.StickerAsset;
import app.midetra.data.model.User;
import app.midetra.data.model.UserEntityInfo;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.io.FilesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class WipeKt {
    /**
     * The file is deleted before the record is removed. The boolean result of File.delete is
     * ignored, so a file that could not be deleted still leaves the record removed.
     */
    public static final void wipeAttachment(DatabaseBoxes $this$wipe, AttachmentData attachment) {
        Intrinsics.checkNotNullParameter($this$wipe, "$this$wipe");
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        attachment.getFile().delete();
        $this$wipe.remove(attachment);
    }

    public static final void wipeAvatarAsset(DatabaseBoxes $this$wipe, AvatarAsset asset) {
        Intrinsics.checkNotNullParameter($this$wipe, "$this$wipe");
        Intrinsics.checkNotNullParameter(asset, "asset");
        // deleteRecursively removes the asset directory and everything under it. Its result is
        // ignored, so a directory that is only partly deleted still has its record removed.
        FilesKt.deleteRecursively(asset.getAssetDir());
        $this$wipe.remove(asset);
    }

    public static final void wipeAvatar(DatabaseBoxes $this$wipe, AvatarData avatar) {
        Intrinsics.checkNotNullParameter($this$wipe, "$this$wipe");
        Intrinsics.checkNotNullParameter(avatar, "avatar");
        // The personalization relation is optional. When it has no target, only the avatar's own
        // files, cache entry and record are cleared.
        PersonalizationData av_pers = avatar.getPersData().getTarget();
        if (av_pers != null) {
            av_pers.deleteFiles();
            $this$wipe.remove(av_pers);
        }
        avatar.delete();
        // Evicting the image's file Uri from Fresco's pipeline means a later load of that Uri does
        // not return a cached copy of the deleted image.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(Uri.fromFile(avatar.getImage()));
        $this$wipe.remove(avatar);
    }

    public static final void wipeMessage(DatabaseBoxes $this$wipe, final Message message) {
        Intrinsics.checkNotNullParameter($this$wipe, "$this$wipe");
        Intrinsics.checkNotNullParameter(message, "message");
        // This query filter limits attachments to the ids listed in the captured message's
        // attachmentIds, and it reads that list when the query is built.
        final class AttachmentIdFilter extends Lambda implements Function1 {
            AttachmentIdFilter() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                filter((QueryBuilder) o);
                return Unit.INSTANCE;
            }

            public final void filter(QueryBuilder<AttachmentData> receiver) {
                Intrinsics.checkNotNullParameter(receiver, "$receiver");
                Property<AttachmentData> idProperty = AttachmentDataEntityInfo.idProperty;
                Intrinsics.checkNotNullExpressionValue(idProperty, "AttachmentData_.id");
                // The id list is turned into a long array and used as an IN condition on
                // AttachmentData_.id.
                receiver.in(idProperty, CollectionsKt.toLongArray(message.getAttachmentIds()));
                Intrinsics.checkNotNullExpressionValue(receiver, "`in`(property, values)");
            }
        }
        // The attachments and the quote target are both fetched before the message record is
        // removed. The loop and the final quote removal work from these values.
        Iterable<AttachmentData> attachmentData = $this$wipe.queryAttachment(new AttachmentIdFilter()).find();
        MessageQuote messageQuote = message.getQuote().getTarget();
        $this$wipe.remove(message);
        // For a message with no quote, or with a quote that is not a forward, each attachment
        // loses its file, its two cache entries and its record.
        for (AttachmentData attachment : attachmentData) {
            // Attachments of a forwarded message are left in place
            if (messageQuote == null || !messageQuote.isForward()) {
                attachment.deleteFile();
                // Any Exception raised while building the Uris or evicting them is logged and
                // printed. The loop still goes on to remove the attachment record below.
                try {
                    com.facebook.imagepipeline.core.ImagePipeline fileCache = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
                    // The image is evicted under two keys, the local file Uri and the remote
                    // fileUrl, so that neither cached entry survives the wipe.
                    Uri fromFile = Uri.fromFile(attachment.getFile());
                    Intrinsics.checkNotNullExpressionValue(fromFile, "Uri.fromFile(this)");
                    fileCache.evictFromCache(fromFile);
                    com.facebook.imagepipeline.core.ImagePipeline urlCache = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
                    Uri parse = Uri.parse(attachment.getFileUrl());
                    Intrinsics.checkNotNullExpressionValue(parse, "Uri.parse(this)");
                    urlCache.evictFromCache(parse);
                    Unit result = Unit.INSTANCE;
                } catch (Exception e) {
                    Log.e("happy", "safe call caught exception");
                    e.printStackTrace();
                }
                $this$wipe.remove(attachment);
            }
        }
        // The quote record is removed whether or not it was a forward; only the attachment cleanup
        // depends on that check.
        if (messageQuote != null) {
            $this$wipe.remove(messageQuote);
        }
    }

    /**
     * The personalization's files are deleted, its image Uri is evicted from the cache, and then
     * the record is removed. wipeUser reaches this function through the user's personalization
     * relation.
     */
    public static final void wipePersonalization(DatabaseBoxes $this$wipe, PersonalizationData personalizationData) {
        Intrinsics.checkNotNullParameter($this$wipe, "$this$wipe");
        Intrinsics.checkNotNullParameter(personalizationData, "personalizationData");
        personalizationData.deleteFiles();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(Uri.fromFile(personalizationData.getImage()));
        $this$wipe.remove(personalizationData);
    }

    public static final void wipeStickerAsset(DatabaseBoxes $this$wipe, StickerAsset asset) {
        Intrinsics.checkNotNullParameter($this$wipe, "$this$wipe");
        Intrinsics.checkNotNullParameter(asset, "asset");
        // Each scene entry and each track entry is deleted recursively, so it may be a single file
        // or a directory. The StickerAsset record is removed only after both lists have been
        // processed.
        Iterator it = asset.getScenes().iterator();
        while (it.hasNext()) {
            FilesKt.deleteRecursively((File) it.next());
        }
        Iterator it2 = asset.getTracks().iterator();
        while (it2.hasNext()) {
            FilesKt.deleteRecursively((File) it2.next());
        }
        $this$wipe.remove(asset);
    }

    /**
     * A user with no personalization target has only the user record removed.
     */
    public static final void wipeUser(DatabaseBoxes $this$wipe, User user) {
        Intrinsics.checkNotNullParameter($this$wipe, "$this$wipe");
        Intrinsics.checkNotNullParameter(user, "user");
        PersonalizationData persDat = user.personalization.getTarget();
        if (persDat != null) {
            wipePersonalization($this$wipe, persDat);
        }
        $this$wipe.remove(user);
    }

    /**
     * This returns immediately. The cleanup runs later inside ObjectBox's runInTxAsync, so its
     * reads and writes commit together, or roll back together if one of them throws.
     */
    public static final void wipeConversationAsync(final DatabaseBoxes $this$wipeAsync, final Conversation conversation) {
        Intrinsics.checkNotNullParameter($this$wipeAsync, "$this$wipeAsync");
        Intrinsics.checkNotNullParameter(conversation, "conversation");
        final class WipeConversationTask extends Lambda implements kotlin.jvm.functions.Function0 {
            WipeConversationTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                wipe();
                return Unit.INSTANCE;
            }

            public final void wipe() {
                final class UserIdFilter extends Lambda implements Function1 {
                    UserIdFilter() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        filter((QueryBuilder) o);
                        return Unit.INSTANCE;
                    }

                    public final void filter(QueryBuilder<User> receiver) {
                        Intrinsics.checkNotNullParameter(receiver, "$receiver");
                        // Matches the users whose userId appears among the conversation's member
                        // ids.
                        receiver.in(UserEntityInfo.userIdProperty, CollectionsKt.toLongArray(conversation.getMemberIds()));
                    }
                }
                List<User> conversationUsers = $this$wipeAsync.queryUser(new UserIdFilter()).find();
                Intrinsics.checkNotNullExpressionValue(conversationUsers, "userQuery { `in`(User_.u…s.toLongArray()) }.find()");
                for (User user : conversationUsers) {
                    // The dialog id is dropped from each member's conversation list, and putAll
                    // then writes all the changed users back in a single call.
                    user.getConversationIds().remove(conversation.getDialogId());
                }
                $this$wipeAsync.putAll(conversationUsers);
                final class MessageDialogFilter extends Lambda implements Function1 {
                    MessageDialogFilter() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        filter((QueryBuilder) o);
                        return Unit.INSTANCE;
                    }

                    public final void filter(QueryBuilder<Message> receiver) {
                        Intrinsics.checkNotNullParameter(receiver, "$receiver");
                        // Uses an exact match on the dialog id, so only this conversation's
                        // messages are wiped.
                        receiver.equal(MessageEntityInfo.dialogId, conversation.getDialogId());
                    }
                }
                List<Message> messages = $this$wipeAsync.queryMessage(new MessageDialogFilter()).find();
                Intrinsics.checkNotNullExpressionValue(messages, "messageQuery { startsWit…     .onEach { wipe(it) }");
                // Each message goes through wipeMessage, which removes its attachments (unless it
                // is a forward), its quote and the message record itself.
                for (Message item : messages) {
                    DatabaseBoxes databaseBoxes = $this$wipeAsync;
                    Intrinsics.checkNotNullExpressionValue(item, "it");
                    wipeMessage(databaseBoxes, item);
                }
                $this$wipeAsync.removeAll(messages);
                // The conversation record is removed last, after its members have been updated and
                // its messages wiped.
                $this$wipeAsync.remove(conversation);
            }
        }
        // The task captures this store and the conversation; nothing here waits for the task to
        // finish.
        $this$wipeAsync.runInTxAsync(new WipeConversationTask());
    }
}
