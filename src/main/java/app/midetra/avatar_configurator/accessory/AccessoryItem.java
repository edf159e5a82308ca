/*
 * List entry for one accessory image file with its selection flag, reporting the ACCESSORY view
 * type. The file's modification time is read once at construction, so isSameItem treats a file
 * rewritten on disk as a different item, while hasSameContent compares only the absolute path.
 */
package app.midetra.avatar_configurator.accessory;

import java.io.File;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

public final class AccessoryItem extends DiffableItem {

	private final File image;

	private final boolean isSelected;

	/**
	 * Captured in the constructor; File.lastModified returns 0 when the file does not exist or
	 * cannot be read.
	 */
	private final long lastModified;

    public AccessoryItem(File image, boolean isSelected) {
        this.image = image;
        this.isSelected = isSelected;
        // A null image fails here with a NullPointerException.
        this.lastModified = image.lastModified();
    }

    @Override
	public int getViewType() {
		return AccessoryAdapter.ViewType.ACCESSORY.getValue();
	}

    /**
     * Matches only when path, captured modification time and selection all agree, so a change in
     * selection counts as a new item rather than as changed content.
     */
    @Override
    public <T> boolean isSameItem(T other) {
        if ((other instanceof AccessoryItem)
                && Intrinsics.areEqual(image.getAbsolutePath(), ((AccessoryItem) other).image.getAbsolutePath())
                && lastModified == ((AccessoryItem) other).lastModified
                && isSelected == ((AccessoryItem) other).isSelected) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any other object is compared against a null path and so never matches, since getAbsolutePath
     * does not return null.
     */
    @Override
    public <T> boolean hasSameContent(T other) {
		return Intrinsics.areEqual(
			image.getAbsolutePath(),
			(other instanceof AccessoryItem) ? ((AccessoryItem) other).image.getAbsolutePath() : null);
	}

	public final File getImage() {
		return image;
	}

	public final boolean isSelected() {
		return isSelected;
	}

	/**
	 * Unlike isSameItem, equality ignores the modification time and compares the File objects
	 * themselves.
	 */
	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof AccessoryItem) {
				if(Intrinsics.areEqual(image, ((AccessoryItem) other).image)
					&& isSelected == ((AccessoryItem) other).isSelected) {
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
		int result = (image != null ? image.hashCode() : 0) * 31;
		return result + (isSelected ? 1 : 0);
	}

	@Override
	public String toString() {
		return "AccessoryItem(image=" + image + ", isSelected=" + isSelected + ")";
	}
}
