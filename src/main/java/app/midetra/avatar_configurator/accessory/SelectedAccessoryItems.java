/*
 * Converts a domain Accessory into a colour swatch entry, using the accessory's default colour and
 * the caller's selection flag; the receiver must be non-null.
 */
package app.midetra.avatar_configurator.accessory;

import app.midetra.domain.model.Accessory;

import kotlin.jvm.internal.Intrinsics;

public final class SelectedAccessoryItems {
	public static final AccessoryColorItem toAccessoryColorItem(Accessory $this$toAccessoryColorItem, boolean isSelected) {
		Intrinsics.checkNotNullParameter($this$toAccessoryColorItem, "$this$toAccessoryColorItem");
		return new AccessoryColorItem($this$toAccessoryColorItem.getDefaultColor(), isSelected);
	}
}
