/*
 * Row for creating a new avatar; it carries no data, only the CREATE_NEW view type that
 * ChoiceAdapter dispatches on.
 */
package app.midetra.avatars.picker;

import io.magic.views.recycler.DiffableItem;

public final class CreateNewItem extends DiffableItem
{
    private final int viewType;
    
    public CreateNewItem() {
        this.viewType = ChoiceAdapter.ViewType.CREATE_NEW.getValue();
    }
    
    @Override
    public int getViewType() {
        return this.viewType;
    }
}
