/*
 * Wraps a PagingData stream of recent visitors as a single row of the world list, with the
 * RECENT_VISITORS view type.
 */
package app.midetra.screens.world.details.visitors;

import androidx.paging.PagingData;

import app.midetra.paging.loadstate.PagingListItem;
import app.midetra.userlist.UserItem;
import app.midetra.world.state.list.WorldListAdapter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecentVisitorsListItem extends PagingListItem<UserItem> {
   @NotNull
   private final PagingData<UserItem> pagingData;

   @Override
   public int getViewType() {
      // The view type comes from WorldListAdapter rather than from a stored field, so every
      // instance reports the same value.
      return WorldListAdapter.ViewType.RECENT_VISITORS.getValue();
   }

   @Override
   public <T> boolean hasSameContent(@Nullable T data) {
      // Any other RecentVisitorsListItem counts as the same content whatever its paging data
      // holds, while equals below also requires the PagingData objects to be equal.
      return data instanceof RecentVisitorsListItem;
   }

   @Override
   @NotNull
   public PagingData<UserItem> getItems() {
      return this.pagingData;
   }

   public RecentVisitorsListItem(@NotNull PagingData<UserItem> pagingData) {
      super();
      this.pagingData = pagingData;
   }

   @Override
   public boolean equals(@Nullable Object other) {
      if (this != other) {
         if (other instanceof RecentVisitorsListItem) {
            RecentVisitorsListItem item = (RecentVisitorsListItem)other;
            // equals and hashCode both rest on the PagingData's own equals and hashCode, which
            // keeps the two consistent.
            if (Intrinsics.areEqual(this.getItems(), item.getItems())) {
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
      PagingData<UserItem> items = this.getItems();
      return items != null ? items.hashCode() : 0;
   }

   @Override
   @NotNull
   public String toString() {
      return "RecentVisitorsListItem(pagingData=" + this.getItems() + ")";
   }
}
