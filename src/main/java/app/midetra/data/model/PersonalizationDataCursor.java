/*
 * Writes PersonalizationData records into ObjectBox through the native cursor. put reads the id
 * and both files, turns each file into a stored value with its own FileConverter, and sends them
 * together with the record's current internal id as the key in one collect call. The row id that
 * comes back is written into the record. The nested factory builds one such cursor for each
 * transaction.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.io.File;

public final class PersonalizationDataCursor extends Cursor<PersonalizationData> {
	private final FileConverter imageConverter = new FileConverter();
	private final FileConverter pcaFileConverter = new FileConverter();
	private static final PersonalizationDataEntityInfo.PersonalizationDataIdGetter idGetter = PersonalizationDataEntityInfo.ID_GETTER;
	private static final int idPropertyId = PersonalizationDataEntityInfo.id.id;
	private static final int imagePropertyId = PersonalizationDataEntityInfo.image.id;
	private static final int pcaFilePropertyId = PersonalizationDataEntityInfo.pcaFile.id;

	public PersonalizationDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, PersonalizationDataEntityInfo.INSTANCE, boxStore);
	}

	@Override
	public final long getId(PersonalizationData entity) {
		return idGetter.getId(entity);
	}

	@Override
	public final long put(PersonalizationData entity) {
		String id = entity.getId();
		// A null value is sent with property id 0, and its converter is never called for it.
		int i = id != null ? idPropertyId : 0;
		File image = entity.getImage();
		int i2 = image != null ? imagePropertyId : 0;
		File pcaFile = entity.getPcaFile();
		int i3 = pcaFile != null ? pcaFilePropertyId : 0;
		long collect313311 = Cursor.collect313311(this.cursor, entity.getInternalId(), 3, i, id, i2, i2 != 0 ? this.imageConverter.convertToDatabaseValue(image) : null, i3, i3 != 0 ? this.pcaFileConverter.convertToDatabaseValue(pcaFile) : null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);

		// Writing the returned id back makes a later put of the same object use that row as its
		// key.
		entity.setInternalId(collect313311);

		return collect313311;
	}

	static final class CursorFactory implements io.objectbox.internal.CursorFactory<PersonalizationData> {

		@Override
		public Cursor<PersonalizationData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
			return new PersonalizationDataCursor(tx, cursor, boxStore);
		}
	}
}
