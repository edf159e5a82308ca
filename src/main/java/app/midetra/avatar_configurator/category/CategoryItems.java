/*
 * Maps a domain AccessoryCategory to a CategoryItem by looking up an icon for its id string, and
 * keeps the caller's selection flag. The four-argument overload fills in false for an omitted
 * selection flag, then delegates to the two-argument form.
 */
package app.midetra.avatar_configurator.category;

import app.midetra.R;
import app.midetra.domain.model.AccessoryCategory;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryItems {
	// Default-argument overload: bit 0 of the mask means isSelected was omitted.
	public static CategoryItem toCategoryItem(AccessoryCategory category, boolean isSelected, int mask, Object marker) {
		// With mask 1, isSelected becomes false whatever was passed; with mask 0, the passed value
		// is kept.
		if ((mask & 1) != 0) {
			isSelected = false;
		}

		return toCategoryItem(category, isSelected);
	}

	public static final CategoryItem toCategoryItem(AccessoryCategory $this$toCategoryItem, boolean isSelected) {
		Intrinsics.checkNotNullParameter($this$toCategoryItem, "$this$toCategoryItem");
		String id = $this$toCategoryItem.getId();
		CategoryItem item;
		// A switch on a String throws a NullPointerException if getId returns null, before any
		// case is tried.
		switch (id) {
			case "bindi_res":
				item =  new CategoryItem(R.drawable.ic_forehead_dot, isSelected);
				break;
			case "brows_res":
				item =  new CategoryItem(R.drawable.ic_brows, isSelected);
				break;
			case "eyeliner_res":
				item =  new CategoryItem(R.drawable.ic_eyeliner, isSelected);
				break;
			case "eyes_res":
				item =  new CategoryItem(R.drawable.ic_iris, isSelected);
				break;
			case "eyeshadows_res":
				item = new CategoryItem(R.drawable.ic_eyeshadows, isSelected);
				break;
			case "facial_hair_res":
				item = new CategoryItem(R.drawable.ic_beard, isSelected);
				break;
			case "glasses_res":
				item = new CategoryItem(R.drawable.ic_glasses, isSelected);
				break;
			case "haircut_res":
				item = new CategoryItem(R.drawable.ic_haircut, isSelected);
				break;
			case "headwear_res":
				item = new CategoryItem(R.drawable.ic_headwear, isSelected);
				break;
			case "lips_res":
				item = new CategoryItem(R.drawable.ic_lipstick, isSelected);
				break;
			case "lashes_res":
				item = new CategoryItem(R.drawable.ic_eyebrush, isSelected);
				break;
			case "skin_res":
				item = new CategoryItem(R.drawable.ic_skin, isSelected);
				break;
			case "who_mask_res":
				item = new CategoryItem(R.drawable.ic_who_mask, isSelected);
				break;
			// Any id outside the thirteen listed ones throws instead of producing an item without
			// an icon, so supporting another id needs a case here.
			default:
				throw new UnsupportedOperationException(
					"reached exhaustive branch of if statement in " + $this$toCategoryItem.getClass());
		}

		return item;
	}
}
