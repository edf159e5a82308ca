/*
 * Immutable list entry for one avatar in the picker, holding the image Uri and the status flags
 * that AvatarViewHolder reads to draw a cell. Identity rests on the image alone through
 * isSameItem, while equals and hashCode cover all five stored values. Its view type is fixed to
 * ChoiceAdapter.ViewType.AVATAR, so the adapter builds an AvatarViewHolder for it.
 */
package app.midetra.avatars.picker;

import android.net.Uri;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AvatarItem extends DiffableItem
{
    @NotNull
    private final Uri image;
    private final boolean ready;
    private final boolean isActive;
    private final long lastUpdated;
    private final boolean isNew;
    private final int viewType;
    
    /**
     * Shorthand constructor that leaves isNew false.
     */
    public AvatarItem(@NotNull final Uri image, final boolean ready, final boolean isActive, final long lastUpdated) {
        this(image, ready, isActive, lastUpdated, false);
    }
    
    public AvatarItem(@NotNull final Uri image, final boolean ready, final boolean isActive, final long lastUpdated, final boolean isNew) {
        this.image = image;
        this.ready = ready;
        this.isActive = isActive;
        this.lastUpdated = lastUpdated;
        this.isNew = isNew;
        // Always AVATAR (0), whichever constructor runs; ChoiceAdapter switches on this value to
        // pick the holder.
        this.viewType = ChoiceAdapter.ViewType.AVATAR.getValue();
    }
    
    @Override
    public <T> boolean isSameItem(final T t) {
        // Matches on the image Uri only, so two items for the same picture count as one entry even
        // when ready, isActive, lastUpdated or isNew differ; any other type gives false.
        return t instanceof AvatarItem && Intrinsics.areEqual((Object)this.image, (Object)((AvatarItem)t).image);
    }
    
    @NotNull
    public final Uri getImage() {
        return this.image;
    }
    
    public final boolean isActive() {
        return this.isActive;
    }
    
    public final boolean isNew() {
        return this.isNew;
    }
    
    @Override
    public int getViewType() {
        return this.viewType;
    }
    
    @Override
    public boolean equals(final Object o) {
        boolean b = true;
        if (this == o) {
            return true;
        }
        if (o instanceof AvatarItem) {
            final AvatarItem avatarItem = (AvatarItem)o;
            // Fields are checked in the order image, ready, isActive, lastUpdated, isNew, and the
            // first mismatch yields false; an object that is not an AvatarItem also yields false.
            if (!Intrinsics.areEqual((Object)this.image, (Object)avatarItem.image) || this.ready != avatarItem.ready) {
                return false;
            }
            if (this.isActive != avatarItem.isActive) {
                b = false;
            }
            if (!b || this.lastUpdated != avatarItem.lastUpdated || this.isNew != avatarItem.isNew) {
                return false;
            }
        }
        else {
            b = false;
        }
        return b;
    }
    
    @Override
    public int hashCode() {
        final Uri image = this.image;
        int hashCode;
        if (image != null) {
            hashCode = image.hashCode();
        }
        else {
            hashCode = 0;
        }
        // Each step multiplies by 31 and adds the next field, in the same order as equals, so
        // equal items hash alike; a true flag adds 1 and a false flag adds 0.
        hashCode = hashCode * 31 + (this.ready ? 1 : 0);
        hashCode = hashCode * 31 + (this.isActive ? 1 : 0);
        hashCode = hashCode * 31 + Long.hashCode(this.lastUpdated);
        hashCode = hashCode * 31 + (this.isNew ? 1 : 0);
        return hashCode;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AvatarItem(image=");
        sb.append(this.image);
        sb.append(", isReady=");
        sb.append(this.ready);
        sb.append(", isActive=");
        sb.append(this.isActive);
        sb.append(", lastUpdated=");
        sb.append(this.lastUpdated);
        sb.append(", isNew=");
        sb.append(this.isNew);
        sb.append(")");
        return sb.toString();
    }
}
