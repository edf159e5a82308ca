package app.midetra.userlist;

import io.magic.views.recycler.DiffableItem;

public abstract class BaseUserItem extends DiffableItem {
    public abstract UserContent getContent();

    @Override
    public <T> boolean hasSameContent(T other) {
        // Anything that is not a BaseUserItem gives false. Otherwise the user ids and the
        // whole user contents are compared.
        BaseUserItem item = (BaseUserItem)(other instanceof BaseUserItem ? other : null);
        return item != null && this.getContent().getUserId() == item.getContent().getUserId()
                && this.getContent().equals(item.getContent());
    }
}
