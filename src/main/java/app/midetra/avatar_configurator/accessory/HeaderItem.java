/*
 * List entry for the remove option, holding only a selection flag and reporting the REMOVE view
 * type, so the adapter builds a RemoveViewHolder for it.
 */
package app.midetra.avatar_configurator.accessory;

import io.magic.views.recycler.DiffableItem;

public final class HeaderItem extends DiffableItem {

	private final boolean selected;

	public HeaderItem(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int getViewType() {
		return AccessoryAdapter.ViewType.REMOVE.getValue();
	}

	public final boolean isSelected() {
		return selected;
	}

	/**
	 * Equality and the hash depend only on the flag, so any two entries with the same selection
	 * compare equal.
	 */
	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof HeaderItem) {
				if(selected == ((HeaderItem) other).selected) {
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
		return selected ? 1 : 0;
	}

	@Override
	public String toString() {
		return "RemoveItem(isSelected=" + selected + ")";
	}
}
