/*
 * Immutable snapshot of the search screen: the selected result type, the paged worlds, the paged
 * people and the query text. Equality, hashing and toString cover all four fields. Changes are
 * made by building a new object through copy or copy$default. The no-argument constructor starts
 * from defaults of WORLDS, empty paging data for both lists and an empty query.
 */
package app.midetra.search2;

import androidx.paging.PagingData;

import app.midetra.worlds.list.item.WorldItem;
import app.midetra.userlist.UserItem;
import app.midetra.search.list.SearchAdapter.SearchType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SearchViewState {

    private final SearchType currentType;
    private final PagingData<WorldItem> worldsData;
    private final PagingData<UserItem> peopleData;
    private final String query;

    public final String getQuery() {
        return query;
    }

    public final SearchType getCurrentType() {
        return currentType;
    }

    public SearchViewState(SearchType currentType, PagingData<WorldItem> worldsData, PagingData<UserItem> peopleData, String query) {
        this.currentType = currentType;
        this.worldsData = worldsData;
        this.peopleData = peopleData;
        this.query = query;
    }

    public final PagingData<UserItem> getPeopleData() {
        return peopleData;
    }

    /**
     * Builds a new state and leaves this one unchanged.
     */
    public final SearchViewState copy(SearchType currentType, PagingData<WorldItem> worldsData, PagingData<UserItem> peopleData, String query) {
        return new SearchViewState(currentType, worldsData, peopleData, query);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if ((other instanceof SearchViewState)) {
                SearchViewState searchViewState = (SearchViewState) other;
                // All four fields must match under a null-tolerant comparison. A mismatch in any
                // one returns false.
                if (!(Intrinsics.areEqual(this.currentType, searchViewState.currentType)) || !(Intrinsics.areEqual(this.worldsData, searchViewState.worldsData)) || !(Intrinsics.areEqual(this.peopleData, searchViewState.peopleData)) || !(Intrinsics.areEqual(this.query, searchViewState.query))) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        SearchType type = this.currentType;
        // Each earlier field's hash is folded in with a multiply by 31. The query hash is added
        // last without a multiply. With every field null, the result is 0.
        int result = (type != null ? type.hashCode() : 0) * 31;
        PagingData<WorldItem> worlds = this.worldsData;
        result = (result + (worlds != null ? worlds.hashCode() : 0)) * 31;
        PagingData<UserItem> people = this.peopleData;
        result = (result + (people != null ? people.hashCode() : 0)) * 31;
        String str = this.query;
        return (str != null ? str.hashCode() : 0) + result;
    }

    @Override
    public String toString() {
        return "SearchViewState(currentType=" + this.currentType + ", worldsData=" + this.worldsData + ", peopleData=" + this.peopleData + ", query=" + this.query + ")";
    }

    /**
     * Each set bit in i replaces its argument with a default: 1 sets type to WORLDS, 2 sets worlds
     * to empty, 4 sets people to empty and 8 sets the query to an empty string. For example, i = 6
     * empties both lists but keeps the given type and query.
     */
    public SearchViewState(SearchType type, PagingData worlds, PagingData people, String str, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? SearchType.WORLDS : type, (i & 2) != 0 ? PagingData.Companion.empty() : worlds, (i & 4) != 0 ? PagingData.Companion.empty() : people, (i & 8) != 0 ? "" : str);
    }

    public SearchViewState() {
        // 15 sets all four bits, so every field takes its default.
        this(null, null, null, null, 15, null);
    }

    /**
     * Uses the same bits as the constructor above, but a set bit keeps this state's current value
     * instead of a default. For example, i = 14 with a new type changes only currentType.
     */
    public static SearchViewState copy$default(SearchViewState searchViewState, SearchType type, PagingData worlds, PagingData people, String str, int i, Object obj) {
        if ((i & 1) != 0) {
            type = searchViewState.currentType;
        }
        if ((i & 2) != 0) {
            worlds = searchViewState.worldsData;
        }
        if ((i & 4) != 0) {
            people = searchViewState.peopleData;
        }
        if ((i & 8) != 0) {
            str = searchViewState.query;
        }
        return searchViewState.copy(type, worlds, people, str);
    }

    public final PagingData<WorldItem> getWorldsData() {
        return worldsData;
    }
}
