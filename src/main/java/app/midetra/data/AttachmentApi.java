/*
 * Declares a source of message attachments. Flows emit the selected media files, their URIs and a
 * per-chat AttachmentSource. Suspending calls add a selection, load albums and clear the cache or
 * the attachments. The nested companion classes are empty singletons that only back the Companion
 * fields.
 */
package app.midetra.data;

import android.net.Uri;

import app.midetra.domain.model.Album;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Вложения сообщений.
 */
public interface AttachmentApi {

    AttachmentCompanion Companion = AttachmentCompanion.INSTANCE;

    public Flow<List<Album.MediaFile>> observeSelections();

    public Flow<List<Uri>> observeUris();

    public Flow<AttachmentSource> observeSelection(String chatId);

    public Object addSelection(Album.MediaFile selection, Continuation<? super Unit> continuation);

    public Object fetchAttachments(Continuation<? super List<Album>> continuation);

    public Object clearCache(Continuation<? super Unit> continuation);

    public Object clearAttachments(Continuation<? super Unit> continuation);

    public interface AttachmentSource {

        SourceCompanion Companion = SourceCompanion.INSTANCE;

        public List<Uri> getUris();

        public List<Album.MediaFile> getFiles();

        /**
         * Maps a file to its position within this source's selection.
         */
        public int getSelectionIndex(Album.MediaFile file);

        final class SourceCompanion {
            static final SourceCompanion INSTANCE = new SourceCompanion();

            private SourceCompanion() {
            }
        }

    }

    final public class AttachmentCompanion {
        static final AttachmentCompanion INSTANCE = new AttachmentCompanion();

        private AttachmentCompanion() {
        }
    }
}
