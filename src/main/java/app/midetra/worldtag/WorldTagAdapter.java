/*
 * Shows WorldTag items, creating a WorldTagViewHolder for every view type because all tags report
 * the same one.
 */
package app.midetra.worldtag;

import android.view.ViewGroup;

import io.magic.views.recycler.ItemAdapter;

import org.jetbrains.annotations.NotNull;

public final class WorldTagAdapter extends ItemAdapter<WorldTag, WorldTagViewHolder> {
   @Override
   @NotNull
   public WorldTagViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
      return new WorldTagViewHolder(parent);
   }
}
