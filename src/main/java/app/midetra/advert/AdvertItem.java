/*
 * Holds one advert's id, text, image Uri, action Uri and two colour ints as an immutable value for
 * a diffing recycler list. Equality and hashing cover all six fields, so two instances built from
 * the same data compare equal even when they are different objects.
 */
package app.midetra.advert;

import android.net.Uri;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

public final class AdvertItem extends DiffableItem {

    private final String id;
    private final String text;
    private final Uri image;
    private final Uri actionUri;
    private final int blockColor;
    private final int textColor;

    public AdvertItem(String id, String text, Uri image, Uri actionUri, int blockColor, int textColor) {
        this.id = id;
        this.text = text;
        this.image = image;
        this.actionUri = actionUri;
        this.blockColor = blockColor;
        this.textColor = textColor;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Uri getImage() {
        return image;
    }

    public Uri getActionUri() {
        return actionUri;
    }

    public int getBlockColor() {
        return blockColor;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public int getViewType() {
        // Every advert reports the same fixed view type, -1, whatever its data.
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AdvertItem) {
                AdvertItem other = (AdvertItem) o;
                // Intrinsics.areEqual compares the strings and Uris null-safely, so two null ids
                // match. The colours are compared by value, and any single differing field makes
                // the result false.
                if (Intrinsics.areEqual(id, other.id) && Intrinsics.areEqual(text, other.text)
                        && Intrinsics.areEqual(image, other.image) && Intrinsics.areEqual(actionUri, other.actionUri)
                        && blockColor == other.blockColor && textColor == other.textColor) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, and a null field adds 0. For
        // example, all four references null with blockColor 1 and textColor 2 gives 1*31+2 = 33.
        int result = (id != null ? id.hashCode() : 0) * 31;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        result = (result + (image != null ? image.hashCode() : 0)) * 31;
        result = (result + (actionUri != null ? actionUri.hashCode() : 0)) * 31 + Integer.hashCode(blockColor);
        return result * 31 + Integer.hashCode(textColor);
    }

    @Override
    public String toString() {
        // Lists every field, including the raw colour ints, in a data-class style string.
        return "AdvertItem(id=" + id + ", text=" + text + ", image=" + image + ", actionUri=" + actionUri
                + ", blockColor=" + blockColor + ", textColor=" + textColor + ")";
    }
}
