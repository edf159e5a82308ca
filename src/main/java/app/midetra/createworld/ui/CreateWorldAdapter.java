/*
 * Builds the create-world list's view holders. The view type reported by each item picks either a
 * header holder or a template holder, and both receive the same listener passed to the adapter.
 */
package app.midetra.createworld.ui;

import android.view.ViewGroup;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;
import io.magic.views.recycler.ItemAdapter;

import org.jetbrains.annotations.NotNull;

public final class CreateWorldAdapter extends ItemAdapter<DiffableItem, DeferredViewHolder<? super DiffableItem>> {
   private final CreateWorldAdapter.EventListener eventListener;

   @Override
   @NotNull
   public DeferredViewHolder<DiffableItem> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
      // CreateWorldHeaderItem reports HEADER (0) and WorldItem reports TEMPLATE (1); any other
      // view type throws.
      if (viewType == CreateWorldAdapter.WorldItemType.HEADER.getValue()) {
         return (DeferredViewHolder)new CreateWorldHeaderViewHolder(parent, this.eventListener);
      } else if (viewType == CreateWorldAdapter.WorldItemType.TEMPLATE.getValue()) {
         return (DeferredViewHolder)new WorldTemplateViewHolder(parent, this.eventListener);
      } else {
         throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + CreateWorldAdapter.class);
      }
   }

   public CreateWorldAdapter(@NotNull CreateWorldAdapter.EventListener eventListener) {
      super();
      this.eventListener = eventListener;
   }

   /**
    * Joins the template click callbacks and the header event callbacks so one object can serve
    * both holder kinds.
    */
   public interface EventListener extends WorldTemplateViewHolder.ItemClickListener, CreateWorldHeaderViewHolder.HeaderEventListener {
   }

   /**
    * The numeric values are the view types the items return and onCreateViewHolder matches, so
    * they must stay distinct.
    */
   public static enum WorldItemType {
      HEADER(0),
      TEMPLATE(1);

      private final int value;

      private WorldItemType(int value) {
         this.value = value;
      }

      public final int getValue() {
         return this.value;
      }
   }
}
