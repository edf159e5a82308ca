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
import app.midetra.data.model.UserProperties;

import io.objectbox.k;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import kotlin.b0.c.l;
import kotlin.b0.d.s;
import kotlin.b0.d.t;
import kotlin.io.h_2;
import kotlin.u;
import kotlin.w.p;

/**
 * Deletes entities together with the files and image-cache entries they own, so nothing on disk
 * outlives its database row.
 */
public final class WipeKt {
    public static final void wipeAttachment(DatabaseBoxes $this$wipe, AttachmentData attachment) {
        s.f($this$wipe, "$this$wipe");
        s.f(attachment, "attachment");
        // The file is deleted before the row is removed; the return value of delete is ignored, so
        // a missing file does not stop the row removal.
        attachment.getFile().delete();
        $this$wipe.remove(attachment);
    }

    public static final void wipeAvatarAsset(DatabaseBoxes $this$wipe, AvatarAsset asset) {
        s.f($this$wipe, "$this$wipe");
        s.f(asset, "asset");
        // The whole asset directory is removed recursively before the row goes.
        h_2.q(asset.getAssetDir());
        $this$wipe.remove(asset);
    }

    public static final void wipeAvatar(DatabaseBoxes $this$wipe, AvatarData avatar) {
        s.f($this$wipe, "$this$wipe");
        s.f(avatar, "avatar");
        // The avatar's personalization is optional; when it is absent only the avatar itself is
        // wiped.
        PersonalizationData av_pers = avatar.getPersData().c();
        if (av_pers != null) {
            av_pers.deleteFiles();
            $this$wipe.remove(av_pers);
        }
        avatar.delete();
        // The image URI is evicted from the cache so a stale avatar picture is not shown after its
        // file is gone.
        d.b.g.b.a.c_2.a().a(Uri.fromFile(avatar.getImage()));
        $this$wipe.remove(avatar);
    }

    public static final void wipeMessage(DatabaseBoxes $this$wipe, final Message message) {
        s.f($this$wipe, "$this$wipe");
        s.f(message, "message");
        final class AttachmentIdFilter extends t implements l {
            AttachmentIdFilter() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                filter((QueryBuilder) o);
                return u.a;
            }

            public final void filter(QueryBuilder<AttachmentData> receiver) {
                s.f(receiver, "$receiver");
                k<AttachmentData> idProperty = AttachmentDataEntityInfo.idProperty;
                s.e(idProperty, "AttachmentData_.id");
                // Matches attachments whose id is one of the message's attachment ids; an empty id
                // list matches nothing.
                receiver.I0(idProperty, p.A0(message.getAttachmentIds()));
                s.e(receiver, "`in`(property, values)");
            }
        }
        // Attachments and the quote are read before the message is removed, because both are
        // reached only through the message.
        Iterable<AttachmentData> attachmentData = $this$wipe.queryAttachment(new AttachmentIdFilter()).T();
        MessageQuote messageQuote = message.getQuote().c();
        $this$wipe.remove(message);
        for (AttachmentData attachment : attachmentData) {
            // Attachments of a forwarded message are left in place
            if (messageQuote == null || !messageQuote.isForward()) {
                attachment.deleteFile();
                // Cache eviction errors are logged and swallowed so one bad URI or URL does not
                // stop the attachment row from being removed.
                try {
                    d.b.j.d.h_2 fileCache = d.b.g.b.a.c_2.a();
                    Uri fromFile = Uri.fromFile(attachment.getFile());
                    s.c(fromFile, "Uri.fromFile(this)");
                    fileCache.a(fromFile);
                    d.b.j.d.h_2 urlCache = d.b.g.b.a.c_2.a();
                    // The remote URL is evicted as well, because the same image may be cached
                    // under it as well as under the local file URI.
                    Uri parse = Uri.parse(attachment.getFileUrl());
                    s.c(parse, "Uri.parse(this)");
                    urlCache.a(parse);
                    u result = u.a;
                } catch (Exception e) {
                    Log.e("happy", "safe call caught exception");
                    e.printStackTrace();
                }
                $this$wipe.remove(attachment);
            }
        }
        // The quote row is removed in every case, including forwards; only the attachments are
        // kept.
        if (messageQuote != null) {
            $this$wipe.remove(messageQuote);
        }
    }

    public static final void wipePersonalization(DatabaseBoxes $this$wipe, PersonalizationData personalizationData) {
        s.f($this$wipe, "$this$wipe");
        s.f(personalizationData, "personalizationData");
        personalizationData.deleteFiles();
        d.b.g.b.a.c_2.a().a(Uri.fromFile(personalizationData.getImage()));
        $this$wipe.remove(personalizationData);
    }

    public static final void wipeStickerAsset(DatabaseBoxes $this$wipe, StickerAsset asset) {
        s.f($this$wipe, "$this$wipe");
        s.f(asset, "asset");
        Iterator it = asset.getScenes().iterator();
        while (it.hasNext()) {
            h_2.q((File) it.next());
        }
        Iterator it2 = asset.getTracks().iterator();
        while (it2.hasNext()) {
            h_2.q((File) it2.next());
        }
        $this$wipe.remove(asset);
    }

    public static final void wipeUser(DatabaseBoxes $this$wipe, User user) {
        s.f($this$wipe, "$this$wipe");
        s.f(user, "user");
        PersonalizationData persDat = user.getPersonalization().c();
        if (persDat != null) {
            wipePersonalization($this$wipe, persDat);
        }
        $this$wipe.remove(user);
    }

    /**
     * Runs the whole conversation wipe in one async transaction, so users, messages and the
     * conversation are cleared together or not at all.
     */
    public static final void wipeConversationAsync(final DatabaseBoxes $this$wipeAsync, final Conversation conversation) {
        s.f($this$wipeAsync, "$this$wipeAsync");
        s.f(conversation, "conversation");
        final class WipeConversationTask extends t implements kotlin.b0.c.a_2 {
            WipeConversationTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                wipe();
                return u.a;
            }

            public final void wipe() {
                final class UserIdFilter extends t implements l {
                    UserIdFilter() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        filter((QueryBuilder) o);
                        return u.a;
                    }

                    public final void filter(QueryBuilder<User> receiver) {
                        s.f(receiver, "$receiver");
                        receiver.I0(UserProperties.userIdProperty, p.A0(conversation.getMemberIds()));
                    }
                }
                List<User> conversationUsers = $this$wipeAsync.queryUser(new UserIdFilter()).T();
                s.e(conversationUsers, "userQuery { `in`(User_.u…s.toLongArray()) }.find()");
                for (User user : conversationUsers) {
                    // Each member loses the link to this dialog, and the updated users are written
                    // back before messages go.
                    user.getConversationIds().remove(conversation.getDialogId());
                }
                $this$wipeAsync.putAll(conversationUsers);
                final class MessageDialogFilter extends t implements l {
                    MessageDialogFilter() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        filter((QueryBuilder) o);
                        return u.a;
                    }

                    public final void filter(QueryBuilder<Message> receiver) {
                        s.f(receiver, "$receiver");
                        // Uses a prefix match on the dialog id, so any message whose dialog id
                        // starts with this value is wiped too.
                        receiver.W0(MessageEntityInfo.dialogIdProperty, conversation.getDialogId());
                    }
                }
                List<Message> messages = $this$wipeAsync.queryMessage(new MessageDialogFilter()).T();
                s.e(messages, "messageQuery { startsWit…     .onEach { wipe(it) }");
                for (Message item : messages) {
                    DatabaseBoxes databaseBoxes = $this$wipeAsync;
                    s.e(item, "it");
                    wipeMessage(databaseBoxes, item);
                }
                // The messages were already removed one by one in wipeMessage; this batch removal
                // repeats that step for the same list.
                $this$wipeAsync.removeAll(messages);
                $this$wipeAsync.remove(conversation);
            }
        }
        $this$wipeAsync.runInTxAsync(new WipeConversationTask());
    }
}
