/*
 * Base list item that stores the view type code fixed by its subclass and reports it to the
 * adapter, which picks the view holder from it.
 */
package app.midetra.devmenu.items;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class DeveloperMenuItem extends DiffableItem {
    private final int type;

    private DeveloperMenuItem(int type) {
        this.type = type;
    }

    public DeveloperMenuItem(int type, DefaultConstructorMarker marker) {
        this(type);
    }

    @Override
    public int getViewType() {
        return this.type;
    }
}
