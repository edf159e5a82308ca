/*
 * Converts a domain Accessory into an AccessoryItem for the accessory list, carrying over its
 * image file and the caller's selection flag; the receiver must be non-null.
 */
package app.midetra.avatar_configurator.accessory;

import app.midetra.domain.model.Accessory;

import kotlin.jvm.internal.Intrinsics;

public final class AccessoryItems {
	public static final AccessoryItem toAccessoryItem(Accessory $this$toAccessoryItem, boolean isSelected) {
		Intrinsics.checkNotNullParameter($this$toAccessoryItem, "$this$toAccessoryItem");
		return new AccessoryItem($this$toAccessoryItem.getImage(), isSelected);
	}
}
