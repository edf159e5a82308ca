/*
 * Models avatar changes as a closed family of value events: Created and Updated each carry an
 * AvatarData2, and Removed carries only the avatar id. Each nested subclass passes a null marker
 * to the public constructor, which delegates to the private one. Each subclass defines equals,
 * hashCode and toString from its single field, so events compare by content.
 */
package app.midetra.events;

import app.midetra.data.model.AvatarData2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AvatarEvent {
    private AvatarEvent() {
    }

    /**
     * The marker is never read; it only gives the nested subclasses a constructor to call, and
     * they pass null.
     */
    public AvatarEvent(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Created extends AvatarEvent {
        private final AvatarData2 avatar;

        public Created(AvatarData2 avatar) {
            super((DefaultConstructorMarker) null);
            this.avatar = avatar;
        }

        public final AvatarData2 getAvatar() {
            return this.avatar;
        }

        /**
         * Identity returns true at once. Otherwise the other object must also be a Created and
         * hold an equal avatar, compared null-safely by Intrinsics.areEqual. A Created and an
         * Updated with the same avatar are therefore not equal.
         */
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Created) {
                    Created other = (Created) o;
                    if (Intrinsics.areEqual(this.avatar, other.avatar)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            AvatarData2 value = this.avatar;
            // A null avatar hashes to 0, matching equals, under which two null avatars compare
            // equal.
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Created(avatar=" + this.avatar + ")";
        }
    }

    public static final class Updated extends AvatarEvent {
        private final AvatarData2 avatar;

        public Updated(AvatarData2 avatar) {
            super((DefaultConstructorMarker) null);
            this.avatar = avatar;
        }

        public final AvatarData2 getAvatar() {
            return this.avatar;
        }

        /**
         * Same rule as Created.equals, restricted to Updated instances.
         */
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Updated) {
                    Updated other = (Updated) o;
                    if (Intrinsics.areEqual(this.avatar, other.avatar)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            AvatarData2 value = this.avatar;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Updated(avatar=" + this.avatar + ")";
        }
    }

    public static final class Removed extends AvatarEvent {
        /**
         * The id is stored without checks and may be null; equals and hashCode handle null the
         * same way as the avatar field.
         */
        private final String avatarId;

        public Removed(String avatarId) {
            super((DefaultConstructorMarker) null);
            this.avatarId = avatarId;
        }

        public final String getAvatarId() {
            return this.avatarId;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Removed) {
                    Removed other = (Removed) o;
                    if (Intrinsics.areEqual(this.avatarId, other.avatarId)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            String value = this.avatarId;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Removed(avatarId=" + this.avatarId + ")";
        }
    }
}
