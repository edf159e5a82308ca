/*
 * Models the failures the domain layer can report as a closed family of error values rooted at
 * AppError. The private constructor means only classes nested here can extend it. Most variants
 * are stateless singletons reached through INSTANCE and compared by identity.
 * SaveFailGalleryError, InvalidAttachmentUrlError, NotFoundError and UnknownError are built per
 * use and carry a cause, an attachment or a message. Abstract intermediate classes group related
 * cases for conversations, gallery, messaging and phone, so an instanceof check on the group
 * matches every case inside it.
 */
package app.midetra.domain.model;

import java.net.ConnectException;
import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Intrinsics;

public abstract class AppError {
    private Exception exception;

    /**
     * Private, so every subclass has to be nested in AppError and code outside this class cannot
     * add new error kinds.
     */
    private AppError() {
    }

    /**
     * Base getter. CancelledError, ConnectionError and UnknownError override it and return their
     * own field, so for them this base field is never read.
     */
    public Exception getException() {
        return this.exception;
    }

    /**
     * Singleton for a cancelled operation. equals is not overridden, so comparisons are by
     * identity, which works because the private constructor allows only INSTANCE to exist.
     */
    public static final class CancelledError
    extends AppError {
        public static final CancelledError INSTANCE;
        /**
         * One CancellationException shared by every caller. Its stack trace is recorded once, when
         * this class is initialized, not where a cancellation actually happened.
         */
        private static final CancellationException exception;

        static {
            CancelledError cancelledError;
            INSTANCE = cancelledError = new CancelledError();
            exception = new CancellationException();
        }

        private CancelledError() {
            super();
        }

        /**
         * Covariant override, so a caller holding a CancelledError gets a CancellationException
         * without a cast.
         */
        public CancellationException getException() {
            return exception;
        }

        public String toString() {
            return "Cancelled";
        }
    }

    /**
     * Same singleton pattern as CancelledError, with one shared ConnectException whose stack trace
     * also comes from class initialization.
     */
    public static final class ConnectionError
    extends AppError {
        public static final ConnectionError INSTANCE;
        private static final ConnectException exception;

        static {
            ConnectionError connectionError;
            INSTANCE = connectionError = new ConnectionError();
            exception = new ConnectException();
        }

        private ConnectionError() {
            super();
        }

        /**
         * Covariant override returning the shared ConnectException, so no cast is needed.
         */
        public ConnectException getException() {
            return exception;
        }

        public String toString() {
            return "ConnectionError";
        }
    }

    /**
     * Group for conversation failures. Its private constructor limits subclasses to those nested
     * inside it, and it adds no state of its own.
     */
    public abstract static class ConversationsError
    extends AppError {

        private ConversationsError() {
            super();
        }

        public static final class NothingToUpdateConversationsError
        extends ConversationsError {
            public static final NothingToUpdateConversationsError INSTANCE;

            static {
                NothingToUpdateConversationsError nothingToUpdateConversationsError;
                INSTANCE = nothingToUpdateConversationsError = new NothingToUpdateConversationsError();
            }

            private NothingToUpdateConversationsError() {
                super();
            }

            public String toString() {
                return "Conversations error: NothingToUpdate";
            }
        }
    }

    public static final class FileProcessingError
    extends AppError {
        public static final FileProcessingError INSTANCE;

        static {
            FileProcessingError fileProcessingError;
            INSTANCE = fileProcessingError = new FileProcessingError();
        }

        private FileProcessingError() {
            super();
        }

        public String toString() {
            return "FileProcessingError";
        }
    }

    public static final class ForbiddenError
    extends AppError {
        public static final ForbiddenError INSTANCE;

        static {
            ForbiddenError forbiddenError;
            INSTANCE = forbiddenError = new ForbiddenError();
        }

        private ForbiddenError() {
            super();
        }

        public String toString() {
            return "ForbiddenError";
        }
    }

    /**
     * Group for gallery failures. It holds two singletons and one value type,
     * SaveFailGalleryError, which carries a cause.
     */
    public abstract static class GalleryError
    extends AppError {

        private GalleryError() {
            super();
        }

        public static final class FileNotExistGalleryError
        extends GalleryError {
            public static final FileNotExistGalleryError INSTANCE;

            static {
                FileNotExistGalleryError fileNotExistGalleryError;
                INSTANCE = fileNotExistGalleryError = new FileNotExistGalleryError();
            }

            private FileNotExistGalleryError() {
                super();
            }

            public String toString() {
                return "FileNotExistGalleryError";
            }
        }

        /**
         * Unlike the singletons, this error is compared by value. Two instances are equal when
         * their causes are equal under Intrinsics.areEqual, which treats two nulls as equal and
         * otherwise calls cause.equals.
         */
        public static final class SaveFailGalleryError
        extends GalleryError {
            private final Throwable cause;

            /**
             * Delegates with a null cause, so it is equal to new SaveFailGalleryError(null).
             */
            public SaveFailGalleryError() {
                this(null);
            }

            public SaveFailGalleryError(Throwable throwable) {
                super();
                this.cause = throwable;
            }

            /**
             * Throwable does not override equals, so two distinct exceptions with the same message
             * still produce unequal errors. Only the same cause object, or null on both sides,
             * matches.
             */
            public boolean equals(Object other) {
                if (this != other) {
                    if (!(other instanceof SaveFailGalleryError)) return false;
                    SaveFailGalleryError that = (SaveFailGalleryError) other;
                    if (!Intrinsics.areEqual(this.cause, that.cause)) return false;
                    return true;
                }
                return true;
            }

            /**
             * A null cause hashes to 0, consistent with equals, which treats two null causes as
             * equal.
             */
            public int hashCode() {
                Throwable throwable = this.cause;
                int n = 0;
                if (throwable != null) {
                    n = throwable.hashCode();
                }
                return n;
            }

            /**
             * The label is "SaveFail", not the class name. With a null cause it prints
             * "SaveFail(throwable=null)".
             */
            public String toString() {
                return "SaveFail(throwable=" + this.cause + ")";
            }
        }

        public static final class UnmountedGalleryError
        extends GalleryError {
            public static final UnmountedGalleryError INSTANCE;

            static {
                UnmountedGalleryError unmountedGalleryError;
                INSTANCE = unmountedGalleryError = new UnmountedGalleryError();
            }

            private UnmountedGalleryError() {
                super();
            }

            public String toString() {
                return "UnmountedGalleryError";
            }
        }
    }

    /**
     * Group for messaging failures. Three of its cases are singletons and
     * InvalidAttachmentUrlError is built per use.
     */
    public abstract static class MessagingError
    extends AppError {

        private MessagingError() {
            super();
        }

        /**
         * Keeps the offending attachment string for toString only. equals and hashCode are not
         * overridden, so two errors for the same attachment are still different values.
         */
        public static final class InvalidAttachmentUrlError
        extends MessagingError {
            private final String attachment;

            public InvalidAttachmentUrlError(String string) {
                super();
                this.attachment = string;
            }

            public String toString() {
                // A null attachment is printed as "null" after the label.
                return "Messaging error: InvalidAttachmentUrl " + this.attachment;
            }
        }

        public static final class MessageAlreadyMarkedError
        extends MessagingError {
            public static final MessageAlreadyMarkedError INSTANCE;

            static {
                MessageAlreadyMarkedError messageAlreadyMarkedError;
                INSTANCE = messageAlreadyMarkedError = new MessageAlreadyMarkedError();
            }

            private MessageAlreadyMarkedError() {
                super();
            }

            public String toString() {
                return "Messaging error: MessageAlreadyMarked";
            }
        }

        public static final class MessageAlreadySentError
        extends MessagingError {
            public static final MessageAlreadySentError INSTANCE;

            static {
                MessageAlreadySentError messageAlreadySentError;
                INSTANCE = messageAlreadySentError = new MessageAlreadySentError();
            }

            private MessageAlreadySentError() {
                super();
            }

            public String toString() {
                return "Messaging error: MessageAlreadySent";
            }
        }

        public static final class MessageNotFoundError
        extends MessagingError {
            public static final MessageNotFoundError INSTANCE;

            static {
                MessageNotFoundError messageNotFoundError;
                INSTANCE = messageNotFoundError = new MessageNotFoundError();
            }

            private MessageNotFoundError() {
                super();
            }

            public String toString() {
                return "Messaging error: MessageNotFound";
            }
        }
    }

    /**
     * Compared by value on message, like SaveFailGalleryError. The no-arg constructor delegates
     * with a null message.
     */
    public static final class NotFoundError
    extends AppError {
        private final String message;

        public NotFoundError() {
            this(null);
        }

        public NotFoundError(String string) {
            super();
            this.message = string;
        }

        /**
         * Null and empty messages are distinct here. new NotFoundError() does not equal new
         * NotFoundError(""), even though both print the same text.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (!(other instanceof NotFoundError)) return false;
                NotFoundError that = (NotFoundError) other;
                if (!Intrinsics.areEqual(this.message, that.message)) return false;
                return true;
            }
            return true;
        }

        public int hashCode() {
            String string = this.message;
            int n2 = 0;
            if (string != null) {
                n2 = string.hashCode();
            }
            return n2;
        }

        /**
         * A null or empty message drops the suffix. A message of "chat" gives "NotFoundError:
         * chat", while null or "" gives plain "NotFoundError".
         */
        public String toString() {
            CharSequence charSequence = this.message;
            boolean bl = false;
            if (charSequence == null || charSequence.length() == 0) {
                bl = true;
            }
            if (!bl) return "NotFoundError: " + this.message;
            return "NotFoundError";
        }
    }

    public static final class NotSupportedError
    extends AppError {
        public static final NotSupportedError INSTANCE;

        static {
            NotSupportedError notSupportedError;
            INSTANCE = notSupportedError = new NotSupportedError();
        }

        private NotSupportedError() {
            super();
        }

        public String toString() {
            return "NotSupported";
        }
    }

    /**
     * Group for phone number validation failures. All four of its cases are stateless singletons.
     */
    public abstract static class PhoneError
    extends AppError {

        private PhoneError() {
            super();
        }

        public static final class InvalidNumberPhoneError
        extends PhoneError {
            public static final InvalidNumberPhoneError INSTANCE;

            static {
                InvalidNumberPhoneError invalidNumberPhoneError;
                INSTANCE = invalidNumberPhoneError = new InvalidNumberPhoneError();
            }

            private InvalidNumberPhoneError() {
                super();
            }

            public String toString() {
                return "InvalidNumberPhoneError";
            }
        }

        public static final class NotMobileNumberPhoneError
        extends PhoneError {
            public static final NotMobileNumberPhoneError INSTANCE;

            static {
                NotMobileNumberPhoneError notMobileNumberPhoneError;
                INSTANCE = notMobileNumberPhoneError = new NotMobileNumberPhoneError();
            }

            private NotMobileNumberPhoneError() {
                super();
            }

            public String toString() {
                return "NotMobileNumberPhoneError";
            }
        }

        public static final class TooLongPhoneError
        extends PhoneError {
            public static final TooLongPhoneError INSTANCE;

            static {
                TooLongPhoneError tooLongPhoneError;
                INSTANCE = tooLongPhoneError = new TooLongPhoneError();
            }

            private TooLongPhoneError() {
                super();
            }

            public String toString() {
                return "TooLongPhoneError";
            }
        }

        public static final class TooShortPhoneError
        extends PhoneError {
            public static final TooShortPhoneError INSTANCE;

            static {
                TooShortPhoneError tooShortPhoneError;
                INSTANCE = tooShortPhoneError = new TooShortPhoneError();
            }

            private TooShortPhoneError() {
                super();
            }

            public String toString() {
                return "TooShortPhoneError";
            }
        }
    }

    public static final class UnauthorizedError
    extends AppError {
        public static final UnauthorizedError INSTANCE;

        static {
            UnauthorizedError unauthorizedError;
            INSTANCE = unauthorizedError = new UnauthorizedError();
        }

        private UnauthorizedError() {
            super();
        }

        public String toString() {
            return "UnauthorizedError";
        }
    }

    /**
     * Wraps any Throwable. equals is not overridden, so each instance is equal only to itself.
     */
    public static final class UnknownError
    extends AppError {
        private final Throwable cause;
        private final Exception exception;

        public UnknownError() {
            this(null);
        }

        public UnknownError(Throwable object) {
            super();
            this.cause = object;
            // Only an Exception becomes the exception result. An Error such as OutOfMemoryError is
            // kept as cause while getException returns null, and a null cause gives null for both.
            this.exception = object instanceof Exception ? (Exception) object : null;
        }

        public Exception getException() {
            return this.exception;
        }

        public final Throwable getCause() {
            return this.cause;
        }

        /**
         * A null cause prints "UnknownError: null", and so does a cause whose getMessage returns
         * null.
         */
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder().append("UnknownError: ");
            Throwable throwable = this.cause;
            return stringBuilder.append(throwable != null ? throwable.getMessage() : null).toString();
        }
    }

}
