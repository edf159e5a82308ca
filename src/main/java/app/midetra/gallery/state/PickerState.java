/*
 * Describes states of the media picker screen. Content holds the preview list, the current page
 * and whether single-pick mode is on; SendButtonState holds the picked count and whether sending
 * is allowed. Both are immutable value types with shared empty instances reachable through their
 * companions.
 */
package app.midetra.gallery.state;

import app.midetra.gallery.preview.PreviewItem;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract  class PickerState {

    /**
     * Because the constructor is private, the two nested classes are the only possible subtypes.
     */
    private PickerState() {}

    public static final class Content extends PickerState {

        public static final Content.Companion Companion = new Content.Companion();
        /**
         * One shared empty state: no items, position 0 and multi-pick mode.
         */
        private static final Content EMPTY = new Content(CollectionsKt.emptyList(), 0, false);
        private final List<PreviewItem> mediaItems;
        private final int currentPosition;
        private final boolean isSinglePickerMode;

        public Content(List<? extends PreviewItem> mediaItems, int currentPosition, boolean isSinglePickerMode) {
            super();
            // The list is stored as given, so later changes to the caller's list show through this
            // state.
            this.mediaItems = (List<PreviewItem>) mediaItems;
            this.currentPosition = currentPosition;
            this.isSinglePickerMode = isSinglePickerMode;
        }

        public static final Content getEmpty() {
            return EMPTY;
        }

        public final int getCurrentPosition() {
            return this.currentPosition;
        }

        public final List<PreviewItem> getMediaItems() {
            return this.mediaItems;
        }

        public final boolean isSinglePickerMode() {
            return this.isSinglePickerMode;
        }

        // Each set bit of mask replaces the matching argument with this instance's value.
        public static Content copyWithDefaults(Content content, List mediaItems, int currentPosition,
                                               boolean isSinglePickerMode, int mask, Object marker) {
            // Example: a mask of 5 sets bits 1 and 4, so the copy takes mediaItems and
            // isSinglePickerMode from content and keeps the passed currentPosition; a mask of 0
            // uses all three arguments.
            if ((mask & 1) != 0) {
                mediaItems = content.mediaItems;
            }

            if ((mask & 2) != 0) {
                currentPosition = content.currentPosition;
            }

            if ((mask & 4) != 0) {
                isSinglePickerMode = content.isSinglePickerMode;
            }

            return content.copy(mediaItems, currentPosition, isSinglePickerMode);
        }

        /**
         * Always returns a new instance, even when every value matches.
         */
        public final Content copy(List<? extends PreviewItem> mediaItems, int currentPosition,
                                  boolean isSinglePickerMode) {
            return new Content(mediaItems, currentPosition, isSinglePickerMode);
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Content) {
                    Content other = (Content)o;
                    // Equality compares the lists through their own equals, so two states with
                    // equal items in the same order are equal.
                    if (Intrinsics.areEqual(this.mediaItems, other.mediaItems) && this.currentPosition == other.currentPosition
                        && this.isSinglePickerMode == other.isSinglePickerMode) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            List<PreviewItem> items = this.mediaItems;
            // Example: a list hash of L, a position of 3 and single mode on give (L*31 + 3)*31 +
            // 1; a null list counts as 0.
            int result = ((items != null ? items.hashCode() : 0) * 31
                + Integer.hashCode(this.currentPosition)) * 31;
            int singleMode = this.isSinglePickerMode ? 1 : 0;
            int modeHash;
            if (singleMode != 0) {
                modeHash = 1;
            } else {
                modeHash = singleMode;
            }

            return result + modeHash;
        }

        @Override
        public String toString() {
            return "Content(mediaItems=" + this.mediaItems + ", currentPosition="
                + this.currentPosition + ", isSinglePickerMode=" + this.isSinglePickerMode + ")";
        }

        public static final class Companion {

            public final Content getEmpty() {
                return Content.getEmpty();
            }

            private Companion() {}
        }
    }

    public static final class SendButtonState extends PickerState {

        public static final SendButtonState.Companion Companion = new SendButtonState.Companion();
        /**
         * The shared initial state: nothing picked and sending disabled.
         */
        private static final SendButtonState EMPTY = new SendButtonState(0, false);
        private final int pickedCount;
        private final boolean isSendButtonEnabled;

        public SendButtonState(int pickedCount, boolean isSendButtonEnabled) {
            super();
            this.pickedCount = pickedCount;
            this.isSendButtonEnabled = isSendButtonEnabled;
        }

        public static final SendButtonState getEmpty() {
            return EMPTY;
        }

        public final int getPickedCount() {
            return this.pickedCount;
        }

        public final boolean isSendButtonEnabled() {
            return this.isSendButtonEnabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof SendButtonState) {
                    SendButtonState other = (SendButtonState)o;
                    if (this.pickedCount == other.pickedCount && this.isSendButtonEnabled == other.isSendButtonEnabled) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Example: 3 picked with sending enabled gives 3*31 + 1 = 94; with sending disabled it
            // gives 93.
            int result = Integer.hashCode(this.pickedCount) * 31;
            int enabled = this.isSendButtonEnabled ? 1 : 0;
            return result + (enabled != 0 ? 1 : enabled);
        }

        @Override
        public String toString() {
            return "SendButtonState(pickedCount=" + this.pickedCount + ", isSendButtonEnabled="
                + this.isSendButtonEnabled + ")";
        }

        /**
         * Gives companion-style access to the shared empty instance, mirroring Content.Companion.
         */
        public static final class Companion {
            public final SendButtonState getEmpty() {
                return SendButtonState.getEmpty();
            }

            private Companion() {}
        }
    }
}
