/*
 * Immutable list item for one world template: an id, a thumbnail URI, selected and locked flags,
 * and the TEMPLATE view type. Changes are made by copying: copyWithDefaults fills the unchanged
 * properties from the source item, then copy builds a new instance. equals and hashCode use the
 * four properties and not the view type.
 */
package app.midetra.createworld.ui;

import android.net.Uri;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WorldItem extends DiffableItem {
   @NotNull
   private final String id;
   @NotNull
   private final Uri thumbnail;
   private final boolean isSelected;
   private final boolean isLocked;
   /**
    * Always TEMPLATE, which makes CreateWorldAdapter create a WorldTemplateViewHolder.
    */
   private final int viewType;

   @Override
   public int getViewType() {
      return this.viewType;
   }

   public WorldItem(@NotNull String id, @NotNull Uri thumbnail, boolean isSelected, boolean isLocked) {
      super();
      this.id = id;
      this.thumbnail = thumbnail;
      this.isSelected = isSelected;
      this.isLocked = isLocked;
      this.viewType = CreateWorldAdapter.WorldItemType.TEMPLATE.getValue();
   }

   // Each set bit in the mask keeps the current value of that property.
   public static WorldItem copyWithDefaults(WorldItem item, String id, Uri thumbnail, boolean isSelected, boolean isLocked, int mask, Object unused) {
      // Example: mask 5 (bits 1 and 4) keeps the old id and isSelected and takes the passed
      // thumbnail and isLocked.
      if ((mask & 1) != 0) {
         id = item.id;
      }

      if ((mask & 2) != 0) {
         thumbnail = item.thumbnail;
      }

      if ((mask & 4) != 0) {
         isSelected = item.isSelected;
      }

      if ((mask & 8) != 0) {
         isLocked = item.isLocked;
      }

      // The result is always a new object, even when mask 15 keeps every property.
      return item.copy(id, thumbnail, isSelected, isLocked);
   }

   @NotNull
   public final WorldItem copy(@NotNull String id, @NotNull Uri thumbnail, boolean isSelected, boolean isLocked) {
      return new WorldItem(id, thumbnail, isSelected, isLocked);
   }

   @NotNull
   public final String getId() {
      return this.id;
   }

   @NotNull
   public final Uri getThumbnail() {
      return this.thumbnail;
   }

   public final boolean isLocked() {
      return this.isLocked;
   }

   public final boolean isSelected() {
      return this.isSelected;
   }

   @Override
   @NotNull
   public String toString() {
      return "WorldTemplateItem(id=" + this.id + ", thumbnail=" + this.thumbnail + ", isSelected=" + this.isSelected + ", isLocked=" + this.isLocked + ")";
   }

   @Override
   public int hashCode() {
      String id = this.id;
      // Combines id, thumbnail, isSelected and isLocked in that order with multiplier 31, so two
      // equal items give the same hash.
      int result = (id != null ? id.hashCode() : 0) * 31;
      Uri thumbnail = this.thumbnail;
      int thumbnailHash;
      if (thumbnail != null) {
         thumbnailHash = thumbnail.hashCode();
      } else {
         thumbnailHash = 0;
      }

      return ((result + thumbnailHash) * 31 + (this.isSelected ? 1 : 0)) * 31 + (this.isLocked ? 1 : 0);
   }

   @Override
   public boolean equals(@Nullable Object other) {
      if (this != other) {
         if (other instanceof WorldItem) {
            WorldItem item = (WorldItem)other;
            // Two items are equal only when the id, the thumbnail and both flags match; the
            // thumbnails are compared with Uri.equals.
            if (Intrinsics.areEqual(this.id, item.id) && Intrinsics.areEqual(this.thumbnail, item.thumbnail) && this.isSelected == item.isSelected && this.isLocked == item.isLocked) {
               return true;
            }
         }

         return false;
      }

      return true;
   }
}
