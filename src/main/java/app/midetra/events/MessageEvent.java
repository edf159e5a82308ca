/*
 * Models message-related events as a closed family of immutable value types: an abstract base
 * whose private constructor lets only its own nested classes extend it, and final subclasses for a
 * new, removed or edited message, for sent, delivered and displayed status changes, and for an
 * activity in a dialog. Each subclass sets its fields once in the constructor and defines equals,
 * hashCode and toString over all of them. Two events with equal contents therefore compare equal
 * and can be used as map keys or deduplicated. Consumers tell the cases apart with instanceof
 * checks.
 */
package app.midetra.events;

import app.midetra.data.model.DialogMeta;
import app.midetra.data.model.MessageData;
import kotlin.jvm.internal.Intrinsics;

public abstract class MessageEvent {
    /**
     * Private, so only the nested subclasses below can call it, and no outside class can add a new
     * kind of message event.
     */
    private MessageEvent() {
    }

    /**
     * Carries a whole message payload for a message that appeared; equality depends on that
     * payload alone.
     */
    public static final class NewMessage extends MessageEvent {
        private final MessageData messageData;

        public NewMessage(final MessageData messageData) {
            super();
            this.messageData = messageData;
        }

        public final MessageData getMessageData() {
            return this.messageData;
        }

        /**
         * Intrinsics.areEqual is null-safe: two null payloads count as equal, otherwise it
         * delegates to MessageData.equals, so this check is only as deep as that class defines it.
         * The identity test up front returns true without reading the field.
         */
        public boolean equals(final Object other) {
            if (this != other) {
                if (other instanceof MessageEvent.NewMessage) {
                    MessageEvent.NewMessage that = (MessageEvent.NewMessage) other;
                    if (Intrinsics.areEqual(this.messageData, that.messageData)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            MessageData data = this.messageData;
            // A null payload hashes to 0, which matches equals treating two null payloads as
            // equal.
            return data != null ? data.hashCode() : 0;
        }

        public String toString() {
            return "NewMessage(messageData=" + this.messageData + ")";
        }
    }

    /**
     * Identifies a removed message by id, dialog metadata and a timestamp rather than by the full
     * message, so all three must match for two removals to be equal.
     */
    public static final class MessageRemoved extends MessageEvent {
        private final String messageId;
        private final DialogMeta dialogMeta;
        private final long timestamp;

        public MessageRemoved(final String messageId, final DialogMeta dialogMeta, final long timestamp) {
            super();
            this.messageId = messageId;
            this.dialogMeta = dialogMeta;
            this.timestamp = timestamp;
        }

        public final String getMessageId() {
            return this.messageId;
        }

        public boolean equals(final Object other) {
            if (this != other) {
                if (other instanceof MessageEvent.MessageRemoved) {
                    MessageEvent.MessageRemoved that = (MessageEvent.MessageRemoved) other;
                    // The timestamp is a primitive long compared with ==, while the two object
                    // fields go through the null-safe Intrinsics.areEqual.
                    if (Intrinsics.areEqual(this.messageId, that.messageId) && Intrinsics.areEqual(this.dialogMeta, that.dialogMeta) && this.timestamp == that.timestamp) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Folds the fields in declaration order with multiplier 31, and a null field contributes
         * 0. Example: a null id and null meta with timestamp 5 give (0*31+0)*31 + 5 = 5, since
         * Long.hashCode(5) is 5.
         */
        public int hashCode() {
            String id = this.messageId;
            int result = id != null ? id.hashCode() : 0;
            DialogMeta meta = this.dialogMeta;
            result = (result * 31) + (meta != null ? meta.hashCode() : 0);
            result = (result * 31) + Long.hashCode(this.timestamp);
            return result;
        }

        public String toString() {
            // The label omits the Message prefix; ProfileEvent and WorldEvent also print Removed,
            // so the field names are what tell these apart in a log line.
            return "Removed(messageId=" + this.messageId + ", dialogMeta=" + this.dialogMeta + ", timestamp=" + this.timestamp + ")";
        }
    }

    /**
     * Structurally the same as NewMessage, but equals requires the same subclass, so a NewMessage
     * and a MessageEdited with an equal payload are never equal.
     */
    public static final class MessageEdited extends MessageEvent {
        private final MessageData messageData;

        public MessageEdited(final MessageData messageData) {
            super();
            this.messageData = messageData;
        }

        public final MessageData getMessageData() {
            return this.messageData;
        }

        public boolean equals(final Object other) {
            if (this != other) {
                if (other instanceof MessageEvent.MessageEdited) {
                    MessageEvent.MessageEdited that = (MessageEvent.MessageEdited) other;
                    if (Intrinsics.areEqual(this.messageData, that.messageData)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            MessageData data = this.messageData;
            return data != null ? data.hashCode() : 0;
        }

        public String toString() {
            return "Edited(messageData=" + this.messageData + ")";
        }
    }

    /**
     * Reports the sent status with the whole message, unlike the delivered and displayed events,
     * which carry only an id.
     */
    public static final class StatusSent extends MessageEvent {
        private final MessageData messageData;

        public StatusSent(final MessageData messageData) {
            super();
            this.messageData = messageData;
        }

        public final MessageData getMessageData() {
            return this.messageData;
        }

        public boolean equals(final Object other) {
            if (this != other) {
                if (other instanceof MessageEvent.StatusSent) {
                    MessageEvent.StatusSent that = (MessageEvent.StatusSent) other;
                    if (Intrinsics.areEqual(this.messageData, that.messageData)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            MessageData data = this.messageData;
            return data != null ? data.hashCode() : 0;
        }

        public String toString() {
            return "StatusSent(messageData=" + this.messageData + ")";
        }
    }

    /**
     * Keys the dialog on a plain id string, while StatusDisplayed and MessageRemoved carry a
     * DialogMeta object, so code handling these together reads the dialog from different types.
     */
    public static final class StatusDelivered extends MessageEvent {
        private final String messageId;
        private final String dialogId;
        private final long timestamp;

        public StatusDelivered(final String messageId, final String dialogId, final long timestamp) {
            super();
            this.messageId = messageId;
            this.dialogId = dialogId;
            this.timestamp = timestamp;
        }

        public final String getMessageId() {
            return this.messageId;
        }

        public boolean equals(final Object other) {
            if (this != other) {
                if (other instanceof MessageEvent.StatusDelivered) {
                    MessageEvent.StatusDelivered that = (MessageEvent.StatusDelivered) other;
                    if (Intrinsics.areEqual(this.messageId, that.messageId) && Intrinsics.areEqual(this.dialogId, that.dialogId) && this.timestamp == that.timestamp) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * One local is reused for both string fields. Example: messageId "a" (hash 97), a null
         * dialogId and timestamp 0 give 97*31 = 3007, then 3007*31 + 0 = 93217.
         */
        public int hashCode() {
            String value = this.messageId;
            int result = value != null ? value.hashCode() : 0;
            value = this.dialogId;
            result = (result * 31) + (value != null ? value.hashCode() : 0);
            result = (result * 31) + Long.hashCode(this.timestamp);
            return result;
        }

        public String toString() {
            return "StatusDelivered(messageId=" + this.messageId + ", dialogId=" + this.dialogId + ", timestamp=" + this.timestamp + ")";
        }
    }

    /**
     * Same fields and hashing as MessageRemoved, but equals checks the subclass, so a
     * StatusDisplayed never equals a MessageRemoved even when all three values match.
     */
    public static final class StatusDisplayed extends MessageEvent {
        private final String messageId;
        private final DialogMeta dialogMeta;
        private final long timestamp;

        public StatusDisplayed(final String messageId, final DialogMeta dialogMeta, final long timestamp) {
            super();
            this.messageId = messageId;
            this.dialogMeta = dialogMeta;
            this.timestamp = timestamp;
        }

        public final String getMessageId() {
            return this.messageId;
        }

        public boolean equals(final Object other) {
            if (this != other) {
                if (other instanceof MessageEvent.StatusDisplayed) {
                    MessageEvent.StatusDisplayed that = (MessageEvent.StatusDisplayed) other;
                    if (Intrinsics.areEqual(this.messageId, that.messageId) && Intrinsics.areEqual(this.dialogMeta, that.dialogMeta) && this.timestamp == that.timestamp) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            String id = this.messageId;
            int result = id != null ? id.hashCode() : 0;
            DialogMeta meta = this.dialogMeta;
            result = (result * 31) + (meta != null ? meta.hashCode() : 0);
            result = (result * 31) + Long.hashCode(this.timestamp);
            return result;
        }

        public String toString() {
            return "StatusDisplayed(messageId=" + this.messageId + ", dialogMeta=" + this.dialogMeta + ", timestamp=" + this.timestamp + ")";
        }
    }

    /**
     * Describes an ongoing activity in a dialog, pairing one TypingAction with a dialog id; it
     * holds no message or timestamp.
     */
    public static final class InProcess extends MessageEvent {
        private final TypingAction action;
        private final String dialogId;

        public InProcess(final TypingAction action, final String dialogId) {
            super();
            this.action = action;
            this.dialogId = dialogId;
        }

        public final TypingAction getAction() {
            return this.action;
        }

        public final String getDialogId() {
            return this.dialogId;
        }

        public boolean equals(final Object other) {
            if (this != other) {
                if (other instanceof MessageEvent.InProcess) {
                    MessageEvent.InProcess that = (MessageEvent.InProcess) other;
                    // Enum constants are singletons, so areEqual on the action amounts to a
                    // reference comparison; two null actions are also equal.
                    if (Intrinsics.areEqual(this.action, that.action) && Intrinsics.areEqual(this.dialogId, that.dialogId)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Action hash times 31 plus the dialog id hash, with 0 for a null field. Enum hashCode is
         * identity-based, so the result can differ between runs and is not fit for persisting.
         */
        public int hashCode() {
            TypingAction currentAction = this.action;
            int result = currentAction != null ? currentAction.hashCode() : 0;
            String id = this.dialogId;
            result = (result * 31) + (id != null ? id.hashCode() : 0);
            return result;
        }

        public String toString() {
            return "InProcess(action=" + this.action + ", dialogId=" + this.dialogId + ")";
        }
    }

    /**
     * The six activities an InProcess event can report.
     */
    public static enum TypingAction {
        TYPING,
        SENDING_PHOTO,
        SENDING_VIDEO,
        RECORDING_AUDIO,
        RECORDING_CHUMOJI,
        SENDING_FILE;

        private TypingAction() {
        }
    }
}
