/*
 * Holds one avatar as an ObjectBox entity: string id, order, image file, active, custom and bought
 * flags, a last-updated time, and two to-one links, one to an AvatarAsset and one to a
 * PersonalizationData. The public constructor creates both links and derives internalId from the
 * id's hash; AvatarDataCursor.put later replaces internalId with the stored id and fills
 * __boxStore. copy and copy$default build a new instance from field values only, so links must be
 * carried over with copyRelationsFrom. delete and deleteImage remove files on disk, and equality
 * ignores internalId and both links.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;

import io.magic.common.util.Equalable;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class AvatarData implements Equalable<AvatarData>, DatabaseMarker {
   /**
    * Set by AvatarDataCursor.put after each store; transient, so Java serialization skips it.
    */
   transient BoxStore __boxStore;
   /**
    * Created in the main constructor; copy leaves its target behind, see copyRelationsFrom.
    */
   public ToOne<AvatarAsset> asset;
   public ToOne<PersonalizationData> persData;
   private boolean isActive;
   private final Boolean isCustom;
   private final Boolean isItemBought;
   private final Long lastUpdated;
   /**
    * Starts as the string id's hash and is overwritten with the stored id by AvatarDataCursor.put.
    */
   private long internalId;
   private final File image;
   private final String id;
   private final int order;

   /**
    * Points both of this avatar's links at other's targets and returns this so it can be chained,
    * e.g. original.copy(...).copyRelationsFrom(original) keeps both links on the copy.
    */
   public final AvatarData copyRelationsFrom(AvatarData other) {
      this.persData.setTarget(other.persData.getTarget());
      this.asset.setTarget(other.asset.getTarget());
      return this;
   }

   public final void deleteImage() {
      // Removes only the image file; the boolean from File.delete is discarded, so a file that is
      // already gone goes unreported.
      this.image.delete();
   }

   public final ToOne<AvatarAsset> getAsset() {
      return this.asset;
   }

   public final String getId() {
      return this.id;
   }

   public final File getImage() {
      return this.image;
   }

   public final long getInternalId() {
      return this.internalId;
   }

   public final Long getLastUpdated() {
      return this.lastUpdated;
   }

   public final int getOrder() {
      return this.order;
   }

   public final ToOne<PersonalizationData> getPersData() {
      return this.persData;
   }

   public final boolean isActive() {
      return this.isActive;
   }

   public final Boolean isCustom() {
      return this.isCustom;
   }

   public final Boolean isItemBought() {
      return this.isItemBought;
   }

   public final void setInternalId(long value) {
      this.internalId = value;
   }

   /**
    * Removes the linked personalization data's files first, when the link has a target, then the
    * avatar image; the database record itself is left as it is.
    */
   public void delete() {
      PersonalizationData data = this.persData.getTarget();
      if(data != null) {
         data.deleteFiles();
      }

      this.image.delete();
   }

   @Override
   public String toString() {
      // Starts with Avatar( rather than the class name and, unlike equals and hashCode, includes
      // both linked targets.
      StringBuilder builder = (new StringBuilder()).append("Avatar(id='").append(this.id).append("', order=").append(this.order).append(", image=").append(this.image).append(", isActive=").append(this.isActive).append(", isCustom=").append(this.isCustom).append(", isItemBought=").append(this.isItemBought).append(", lastUpdated=").append(this.lastUpdated).append(", persData=");
      builder = builder.append(this.persData.getTarget()).append(", asset=");
      return builder.append(this.asset.getTarget()).append(')').toString();
   }

   /**
    * Fallback image when bit 4 is set: a File with an empty path with read and write permission
    * switched off.
    */
   private static File defaultImage() {
      File file = new File("");
      file.setReadable(false);
      file.setWritable(false);
      return file;
   }

   // Default-argument constructor: each set bit in defaultsMask replaces the matching argument with its default.
   public AvatarData(String id, int order, File image, boolean isActive, Boolean isCustom, Boolean isItemBought, Long lastUpdated, int defaultsMask, DefaultConstructorMarker marker) {
      // Bit to argument mapping with defaults: 1 id "", 2 order -1, 4 image from defaultImage, 8
      // isActive false, 16 isCustom FALSE, 32 isItemBought FALSE, 64 lastUpdated 0. A mask of 6 (2
      // + 4) gives order -1 and the default image and keeps the rest.
      this((defaultsMask & 1) != 0 ? "" : id,
            (defaultsMask & 2) != 0 ? -1 : order,
            (defaultsMask & 4) != 0 ? defaultImage() : image,
            (defaultsMask & 8) != 0 ? false : isActive,
            (defaultsMask & 16) != 0 ? Boolean.FALSE : isCustom,
            (defaultsMask & 32) != 0 ? Boolean.FALSE : isItemBought,
            (defaultsMask & 64) != 0 ? Long.valueOf(0L) : lastUpdated);
   }

   public AvatarData() {
      // Mask 127 sets all seven bits, so every null placeholder is swapped for a default before
      // the main constructor hashes the id.
      this((String)null, 0, (File)null, false, (Boolean)null, (Boolean)null, (Long)null, 127, (DefaultConstructorMarker)null);
   }

   public AvatarData(String id, int order, File image, boolean isActive, Boolean isCustom, Boolean isItemBought, Long lastUpdated) {
      // The links are built first, each tied to this instance and to its relation info from
      // AvatarDataEntityInfo.
      this.asset = new ToOne<>(this, AvatarDataEntityInfo.assetRelation);
      this.persData = new ToOne<>(this, AvatarDataEntityInfo.persDataRelation);
      this.id = id;
      this.order = order;
      this.image = image;
      this.isActive = isActive;
      this.isCustom = isCustom;
      this.isItemBought = isItemBought;
      this.lastUpdated = lastUpdated;
      // Throws NullPointerException if id is null.
      this.internalId = (long)id.hashCode();
   }

   // Copies data, taking the fields whose bits are set in defaultsMask from the source.
   public static AvatarData copy$default(AvatarData data, String id, int order, File image, boolean isActive, Boolean isCustom, Boolean isItemBought, Long lastUpdated, int defaultsMask, Object marker) {
      // Bit 1 keeps data's id, 2 order, 4 image, 8 isActive, 16 isCustom, 32 isItemBought, 64
      // lastUpdated; e.g. mask 126 keeps everything but id, so only the id argument is taken.
      if((defaultsMask & 1) != 0) {
         id = data.id;
      }

      if((defaultsMask & 2) != 0) {
         order = data.order;
      }

      if((defaultsMask & 4) != 0) {
         image = data.image;
      }

      if((defaultsMask & 8) != 0) {
         isActive = data.isActive;
      }

      if((defaultsMask & 16) != 0) {
         isCustom = data.isCustom;
      }

      if((defaultsMask & 32) != 0) {
         isItemBought = data.isItemBought;
      }

      if((defaultsMask & 64) != 0) {
         lastUpdated = data.lastUpdated;
      }

      // The result comes from the public constructor, so it has fresh links without targets and an
      // internalId rehashed from the chosen id rather than data's stored one.
      return data.copy(id, order, image, isActive, isCustom, isItemBought, lastUpdated);
   }

   public final AvatarData copy(String id, int order, File image, boolean isActive, Boolean isCustom, Boolean isItemBought, Long lastUpdated) {
      return new AvatarData(id, order, image, isActive, isCustom, isItemBought, lastUpdated);
   }

   @Override
   public boolean equals(Object o) {
      if(this != o) {
         if(o instanceof AvatarData) {
            AvatarData other = (AvatarData)o;
            // Only the seven scalar fields count, so a copy without its links still equals its
            // source.
            if(Intrinsics.areEqual(this.id, other.id) && this.order == other.order && Intrinsics.areEqual(this.image, other.image) && this.isActive == other.isActive && Intrinsics.areEqual(this.isCustom, other.isCustom) && Intrinsics.areEqual(this.isItemBought, other.isItemBought) && Intrinsics.areEqual(this.lastUpdated, other.lastUpdated)) {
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
      // Same seven fields as equals, combined with the multiply-by-31 scheme, nulls as 0 and
      // isActive as 1 or 0.
      int result = this.id != null ? this.id.hashCode() : 0;
      result = result * 31 + Integer.hashCode(this.order);
      result = result * 31 + (this.image != null ? this.image.hashCode() : 0);
      result = result * 31 + (this.isActive ? 1 : 0);
      result = result * 31 + (this.isCustom != null ? this.isCustom.hashCode() : 0);
      result = result * 31 + (this.isItemBought != null ? this.isItemBought.hashCode() : 0);
      result = result * 31 + (this.lastUpdated != null ? this.lastUpdated.hashCode() : 0);
      return result;
   }
}
