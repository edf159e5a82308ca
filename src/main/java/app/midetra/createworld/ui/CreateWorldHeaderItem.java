/*
 * Holds the editable header data for the create-world list: a title, a public flag and a building
 * flag, with a fixed HEADER view type. The setters change these three fields in place, and equals,
 * hashCode and toString use the same three fields but not the view type.
 */
package app.midetra.createworld.ui;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateWorldHeaderItem extends DiffableItem {
   @NotNull
   private String title;
   private boolean isPublic;
   private boolean isBuildingAllowed;
   /**
    * Set to HEADER at construction so that CreateWorldAdapter creates a
    * CreateWorldHeaderViewHolder for this item.
    */
   private final int viewType;

   @Override
   public int getViewType() {
      return this.viewType;
   }

   public final boolean isBuildingAllowed() {
      return this.isBuildingAllowed;
   }

   public final boolean isPublic() {
      return this.isPublic;
   }

   public final void setBuildingAllowed(boolean isBuildingAllowed) {
      this.isBuildingAllowed = isBuildingAllowed;
   }

   public final void setPublic(boolean isPublic) {
      this.isPublic = isPublic;
   }

   public final void setTitle(@NotNull String title) {
      this.title = title;
   }

   public CreateWorldHeaderItem(@NotNull String title, boolean isPublic, boolean isBuildingAllowed) {
      super();
      this.title = title;
      this.isPublic = isPublic;
      this.isBuildingAllowed = isBuildingAllowed;
      this.viewType = CreateWorldAdapter.WorldItemType.HEADER.getValue();
   }

   @Override
   public boolean equals(@Nullable Object obj) {
      if (this != obj) {
         if (obj instanceof CreateWorldHeaderItem) {
            CreateWorldHeaderItem item = (CreateWorldHeaderItem)obj;
            // Intrinsics.areEqual compares the titles and handles null, so two items match exactly
            // when all three values match.
            if (Intrinsics.areEqual(this.title, item.title) && this.isPublic == item.isPublic && this.isBuildingAllowed == item.isBuildingAllowed) {
               return true;
            }
         }

         return false;
      }

      return true;
   }

   @Override
   public int hashCode() {
      String title = this.title;
      int titleHash;
      if (title != null) {
         titleHash = title.hashCode();
      } else {
         titleHash = 0;
      }

      // Combines the fields with multiplier 31; for title "a" (hash 97), public true and building
      // false: (97*31+1)*31+0 = 93248.
      return (titleHash * 31 + (this.isPublic ? 1 : 0)) * 31 + (this.isBuildingAllowed ? 1 : 0);
   }

   @Override
   @NotNull
   public String toString() {
      return "CreateWorldHeaderItem(title=" + this.title + ", isPublic=" + this.isPublic + ", isBuildingAllowed=" + this.isBuildingAllowed + ")";
   }
}
