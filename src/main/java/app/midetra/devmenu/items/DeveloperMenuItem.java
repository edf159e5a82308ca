package app.midetra.devmenu.items;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base for menu rows; the stored type picks the view holder in DeveloperMenuAdapter.
 */
public abstract class DeveloperMenuItem extends DiffableItem {
    private final int type;

    private DeveloperMenuItem(int i2) {
        this.type = i2;
    }

    public DeveloperMenuItem(int i2, DefaultConstructorMarker kVar) {
        this(i2);
    }

    @Override
    public int getViewType() {
        return this.type;
    }
}
