/*
 * Declares attachment operations that yield AttachmentModel results: creating one from a link or a
 * media file, uploading audio or a file with a thumbnail, looking up, updating, deleting and
 * marking deleted. Only cancelUpload is synchronous. Every other method is a suspend function
 * that, called from Java, returns its value or the coroutine-suspended marker through the passed
 * Continuation.
 */
package app.midetra.data;

import app.midetra.domain.model.Album;
import app.midetra.domain.model.AttachmentModel;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.Result;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface AttachmentRepository {
    void cancelUpload(long id);

    Object createAttachment(String link, String msgId, Continuation<? super Result<AttachmentModel>> continuation);

    Object createFromMediaFile(Album.MediaFile mediaFile, String name, Continuation<? super Result<AttachmentModel>> continuation);

    Object delete(long id, Continuation<? super Unit> continuation);

    Object findAttachment(String name, Continuation<? super Result<AttachmentModel>> continuation);

    /**
     * Unlike the neighbouring lookups, this result carries an EmptyModel rather than an
     * AttachmentModel.
     */
    Object getAttachment(long id, Continuation<? super Result<EmptyModel>> continuation);

    Object getThumbnail(long id, Continuation<? super Result<AttachmentModel>> continuation);

    Object hasAttachment(long id, Continuation<? super Boolean> continuation);

    Object markDeleted(long id, Continuation<? super Unit> continuation);

    Object updateAttachment(AttachmentModel attachmentModel, Continuation<? super Unit> continuation);

    Object uploadAttachment(Album.MediaFile.AlbumAudio albumAudio, String asset, File thumbnail, String msgId, Continuation<? super Result<AttachmentModel>> continuation);

    Object uploadFile(String name, String path, File thumbnail, String text, Continuation<? super Result<AttachmentModel>> continuation);
}
