/*
 * Models the two contents of the world invitation list: a friends view, which holds a friends
 * list, paged people and a loading flag, or a search view, which holds paged search results. Both
 * are immutable value holders with field-wise `equals` and `hashCode`, and they are changed by
 * building a new instance through `copy`. The generated constructors and `copy$default` read a bit
 * mask to choose which arguments fall back to defaults or to the current values.
 */
package app.midetra.invitation;

import androidx.paging.PagingData;

import app.midetra.invitation.list.UserInvitationItem;
import io.magic.views.recycler.DiffableItem;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class WorldSearchState {

    /**
     * Friends view state: a ready-made list of friend items, paged user results and a loading
     * flag.
     */
    public static final class FriendsState extends WorldSearchState {
        private final List<DiffableItem> friends;
        private final PagingData<UserInvitationItem> people;
        private final boolean isLoading;

        @Override
        public String toString() {
            return "Friends(friends=" + this.friends + ", people=" + this.people + ", isLoading=" + this.isLoading + ")";
        }

        @Override
        public int hashCode() {
            // Combines the field hashes with the factor 31. For a friends hash of 5, a people hash
            // of 7 and loading true: (5*31 + 7)*31 + 1 = 5023.
            int hashCode = (this.friends != null ? this.friends.hashCode() : 0) * 31;
            hashCode = (hashCode + (this.people != null ? this.people.hashCode() : 0)) * 31;
            return hashCode + (this.isLoading ? 1 : 0);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof FriendsState) {
                    FriendsState friendsState = (FriendsState) other;
                    if (Intrinsics.areEqual(this.friends, friendsState.friends) && Intrinsics.areEqual(this.people, friendsState.people)) {
                        if (this.isLoading == friendsState.isLoading) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Bit 1 replaces the list with an empty list, bit 2 replaces the paging data with
         * `PagingData.empty()`, and bit 4 forces loading to `false`. Defaulted arguments are
         * ignored, so `null` can be passed for them.
         */
        public FriendsState(List list, PagingData pagingData, boolean isLoading, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? CollectionsKt.emptyList() : list, (mask & 2) != 0 ? PagingData.Companion.empty() : pagingData, (mask & 4) != 0 ? false : isLoading);
        }

        public final List<DiffableItem> getFriends() {
            return this.friends;
        }

        public final PagingData<UserInvitationItem> getPeople() {
            return this.people;
        }

        public final boolean isLoading() {
            return this.isLoading;
        }

        public FriendsState(List<? extends DiffableItem> friends, PagingData<UserInvitationItem> people, boolean isLoading) {
            super(null);
            Intrinsics.checkNotNullParameter(friends, "friends");
            Intrinsics.checkNotNullParameter(people, "people");
            // The list reference is stored as passed, so later changes to a mutable list would
            // show through this state.
            this.friends = (List<DiffableItem>) friends;
            this.people = people;
            this.isLoading = isLoading;
        }

        /**
         * Mask 7 sets all three bits, giving an empty list, empty paging data and not loading.
         */
        public FriendsState() {
            this(null, null, false, 7, null);
        }

        /**
         * A set bit keeps the state's own value instead of the argument. For example, mask 3 keeps
         * friends and people and takes only the given loading flag.
         */
        public static FriendsState copy$default(FriendsState state, List list, PagingData pagingData, boolean isLoading, int mask, Object unused) {
            return state.copy((mask & 1) != 0 ? state.friends : list, (mask & 2) != 0 ? state.people : pagingData, (mask & 4) != 0 ? state.isLoading : isLoading);
        }

        public final FriendsState copy(List<? extends DiffableItem> friends, PagingData<UserInvitationItem> people, boolean isLoading) {
            Intrinsics.checkNotNullParameter(friends, "friends");
            Intrinsics.checkNotNullParameter(people, "people");
            return new FriendsState(friends, people, isLoading);
        }
    }

    public static final class SearchResultState extends WorldSearchState {
        private final PagingData<UserInvitationItem> searchResult;

        @Override
        public String toString() {
            return "Search(searchResult=" + this.searchResult + ")";
        }

        @Override
        public int hashCode() {
            PagingData<UserInvitationItem> result = this.searchResult;

            return result != null ? result.hashCode() : 0;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof SearchResultState) {
                    if (Intrinsics.areEqual(this.searchResult, ((SearchResultState) other).searchResult)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Bit 1 replaces the argument with `PagingData.empty()`, which is how the no-arg
         * constructor builds an empty result.
         */
        public SearchResultState(PagingData pagingData, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? PagingData.Companion.empty() : pagingData);
        }

        public final PagingData<UserInvitationItem> getSearchResult() {
            return this.searchResult;
        }

        public SearchResultState(PagingData<UserInvitationItem> searchResult) {
            super(null);
            Intrinsics.checkNotNullParameter(searchResult, "searchResult");
            this.searchResult = searchResult;
        }

        public SearchResultState() {
            this(null, 1, null);
        }

        public final SearchResultState copy(PagingData<UserInvitationItem> searchResult) {
            Intrinsics.checkNotNullParameter(searchResult, "searchResult");
            return new SearchResultState(searchResult);
        }
    }

    /**
     * Subclasses call this with `null`; the private constructor below blocks direct use of the
     * no-arg form from outside.
     */
    public WorldSearchState(DefaultConstructorMarker marker) {
        this();
    }

    private WorldSearchState() {
    }
}
