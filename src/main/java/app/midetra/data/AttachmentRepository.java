package app.midetra.data;

import app.midetra.domain.model.Album;
import app.midetra.domain.model.AttachmentModel;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.Result;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Manages attachments by numeric id or by string key. Upload, create and lookup calls return
 * Result, so failures come back as values.
 */
public interface AttachmentRepository {
    /**
     * This call is synchronous and does not suspend, so it can be made from non-coroutine code.
     */
    void cancelUpload(long j);

    Object createAttachment(String str, String str2, Continuation<? super Result<AttachmentModel>> continuation);

    Object createFromMediaFile(Album.MediaFile mediaFile, String str, Continuation<? super Result<AttachmentModel>> continuation);

    Object delete(long j, Continuation<? super Unit> continuation);

    Object findAttachment(String str, Continuation<? super Result<AttachmentModel>> continuation);

    Object getAttachment(long j, Continuation<? super Result<EmptyModel>> continuation);

    Object getThumbnail(long j, Continuation<? super Result<AttachmentModel>> continuation);

    Object hasAttachment(long j, Continuation<? super Boolean> continuation);

    /**
     * Kept apart from delete, which allows a soft removal.
     */
    Object markDeleted(long j, Continuation<? super Unit> continuation);

    Object updateAttachment(AttachmentModel attachmentModel, Continuation<? super Unit> continuation);

    Object uploadAttachment(Album.MediaFile.AlbumAudio albumAudio, String str, File file, String str2, Continuation<? super Result<AttachmentModel>> continuation);

    Object uploadFile(String str, String str2, File file, String str3, Continuation<? super Result<AttachmentModel>> continuation);
}
