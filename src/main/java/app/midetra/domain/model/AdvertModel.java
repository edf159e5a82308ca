/*
 * Holds one advert as an immutable value: an id, a title, image and link URIs, two long timestamps
 * and a colour scheme, all fixed by the constructor and read back through getters. equals,
 * hashCode and toString each cover all seven fields, so two adverts built from the same values
 * compare equal and share a hash.
 */
package app.midetra.domain.model;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class AdvertModel extends DomainModel {
    private final String id;
    private final String title;
    private final Uri image;
    private final long createDate;
    private final long endDate;
    private final Uri link;
    private final ColorScheme colorScheme;
    public final ColorScheme getColorScheme() {
        return this.colorScheme;
    }

    public final long getCreateDate() {
        return this.createDate;
    }

    public final long getEndDate() {
        return this.endDate;
    }

    public final String getId() {
        return this.id;
    }

    public final Uri getImage() {
        return this.image;
    }

    public final Uri getLink() {
        return this.link;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Stores each argument as given, with no null or range check, so nothing stops endDate from
     * being earlier than createDate.
     */
    public AdvertModel(String id, String title, Uri image, long createDate, long endDate, Uri link, ColorScheme colorScheme) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.createDate = createDate;
        this.endDate = endDate;
        this.link = link;
        this.colorScheme = colorScheme;
    }

    /**
     * Returns true at once for the same reference; otherwise the other object must be an
     * AdvertModel with every field equal. Reference fields compare through Intrinsics.areEqual,
     * which treats two nulls as equal, and the two dates compare by ==.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AdvertModel) {
                AdvertModel model = (AdvertModel)other;
                if (Intrinsics.areEqual(this.id, model.id) && Intrinsics.areEqual(this.title, model.title) && Intrinsics.areEqual(this.image, model.image) && this.createDate == model.createDate && this.endDate == model.endDate && Intrinsics.areEqual(this.link, model.link) && Intrinsics.areEqual(this.colorScheme, model.colorScheme)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Starts from the id's hash, or 0 for a null id, then for each later field multiplies by
        // 31 and adds that field's hash, in the same order equals checks them; Long.hashCode folds
        // each date's high and low 32 bits together.
        int hash = this.id != null ? this.id.hashCode() : 0;
        hash = hash * 31 + (this.title != null ? this.title.hashCode() : 0);
        hash = hash * 31 + (this.image != null ? this.image.hashCode() : 0);
        hash = hash * 31 + Long.hashCode(this.createDate);
        hash = hash * 31 + Long.hashCode(this.endDate);
        hash = hash * 31 + (this.link != null ? this.link.hashCode() : 0);
        hash = hash * 31 + (this.colorScheme != null ? this.colorScheme.hashCode() : 0);
        return hash;
    }

    public String toString() {
        return "AdvertModel(id=" + this.id + ", title=" + this.title + ", image=" + this.image + ", createDate=" + this.createDate + ", endDate=" + this.endDate + ", link=" + this.link + ", colorScheme=" + this.colorScheme + ")";
    }
}
