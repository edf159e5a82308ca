/*
 * Writes AvatarData objects into an ObjectBox store, together with their two to-one links. put
 * first stores any linked PersonalizationData or AvatarAsset that still needs storing, each
 * through its own cursor closed afterwards, then writes the scalar fields and both link ids in one
 * native collect call with flag 1 and ends with a second call, flag 2, that carries isItemBought
 * and returns the stored id. That id is written back into the avatar, which is then given this
 * cursor's store. Property ids are read once from AvatarDataEntityInfo in a static block.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.io.File;

public final class AvatarDataCursor extends Cursor<AvatarData> {
   private static final int assetPropertyId;
   private final FileConverter fileConverter = new FileConverter();
   private static final int imagePropertyId;
   private static final int isActivePropertyId;
   private static final int isCustomPropertyId;
   private static final int isItemBoughtPropertyId;
   private static final int lastUpdatedPropertyId;
   private static final int orderPropertyId;
   private static final int persDataPropertyId;
   private static final int idPropertyId;
   private static final AvatarDataEntityInfo.AvatarDataIdGetter idGetter;

   public AvatarDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, AvatarDataEntityInfo.INSTANCE, boxStore);
   }

   private final void attachBoxStore(AvatarData entity) {
      // Gives the entity the store it was saved to through its __boxStore field.
      entity.__boxStore = this.boxStoreForEntities;
   }

   @Override
   public final long put(AvatarData entity) {
      // Related entities that are new are stored first so their ids can be written.
      ToOne<PersonalizationData> persData = entity.persData;
      if(persData != null && persData.internalRequiresPutTarget()) {
         Cursor<PersonalizationData> targetCursor = this.getRelationTargetCursor(PersonalizationData.class);
         try {
            persData.internalPutTarget(targetCursor);
         } finally {
            // Closed in finally so the target cursor is released even when storing the target
            // throws.
            targetCursor.close();
         }
      }

      ToOne<AvatarAsset> asset = entity.asset;
      if(asset != null && asset.internalRequiresPutTarget()) {
         Cursor<AvatarAsset> targetCursor = this.getRelationTargetCursor(AvatarAsset.class);
         try {
            asset.internalPutTarget(targetCursor);
         } finally {
            targetCursor.close();
         }
      }

      // A property id of 0 marks a null value that is not written.
      String id = entity.getId();
      int idType = id != null ? idPropertyId : 0;
      File image = entity.getImage();
      int imageType = image != null ? imagePropertyId : 0;
      Long lastUpdated = entity.getLastUpdated();
      int lastUpdatedType = lastUpdated != null ? lastUpdatedPropertyId : 0;
      Boolean isCustom = entity.isCustom();
      int isCustomType = isCustom != null ? isCustomPropertyId : 0;

      // Slots with property id 0 are unused. order and isActive are written on every put; isCustom
      // is stored as 1 or 0 only when non-null, and lastUpdated only when non-null, otherwise its
      // slot carries 0 under id 0.
      collect313311(this.cursor, 0L, 1, idType, id, imageType, imageType != 0 ? this.fileConverter.convertToDatabaseValue(image) : null, 0, null, 0, null, lastUpdatedType, lastUpdatedType != 0 ? lastUpdated.longValue() : 0L, persDataPropertyId, entity.persData.getTargetId(), assetPropertyId, entity.asset.getTargetId(), orderPropertyId, entity.getOrder(), isActivePropertyId, entity.isActive()?1:0, isCustomType, isCustomType != 0 && isCustom.booleanValue()?1:0, 0, 0.0F, 0, 0.0D);

      Boolean isItemBought = entity.isItemBought();
      int isItemBoughtType = isItemBought != null ? isItemBoughtPropertyId : 0;
      // isItemBought travels alone in this closing call and is left unwritten when null; the key
      // passed is the entity's internalId, the string id's hash until the first store.
      long assignedId = collect004000(this.cursor, entity.getInternalId(), 2, isItemBoughtType, isItemBoughtType != 0 && isItemBought.booleanValue()?1L:0L, 0, 0L, 0, 0L, 0, 0L);
      entity.setInternalId(assignedId);
      // Done after the id write-back, so the entity ends up carrying both its stored id and the
      // store.
      this.attachBoxStore(entity);
      return assignedId;
   }

   @Override
   public final long getId(AvatarData entity) {
      return idGetter.getId(entity);
   }

   static {
      // Runs once at class load, filling the ids put uses, including the two link id properties.
      idGetter = AvatarDataEntityInfo.idGetter;
      idPropertyId = (int)AvatarDataEntityInfo.idProperty.id;
      orderPropertyId = (int)AvatarDataEntityInfo.orderProperty.id;
      imagePropertyId = (int)AvatarDataEntityInfo.imageProperty.id;
      isActivePropertyId = (int)AvatarDataEntityInfo.isActiveProperty.id;
      isCustomPropertyId = (int)AvatarDataEntityInfo.isCustomProperty.id;
      isItemBoughtPropertyId = (int)AvatarDataEntityInfo.isItemBoughtProperty.id;
      lastUpdatedPropertyId = (int)AvatarDataEntityInfo.lastUpdatedProperty.id;
      persDataPropertyId = (int)AvatarDataEntityInfo.persDataIdProperty.id;
      assetPropertyId = (int)AvatarDataEntityInfo.assetIdProperty.id;
   }

   static final class AvatarDataCursorFactory implements CursorFactory<AvatarData> {
      @Override
      public Cursor<AvatarData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
         return new AvatarDataCursor(tx, cursorHandle, boxStoreForEntities);
      }
   }
}
