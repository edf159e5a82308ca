/*
 * Writes Sticker records through an ObjectBox native cursor, including their relations. put first
 * saves the StickerAsset target when the to-one relation needs it, so the relation has a target
 * id, then writes the sticker's own fields with that id in one collect call. Once the row id comes
 * back it is stored on the sticker and the store is attached. Pending changes to the
 * personalizations relation are applied last, after the sticker has its id.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;
import app.midetra.data.database.ListStringConverter;
import app.midetra.data.database.StickerTypeConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.io.File;
import java.util.List;

public final class StickerCursor extends Cursor<Sticker> {
	private final FileConverter imageConverter = new FileConverter();
	private final StickerTypeConverter typeConverter = new StickerTypeConverter();
	private final ListStringConverter persIndicesConverter = new ListStringConverter();


	private static final StickerEntityInfo.StickerIdGetter idGetter = StickerEntityInfo.idGetter;


	private static final int idPropertyId = StickerEntityInfo.idProperty.id;
	private static final int orderPropertyId = StickerEntityInfo.orderProperty.id;
	private static final int imagePropertyId = StickerEntityInfo.imageProperty.id;

	private static final int localVersionPropertyId = StickerEntityInfo.localVersionProperty.id;

	private static final int isForeignPropertyId = StickerEntityInfo.isForeignProperty.id;

	private static final int typePropertyId = StickerEntityInfo.typeProperty.id;


	private static final int persIndicesPropertyId = StickerEntityInfo.persIndicesProperty.id;
	private static final int assetIdPropertyId = StickerEntityInfo.assetIdProperty.id;

	public StickerCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, StickerEntityInfo.INSTANCE, boxStore);
	}

	@Override
	public final long getId(Sticker entity) {
		return idGetter.getId(entity);
	}

	@Override
	public final long put(Sticker entity) {
		// Store a new asset target first so the relation gets its id.
		ToOne<StickerAsset> asset = entity.asset;
		if (asset != null && asset.internalRequiresPutTarget()) {
			Cursor targetCursor = getRelationTargetCursor(StickerAsset.class);
			try {
				asset.internalPutTarget(targetCursor);
			} finally {
				// Closing in finally releases the target cursor even when putting the asset
				// throws.
				targetCursor.close();
			}
		}

		String id = entity.getId();
		int i = id != null ? idPropertyId : 0;
		File image = entity.getImage();
		int i2 = image != null ? imagePropertyId : 0;
		List<String> persIndices = entity.getPersIndices();
		int i3 = persIndices != null ? persIndicesPropertyId : 0;
		Sticker.StickerType type = entity.getType();
		// The type is turned into a number by its converter and sent as a long; a null type is
		// sent as 0 with property id 0.
		int i4 = type != null ? typePropertyId : 0;
		Boolean isForeign = entity.getIsForeign();
		int i5 = isForeign != null ? isForeignPropertyId : 0;
		// isForeign is sent as an int, 1 for TRUE and 0 for FALSE or null, and the Boolean is
		// unboxed only when it is non-null; entity.asset is read directly here, so that field must
		// not be null.
		long collect313311 = Cursor.collect313311(this.cursor, entity.getInternalId(), 3, i, id, i2, i2 != 0 ? this.imageConverter.convertToDatabaseValue(image) : null, i3, i3 != 0 ? this.persIndicesConverter.convertToDatabaseValue(persIndices) : null, 0, null, localVersionPropertyId, entity.getLocalVersion(), i4, i4 != 0 ? this.typeConverter.convertToDatabaseValue(type).longValue() : 0L, assetIdPropertyId, entity.asset.getTargetId(), orderPropertyId, entity.getOrder(), i5, i5 != 0 && isForeign ? 1 : 0, 0, 0, 0, 0.0f, 0, 0.0d);
		entity.setInternalId(collect313311);
		// Hands the sticker the store this cursor writes to, so its relations can be reached from
		// it later.
		attachBoxStore(entity);

		// Runs after the row id is set because the to-many links refer to this sticker's id.
		checkApplyToManyToDb(entity.personalizations, PersonalizationData.class);
		return collect313311;
	}

	static final class CursorFactory implements io.objectbox.internal.CursorFactory<Sticker> {

		@Override
		public Cursor<Sticker> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
			return new StickerCursor(tx, cursor, boxStore);
		}
	}

	private final void attachBoxStore(Sticker object) {
		object.__boxStore = boxStoreForEntities;
	}
}
