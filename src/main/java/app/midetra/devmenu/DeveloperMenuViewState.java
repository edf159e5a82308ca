/*
 * Immutable holder for the menu item list with value equality: two states are equal when their
 * lists are equal, and the hash and text form are both derived from the list.
 */
package app.midetra.devmenu;

import app.midetra.devmenu.items.DeveloperMenuItem;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class DeveloperMenuViewState {
    private final List<DeveloperMenuItem> items;

    /**
     * The list is stored as given, not copied, so later changes to it show through this state.
     */
    public DeveloperMenuViewState(List<? extends DeveloperMenuItem> list) {
        Intrinsics.checkNotNullParameter(list, "items");
        this.items = (List<DeveloperMenuItem>) list;
    }

    public final List<DeveloperMenuItem> getItems() {
        return this.items;
    }

    /**
     * Bit 1 of mask selects the default, so with mask 1 the list argument is ignored and new
     * DeveloperMenuViewState(null, 1, null) yields a state with no items.
     */
    public DeveloperMenuViewState(List list, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? CollectionsKt.emptyList() : list);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DeveloperMenuViewState) {
                if (Intrinsics.areEqual(this.items, ((DeveloperMenuViewState) obj).items)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The constructors reject a null list, so the null branch is only a fallback that returns
        // 0.
        List<DeveloperMenuItem> list = this.items;
        if (list != null) {
            return list.hashCode();
        }
        return 0;
    }

    public DeveloperMenuViewState() {
        this(null, 1, null);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DeveloperMenuViewState(items=");
        sb.append(this.items);
        sb.append(")");
        return sb.toString();
    }
}
