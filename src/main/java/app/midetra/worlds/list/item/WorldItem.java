/*
 * Wraps world content as a list item. equals and hashCode compare the whole content, while
 * isSameItem compares only the world id. A world whose title or visitor count changed therefore
 * counts as the same entry with new contents.
 */
package app.midetra.worlds.list.item;

import app.midetra.listadapters.TopBuildingBaseItem;
import app.midetra.world.item.WorldItemBaseContent;

import kotlin.jvm.internal.Intrinsics;

public final class WorldItem extends TopBuildingBaseItem {
    private final WorldItemBaseContent baseWorldContent;

    public WorldItem(WorldItemBaseContent baseWorldContent) {
        Intrinsics.checkNotNullParameter(baseWorldContent, "baseWorldContent");
        this.baseWorldContent = baseWorldContent;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WorldItem) {
                WorldItem worldItem = (WorldItem) other;
                if (Intrinsics.areEqual(getContent(), worldItem.getContent())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override // app.midetra.ui.listadapters.items.ContentItem
    public WorldItemBaseContent getContent() {
        return this.baseWorldContent;
    }

    @Override // app.midetra.ui.listadapters.items.ContentItem
    public int getViewType() {
        return -1;
    }

    @Override
    public int hashCode() {
        // The constructor rejects null content, so this check never fails for instances built
        // through that constructor.
        if (getContent() != null) {
            return getContent().hashCode();
        }
        return 0;
    }

    @Override // app.midetra.ui.listadapters.items.ContentItem
    public <T> boolean isSameItem(T newItem) {
        // A non-WorldItem argument, including null, gives false because instanceof fails before
        // any id is read.
        return (newItem instanceof WorldItem) && Intrinsics.areEqual(getContent().getWorldId(), ((WorldItem) newItem).getContent().getWorldId());
    }

    @Override
    public String toString() {
        return "WorldItem(baseWorldContent=" + getContent() + ")";
    }
}
