/*
 * Holds one avatar state as an ObjectBox entity: a name, an order, a nullable ready flag and two
 * to-many links, to AvatarSceneData and AvatarTrackData. The main constructor builds both links
 * and sets id to the name's hash; the bit-mask constructor supplies defaults and the no-argument
 * constructor asks for all of them. id can be replaced through setId, while equals, hashCode and
 * toString use only name, order and isReady.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class AvatarStateData implements DatabaseMarker {
   transient BoxStore __boxStore;
   public ToMany<AvatarSceneData> scenes;
   public ToMany<AvatarTrackData> tracks;
   private final Boolean isReady;
   private final String name;
   private final int order;
   /**
    * Starts as the name's hash, so states with equal names start with equal ids.
    */
   private long id;

   public final long getId() {
      return this.id;
   }

   public final String getName() {
      return this.name;
   }

   public final int getOrder() {
      return this.order;
   }

   public final ToMany<AvatarSceneData> getScenes() {
      return this.scenes;
   }

   public final ToMany<AvatarTrackData> getTracks() {
      return this.tracks;
   }

   public final Boolean isReady() {
      return this.isReady;
   }

   public final void setId(long value) {
      this.id = value;
   }

   // Default-argument constructor: each set bit in defaultsMask replaces the matching argument with its default.
   public AvatarStateData(String name, int order, Boolean isReady, int defaultsMask, DefaultConstructorMarker marker) {
      // Bit 1 gives name "", bit 2 order 0, bit 4 isReady TRUE; mask 4 keeps name and order and
      // marks the state ready.
      this((defaultsMask & 1) != 0 ? "" : name,
            (defaultsMask & 2) != 0 ? 0 : order,
            (defaultsMask & 4) != 0 ? Boolean.TRUE : isReady);
   }

   public AvatarStateData() {
      // Mask 7 replaces all three placeholders, so the null name never reaches the hash.
      this((String)null, 0, (Boolean)null, 7, (DefaultConstructorMarker)null);
   }

   @Override
   public boolean equals(Object o) {
      if(this != o) {
         if(o instanceof AvatarStateData) {
            AvatarStateData other = (AvatarStateData)o;
            // The scene and track links and id are left out, so states that differ only in those
            // compare equal.
            if(Intrinsics.areEqual(this.name, other.name) && this.order == other.order && Intrinsics.areEqual(this.isReady, other.isReady)) {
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
      int result = this.name != null ? this.name.hashCode() : 0;
      result = result * 31 + Integer.hashCode(this.order);
      return result * 31 + (this.isReady != null ? this.isReady.hashCode() : 0);
   }

   @Override
   public String toString() {
      return "AvatarStateData(name=" + this.name + ", order=" + this.order + ", isReady=" + this.isReady + ")";
   }

   public AvatarStateData(String name, int order, Boolean isReady) {
      // Both links are tied to this instance before the id is set.
      this.tracks = new ToMany<>(this, AvatarStateDataEntityInfo.trackRelation);
      this.scenes = new ToMany<>(this, AvatarStateDataEntityInfo.sceneRelation);
      this.name = name;
      this.order = order;
      this.isReady = isReady;
      // Throws NullPointerException if name is null.
      this.id = (long)name.hashCode();
   }
}
