/*
 * Holds four collaborators in final fields set once by the constructor: a MediaApi, a FeedApi, a
 * CurrentUserStore and an AttachmentRepository. The empty Companion is built through its public
 * constructor with a null DefaultConstructorMarker, which delegates to the private one.
 */
package app.midetra.interactors;

import app.midetra.data.AttachmentRepository;
import app.midetra.data.CurrentUserStore;
import app.midetra.data.FeedApi;
import app.midetra.data.MediaApi;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChatRepositories {
    public static final Companion Companion = new Companion(null);
    private final MediaApi conversationRepository;
    private final FeedApi messageRepository;
    private final CurrentUserStore credentialHolder;
    private final AttachmentRepository attachmentRepository;

    /**
     * Each argument is checked before any field is assigned. A null fails at once with an
     * exception naming that parameter, and no partly built object remains.
     */
    public ChatRepositories(MediaApi conversationRepository, FeedApi messageRepository, CurrentUserStore credentialHolder, AttachmentRepository attachmentRepository) {
        Intrinsics.checkNotNullParameter(conversationRepository, "conversationRepository");
        Intrinsics.checkNotNullParameter(messageRepository, "messageRepository");
        Intrinsics.checkNotNullParameter(credentialHolder, "credentialHolder");
        Intrinsics.checkNotNullParameter(attachmentRepository, "attachmentRepository");
        this.conversationRepository = conversationRepository;
        this.messageRepository = messageRepository;
        this.credentialHolder = credentialHolder;
        this.attachmentRepository = attachmentRepository;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
