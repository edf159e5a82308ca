/*
 * Models world lifecycle and membership changes as a closed set of immutable events: creation and
 * update carry a full WorldData, removal carries only the world id, and member join and leave pair
 * a world id with the member's ProfileData. The private base constructor means only these nested
 * classes can extend it. Every case defines equals, hashCode and toString over all its fields, so
 * events with the same contents compare equal.
 */
package app.midetra.events;

import app.midetra.data.model.ProfileData;
import app.midetra.data.model.WorldData;
import kotlin.jvm.internal.Intrinsics;

public abstract class WorldEvent {
   private WorldEvent() {
   }

   /**
    * Equality and hashing follow WorldData; a null world hashes to 0 and equals another null
    * world.
    */
   public static final class WorldCreated extends WorldEvent {
      private final WorldData world;

      public WorldCreated(WorldData world) {
         super();
         this.world = world;
      }

      public String toString() {
         return "Created(world=" + this.world + ")";
      }

      public int hashCode() {
         WorldData value = this.world;
         return value != null ? value.hashCode() : 0;
      }

      public boolean equals(Object other) {
         if (this != other) {
            // Requires the same subclass, so a WorldCreated and a WorldUpdated wrapping an equal
            // WorldData are never equal.
            if (other instanceof WorldEvent.WorldCreated) {
               WorldEvent.WorldCreated that = (WorldEvent.WorldCreated)other;
               if (Intrinsics.areEqual(this.world, that.world)) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Names the world by id string but the member by full ProfileData, so two joins of the same
    * user are equal only if their profile data are equal too.
    */
   public static final class MemberJoined extends WorldEvent {
      private final String worldId;
      private final ProfileData user;

      public MemberJoined(String worldId, ProfileData user) {
         super();
         this.worldId = worldId;
         this.user = user;
      }

      public String toString() {
         return "MemberJoined(worldId=" + this.worldId + ", user=" + this.user + ")";
      }

      public int hashCode() {
         String value = this.worldId;
         // Multiplies the world id hash by 31 before adding the member hash, so field order
         // matters: id hash 1 and member hash 2 give 33, while swapping them gives 64.
         int result = (value != null ? value.hashCode() : 0) * 31;
         ProfileData member = this.user;
         return result + (member != null ? member.hashCode() : 0);
      }

      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof WorldEvent.MemberJoined) {
               WorldEvent.MemberJoined that = (WorldEvent.MemberJoined)other;
               if (Intrinsics.areEqual(this.worldId, that.worldId) && Intrinsics.areEqual(this.user, that.user)) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Same fields and hashing as MemberJoined, but equals checks the subclass, so a join and a
    * leave with identical world and user never compare equal.
    */
   public static final class MemberLeft extends WorldEvent {
      private final String worldId;
      private final ProfileData user;

      public MemberLeft(String worldId, ProfileData user) {
         super();
         this.worldId = worldId;
         this.user = user;
      }

      public String toString() {
         return "MemberLeft(worldId=" + this.worldId + ", user=" + this.user + ")";
      }

      public int hashCode() {
         String value = this.worldId;
         int result = (value != null ? value.hashCode() : 0) * 31;
         ProfileData member = this.user;
         return result + (member != null ? member.hashCode() : 0);
      }

      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof WorldEvent.MemberLeft) {
               WorldEvent.MemberLeft that = (WorldEvent.MemberLeft)other;
               if (Intrinsics.areEqual(this.worldId, that.worldId) && Intrinsics.areEqual(this.user, that.user)) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Needs only the id; two removals of the same world are equal.
    */
   public static final class WorldRemoved extends WorldEvent {
      private final String worldId;

      public WorldRemoved(String worldId) {
         super();
         this.worldId = worldId;
      }

      public String toString() {
         // The Removed label is shared with MessageRemoved and ProfileRemoved; the worldId field
         // name distinguishes it in logs.
         return "Removed(worldId=" + this.worldId + ")";
      }

      public int hashCode() {
         String value = this.worldId;
         return value != null ? value.hashCode() : 0;
      }

      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof WorldEvent.WorldRemoved) {
               WorldEvent.WorldRemoved that = (WorldEvent.WorldRemoved)other;
               if (Intrinsics.areEqual(this.worldId, that.worldId)) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }
   }

   public static final class WorldUpdated extends WorldEvent {
      private final WorldData world;

      public WorldUpdated(WorldData world) {
         super();
         this.world = world;
      }

      public final WorldData getWorld() {
         return this.world;
      }

      public String toString() {
         return "Updated(world=" + this.world + ")";
      }

      public int hashCode() {
         WorldData value = this.world;
         return value != null ? value.hashCode() : 0;
      }

      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof WorldEvent.WorldUpdated) {
               WorldEvent.WorldUpdated that = (WorldEvent.WorldUpdated)other;
               if (Intrinsics.areEqual(this.world, that.world)) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }
   }
}
