/*
 * Writes AttachmentData entities into ObjectBox storage; the nested factory creates one cursor per
 * transaction, and each cursor has its own FileConverter and MimeTypeConverter. put spreads the
 * eleven fields over two native collect calls. The first call takes the converted file and three
 * strings. The second takes additionalInfo, the converted media type, the five numeric fields and
 * the key, and the key the database returns is then written into the entity's id.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;
import app.midetra.data.database.MimeTypeConverter;

import io.magic.common.MediaType2;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.io.File;

public final class AttachmentDataCursor extends Cursor<AttachmentData> {
    static final class AttachmentDataCursorFactory implements io.objectbox.internal.CursorFactory<AttachmentData> {
        @Override
        public Cursor<AttachmentData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AttachmentDataCursor(tx, cursor, boxStore);
        }
    }


    private static final AttachmentDataEntityInfo.AttachmentDataIdGetter idProperty = AttachmentDataEntityInfo.idGetter;

    private static final int fileColumn = AttachmentDataEntityInfo.fileProperty.id;
    private static final int durationColumn = AttachmentDataEntityInfo.durationProperty.id;
    private static final int nameColumn = AttachmentDataEntityInfo.nameProperty.id;
    private static final int fileUrlColumn = AttachmentDataEntityInfo.fileUrlProperty.id;
    private static final int expireTimeColumn = AttachmentDataEntityInfo.expireTimeProperty.id;
    private static final int widthColumn = AttachmentDataEntityInfo.widthProperty.id;
    private static final int heightColumn = AttachmentDataEntityInfo.heightProperty.id;
    private static final int thumbnailUrlColumn = AttachmentDataEntityInfo.thumbnailUrlProperty.id;
    private static final int additionalInfoColumn = AttachmentDataEntityInfo.additionalInfoProperty.id;
    private static final int mimetypeColumn = AttachmentDataEntityInfo.mimetypeProperty.id;
    private static final int isInProgressColumn = AttachmentDataEntityInfo.isInProgressProperty.id;


    /**
     * Converts the File into its stored column value; put calls it only when the file is not null.
     */
    private final FileConverter fileConverter = new FileConverter();

    private final MimeTypeConverter mimeTypeConverter = new MimeTypeConverter();

    public AttachmentDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AttachmentDataEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public final long getId(AttachmentData entity) {
        return idProperty.getId(entity);
    }

    @Override
    public final long put(AttachmentData entity) {
        File file = entity.getFile();
        // A column id of 0 marks a value as absent, and for that slot the conversion is skipped
        // and null is passed instead.
        int file2 = file != null ? fileColumn : 0;
        String name = entity.getName();
        int name2 = name != null ? nameColumn : 0;
        String fileUrl = entity.getFileUrl();
        int fileUrl2 = fileUrl != null ? fileUrlColumn : 0;
        String thumbnailUrl = entity.getThumbnailUrl();
        int thumbnailUrl2 = thumbnailUrl != null ? thumbnailUrlColumn : 0;
        // Flag 1 starts the put with key 0; the record is not complete until the second collect
        // call passes flag 2.
        collect400000(cursor, 0, 1, file2, file2 != 0 ? this.fileConverter.convertToDatabaseValue(file) : null, name2, name, fileUrl2, fileUrl, thumbnailUrl2, thumbnailUrl);
        String additionalInfo = entity.getAdditionalInfo();
        int additionalInfo2 = additionalInfo != null ? additionalInfoColumn : 0;
        MediaType2 mimetype = entity.getMimetype();
        int mimetype2 = mimetype != null ? mimetypeColumn : 0;
        // isInProgress is stored as 1 or 0 in a numeric slot. The entity's current id is passed as
        // the key, so 0 asks ObjectBox for a new record.
        long collect313311 = collect313311(cursor, entity.getId(), 2, additionalInfo2, additionalInfo, mimetype2, mimetype2 != 0 ? this.mimeTypeConverter.convertToDatabaseValue(mimetype) : null, 0, null, 0, null, durationColumn, entity.getDuration(), expireTimeColumn, entity.getExpireTime(), widthColumn, entity.getWidth(), heightColumn, entity.getHeight(), isInProgressColumn, entity.isInProgress() ? 1 : 0, 0, 0, 0, 0.0f, 0, 0.0d);
        // Storing the returned key on the entity lets getIdString and later puts see the assigned
        // id.
        entity.setId(collect313311);
        return collect313311;
    }


}
