/*
 * List entry for a colour swatch, holding a colour int and a selection flag and reporting the
 * COLOR view type, so that AccessoryAdapter creates a colour holder for it.
 */
package app.midetra.avatar_configurator.accessory;

import io.magic.views.recycler.DiffableItem;

public final class AccessoryColorItem extends DiffableItem {
	private final int color;
	private final boolean isSelected;

	public AccessoryColorItem(int color, boolean isSelected) {
		this.color = color;
		this.isSelected = isSelected;
	}

	@Override
	public int getViewType() {
		return AccessoryAdapter.ViewType.COLOR.getValue();
	}

	public final int getColor() {
		return this.color;
	}

	public final boolean isSelected() {
		return this.isSelected;
	}

	/**
	 * Two items are equal only when both colour and selection match, so selecting the same colour
	 * yields an unequal item.
	 */
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof AccessoryColorItem) {
				AccessoryColorItem item = (AccessoryColorItem) other;
				if (this.color == item.color && this.isSelected == item.isSelected) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	/**
	 * Combines both fields as the colour hash times 31, plus 1 when selected; for example, colour
	 * 5 selected gives 5 * 31 + 1 = 156.
	 */
	public int hashCode() {
		int result = Integer.hashCode(this.color) * 31;
		return result + (this.isSelected ? 1 : 0);
	}

	public String toString() {
		return "AccessoryColorItem(color=" + this.color + ", isSelected=" + this.isSelected + ")";
	}
}
