/*
 * Diffable list entry wrapping an image file for the mood grid. Item identity is the file's byte
 * length read at construction, while content equality compares absolute paths.
 */
package app.midetra.avatar.mood;

import io.magic.views.recycler.DiffableItem;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class MoodItem extends DiffableItem {
    private final File image;
    private final long size;
    private final int viewType;

    public MoodItem(File image) {
        super();
        this.image = image;
        // Read once here, so later changes to the file keep the stored size; two different files
        // of equal length count as the same item.
        this.size = image.length();
        this.viewType = MoodAdapter.MoodType.MOOD.getValue();
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public <T> boolean isSameItem(T other) {
        if (!(other instanceof MoodItem)) {
            return false;
        }
        return size == ((MoodItem) other).size;
    }

    @Override
    public <T> boolean hasSameContent(T other) {
        if (!(other instanceof MoodItem)) {
            return false;
        }
        return Intrinsics.areEqual(image.getAbsolutePath(), ((MoodItem) other).image.getAbsolutePath());
    }

    public final File getImage() {
        return image;
    }
}
