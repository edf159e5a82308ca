/*
 * Binds a WorldTag to a text view, showing its string resource and an optional start icon. Child
 * views are looked up through a per-holder cache that is filled on first use.
 */
package app.midetra.worldtag;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.midetra.R;
import app.midetra.ViewIds;

import io.magic.views.recycler.DeferredViewHolder;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class WorldTagViewHolder extends DeferredViewHolder<WorldTag> {
   private HashMap _$_findViewCache;

   public WorldTagViewHolder(@NotNull ViewGroup parent) {
      super(parent, R.layout.item_world_tag, false, 4, null);
   }

   public View _$_findCachedViewById(int key) {
      // The map is created on the first lookup, and a null container view returns null without
      // caching anything.
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(key);
      View containerView;
      if (view == null) {
         containerView = this.getContainerView();
         if (containerView == null) {
            return null;
         }

         // The result is stored even when it is null, so a missing id is looked up again on the
         // next call.
         view = containerView.findViewById(key);
         this._$_findViewCache.put(key, view);
      }

      containerView = view;
      return containerView;
   }

   @Override
   protected void bind(@NotNull WorldTag data, int position) {
      TextView tagText = (TextView)this._$_findCachedViewById(ViewIds.world_tag_text);
      int textRes = data.getTextRes();
      Context context = tagText.getContext();
      String text;
      try {
         // If the string lookup throws, the error is logged and the text falls back to empty.
         text = context.getResources().getString(textRes);
      } catch (Exception e) {
         Log.e("happy", "safe call caught exception");
         e.printStackTrace();
         text = null;
      }

      if (text == null) {
         text = "";
      }

      tagText.setText(text);
      Integer iconRes = data.getIconRes();
      // Resource 0 leaves the start slot without a drawable; the other three slots are always
      // cleared.
      tagText.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes != null ? iconRes.intValue() : 0, 0, 0, 0);
   }
}
