/*
 * Writes AvatarAsset objects into an ObjectBox store. put splits an asset across two native
 * collect calls: the first, with key 0 and flag 1, carries the string id, thumbnail URL, asset
 * directory and app version; the second, with flag 2, carries the asset's databaseId plus version,
 * order and both flags, and returns the id that put writes back into the asset. Property ids are
 * read once from AvatarAssetEntityInfo in a static block, and the nested factory makes a cursor
 * for each transaction and native handle.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.io.File;

public final class AvatarAssetCursor extends Cursor<AvatarAsset> {
   private static final int appVersionPropertyId;
   /**
    * Called only for a non-null assetDir, turning the File into the value stored for that
    * property.
    */
   private final FileConverter fileConverter = new FileConverter();
   private static final int idPropertyId;
   private static final AvatarAssetEntityInfo.AvatarAssetIdGetter idGetter;
   private static final int assetDirPropertyId;
   private static final int isFreePropertyId;
   private static final int isReadyPropertyId;
   private static final int orderPropertyId;
   private static final int thumbnailUrlPropertyId;
   private static final int versionPropertyId;

   public AvatarAssetCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, AvatarAssetEntityInfo.INSTANCE, boxStore);
   }

   @Override
   public final long put(AvatarAsset entity) {
      // A property id of 0 marks a null value that is not written.
      String id = entity.getId();
      int idType = id != null ? idPropertyId : 0;
      String thumbnailUrl = entity.getThumbnailUrl();
      int thumbnailUrlType = thumbnailUrl != null ? thumbnailUrlPropertyId : 0;
      File assetDir = entity.getAssetDir();
      int assetDirType = assetDir != null ? assetDirPropertyId : 0;
      String appVersion = entity.getAppVersion();
      int appVersionType = appVersion != null ? appVersionPropertyId : 0;

      // The File is converted only when assetDir is set; otherwise null goes in alongside the 0
      // property id.
      collect400000(this.cursor, 0L, 1, idType, id, thumbnailUrlType, thumbnailUrl, assetDirType, assetDirType != 0 ? this.fileConverter.convertToDatabaseValue(assetDir) : null, appVersionType, appVersion);
      // Ints are widened to long and booleans stored as 1 or 0; version and order are primitives,
      // so they are written on every put.
      long assignedId = collect004000(this.cursor, entity.getDatabaseId(), 2, versionPropertyId, (long)entity.getVersion(), orderPropertyId, (long)entity.getOrder(), isFreePropertyId, entity.isFree()?1L:0L, isReadyPropertyId, entity.isReady()?1L:0L);
      entity.setDatabaseId(assignedId);
      return assignedId;
   }

   @Override
   public final long getId(AvatarAsset entity) {
      return idGetter.getId(entity);
   }

   static {
      // Runs once at class load; put uses these ids, so AvatarAssetEntityInfo must be loadable
      // before any cursor is created.
      idGetter = AvatarAssetEntityInfo.idGetter;
      idPropertyId = (int)AvatarAssetEntityInfo.idProperty.id;
      versionPropertyId = (int)AvatarAssetEntityInfo.versionProperty.id;
      orderPropertyId = (int)AvatarAssetEntityInfo.orderProperty.id;
      isFreePropertyId = (int)AvatarAssetEntityInfo.isFreeProperty.id;
      thumbnailUrlPropertyId = (int)AvatarAssetEntityInfo.thumbnailUrlProperty.id;
      isReadyPropertyId = (int)AvatarAssetEntityInfo.isReadyProperty.id;
      assetDirPropertyId = (int)AvatarAssetEntityInfo.assetDirProperty.id;
      appVersionPropertyId = (int)AvatarAssetEntityInfo.appVersionProperty.id;
   }

   static final class AvatarAssetCursorFactory implements CursorFactory<AvatarAsset> {
      @Override
      public Cursor<AvatarAsset> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
         return new AvatarAssetCursor(tx, cursorHandle, boxStoreForEntities);
      }
   }
}
