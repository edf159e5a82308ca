/*
 * Describes the tags a world can show. Each tag is a string resource with an optional drawable
 * resource, and each concrete kind is a nested subclass that exposes a single shared instance.
 * Every tag reports view type -1. Four kinds pass mask 2, which makes their icon null;
 * EditIslandPrivate alone supplies the lock icon.
 */
package app.midetra.worldtag;

import app.midetra.R;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class WorldTag extends DiffableItem {
   private final int textRes;
   /**
    * Null means the tag shows no icon, and WorldTagViewHolder then passes 0 instead.
    */
   private final Integer iconRes;
   private final int viewType;

   @Override
   public int getViewType() {
      return this.viewType;
   }

   public final Integer getIconRes() {
      return this.iconRes;
   }

   public final int getTextRes() {
      return this.textRes;
   }

   private WorldTag(int textRes, Integer iconRes) {
      this.textRes = textRes;
      this.iconRes = iconRes;
      // Every tag uses -1, and WorldTagAdapter ignores the view type when it creates holders.
      this.viewType = -1;
   }

   public WorldTag(int textRes, Integer iconRes, DefaultConstructorMarker marker) {
      this(textRes, iconRes);
   }

   // Default-argument constructor: bit 2 of the mask selects a null icon.
   WorldTag(int textRes, Integer iconRes, int mask, DefaultConstructorMarker marker) {
      this(textRes, (mask & 2) != 0 ? null : iconRes);
   }

   public static final class BuildingLimited extends WorldTag {
      /**
       * Created when the class is initialized; the private constructor keeps this the only
       * instance, and the same pattern holds for each kind below.
       */
      public static final WorldTag.BuildingLimited instance = new WorldTag.BuildingLimited();

      private BuildingLimited() {
         super(R.string.building_limited, null, 2, null);
      }
   }

   public static final class AnyoneCanBuild extends WorldTag {
      public static final WorldTag.AnyoneCanBuild instance = new WorldTag.AnyoneCanBuild();

      private AnyoneCanBuild() {
         super(R.string.anyone_can_build, null, 2, null);
      }
   }

   public static final class EditIslandPublic extends WorldTag {
      public static final WorldTag.EditIslandPublic instance = new WorldTag.EditIslandPublic();

      private EditIslandPublic() {
         super(R.string.edit_island_public, null, 2, null);
      }
   }

   public static final class EditIslandPrivate extends WorldTag {
      public static final WorldTag.EditIslandPrivate instance = new WorldTag.EditIslandPrivate();

      private EditIslandPrivate() {
         super(R.string.edit_island_private, Integer.valueOf(R.drawable.ic_lock_stroke), null);
      }
   }

   public static final class Featured extends WorldTag {
      public static final WorldTag.Featured instance = new WorldTag.Featured();

      private Featured() {
         super(R.string.featured, null, 2, null);
      }
   }
}
