/*
 * Writes StickerAsset records through an ObjectBox native cursor. put sends the asset's properties
 * in two collect calls on the same cursor: the first carries the id and three of the list
 * properties, the second the last list, both strings and the three numeric fields along with the
 * asset's databaseId. Each list property goes through its own converter instance. The row id
 * returned by the second call is stored back on the asset, and the nested factory creates one
 * cursor per transaction.
 */
package app.midetra.data.model;

import app.midetra.data.database.IntListConverter;
import app.midetra.data.database.ListFileConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.io.File;
import java.util.List;

public final class StickerAssetCursor extends Cursor<StickerAsset> {
	private final ListFileConverter tracksConverter = new ListFileConverter();
	private final IntListConverter trackIndicesConverter = new IntListConverter();
	private final ListFileConverter scenesConverter = new ListFileConverter();
	private final IntListConverter sceneIndicesConverter = new IntListConverter();


	private static final StickerAssetEntityInfo.StickerAssetIdGetter idGetter = StickerAssetEntityInfo.idGetter;


	private static final int idPropertyId = StickerAssetEntityInfo.idProperty.id;
	private static final int tracksPropertyId = StickerAssetEntityInfo.tracksProperty.id;
	private static final int trackIndicesPropertyId = StickerAssetEntityInfo.trackIndicesProperty.id;
	private static final int scenesPropertyId = StickerAssetEntityInfo.scenesProperty.id;
	private static final int sceneIndicesPropertyId = StickerAssetEntityInfo.sceneIndicesProperty.id;


	private static final int emojiUrlPropertyId = StickerAssetEntityInfo.emojiUrlProperty.id;

	private static final int appVersionPropertyId = StickerAssetEntityInfo.appVersionProperty.id;

	private static final int orderPropertyId = StickerAssetEntityInfo.orderProperty.id;
	private static final int keyFramePropertyId = StickerAssetEntityInfo.keyFrameProperty.id;
	private static final int actorsAmountPropertyId = StickerAssetEntityInfo.actorsAmountProperty.id;

	public StickerAssetCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, StickerAssetEntityInfo.INSTANCE, boxStore);
	}

	@Override
	public final long getId(StickerAsset entity) {
		return idGetter.getId(entity);
	}

	@Override
	public final long put(StickerAsset entity) {
		String id = entity.getId();
		// A null object property is sent with property id 0 and skips its converter; the numeric
		// properties further down always use their real ids because they cannot be null.
		int i = id != null ? idPropertyId : 0;
		List<File> tracks = entity.getTracks();
		int i2 = tracks != null ? tracksPropertyId : 0;
		List<Integer> trackIndices = entity.getTrackIndices();
		int i3 = trackIndices != null ? trackIndicesPropertyId : 0;
		List<File> scenes = entity.getScenes();
		int i4 = scenes != null ? scenesPropertyId : 0;
		// This call passes 0 rather than the asset's databaseId as its key and its result is not
		// used; only the second call returns the row id.
		Cursor.collect400000(this.cursor, 0, 1, i, id, i2, i2 != 0 ? this.tracksConverter.convertToDatabaseValue(tracks) : null, i3, i3 != 0 ? this.trackIndicesConverter.convertToDatabaseValue(trackIndices) : null, i4, i4 != 0 ? this.scenesConverter.convertToDatabaseValue(scenes) : null);
		List<Integer> sceneIndices = entity.getSceneIndices();
		int i5 = sceneIndices != null ? sceneIndicesPropertyId : 0;
		String emojiUrl = entity.getEmojiUrl();
		int i6 = emojiUrl != null ? emojiUrlPropertyId : 0;
		String appVersion = entity.getAppVersion();

		// appVersion's property id is chosen inline by the same null rule; keyFrame goes in a long
		// slot, while order and actorsAmount go in int slots.
		long collect313311 = Cursor.collect313311(this.cursor, entity.getDatabaseId(), 2, i5, i5 != 0 ? this.sceneIndicesConverter.convertToDatabaseValue(sceneIndices) : null, i6, emojiUrl, appVersion != null ? appVersionPropertyId : 0, appVersion, 0, null, keyFramePropertyId, entity.getKeyFrame(), orderPropertyId, entity.getOrder(), actorsAmountPropertyId, entity.getActorsAmount(), 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);

		// Replaces the hash-seeded databaseId with the row id, so a later put of this asset uses
		// that row as its key.
		entity.setDatabaseId(collect313311);

		return collect313311;
	}

	static final class __CursorFactory implements io.objectbox.internal.CursorFactory<StickerAsset> {

		@Override
		public Cursor<StickerAsset> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
			return new StickerAssetCursor(tx, cursor, boxStore);
		}
	}
}
