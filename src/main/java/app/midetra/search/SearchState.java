/*
 * Models the conversation search screen as either idle or showing paged search results; the
 * private base constructor restricts subclasses to the two nested ones.
 */
package app.midetra.search;

import androidx.paging.PagingData;

import app.midetra.conversations.items.ConversationItem;

import java.util.Objects;

public abstract class SearchState {
    private SearchState() {}

    public static final class Search extends SearchState {
        private final PagingData<ConversationItem> pagingData;

        public Search(PagingData<ConversationItem> pagingData) {
            this.pagingData = pagingData;
        }

        /**
         * The no-argument form starts with an empty PagingData stream.
         */
        public Search() {
            this(PagingData.Companion.<ConversationItem>empty());
        }

        public final PagingData<ConversationItem> getPagingData() {
            return pagingData;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Search)) {
                return false;
            }
            // Two Search states are equal when their PagingData objects are equal, with null equal
            // to null.
            return Objects.equals(pagingData, ((Search) o).pagingData);
        }

        @Override
        public int hashCode() {
            return pagingData != null ? pagingData.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Search(pagingData=" + pagingData + ")";
        }
    }

    public static final class Idle extends SearchState {
        /**
         * Idle is a singleton without its own equals, so comparisons rely on identity.
         */
        public static final Idle INSTANCE = new Idle();

        private Idle() {}
    }
}
