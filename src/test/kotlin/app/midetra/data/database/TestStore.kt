/*
 * Opens the app's ObjectBox model in a new temporary folder and wraps its boxes in DatabaseBoxes
 * for tests. Tests must call open before using store or boxes, since both are lateinit, and must
 * call close afterwards. Each open makes its own folder, so no data passes from one test to the
 * next.
 */
package app.midetra.data.database

import app.midetra.data.model.AdvertData
import app.midetra.data.model.AttachmentData
import app.midetra.data.model.AvatarAsset
import app.midetra.data.model.AvatarData
import app.midetra.data.model.AvatarSceneData
import app.midetra.data.model.AvatarStateData
import app.midetra.data.model.AvatarTrackData
import app.midetra.data.model.BuildTemplateData
import app.midetra.data.model.Conversation
import app.midetra.data.model.DraftMessageData
import app.midetra.data.model.Message
import app.midetra.data.model.MessageQuote
import app.midetra.data.model.NotificationData
import app.midetra.data.model.ObjectBoxModel
import app.midetra.data.model.PersonalizationData
import app.midetra.data.model.Sticker
import app.midetra.data.model.StickerAsset
import app.midetra.data.model.StickerOrder
import app.midetra.data.model.User
import app.midetra.data.model.WorldData
import app.midetra.data.model.WorldTemplateData
import io.objectbox.BoxStore
import java.io.File
import java.nio.file.Files

/**
 * The app's ObjectBox store opened in a temporary folder, with DatabaseBoxes over it (under
 * Robolectric, on the stand-in for ObjectBox's native library in stubs/objectbox).
 */
class TestStore {
    /**
     * The folder that open creates, and that close deletes together with the database files.
     */
    private lateinit var dir: File
    lateinit var store: BoxStore
    lateinit var boxes: DatabaseBoxes

    fun open() {
        // A unique temporary directory for each open keeps stores from sharing or reusing files.
        dir = Files.createTempDirectory("objectbox").toFile()
        // The app's own generated model, so the tests work on the same entity layout the app uses.
        store = ObjectBoxModel.buildModel().directory(dir).build()
        // The boxes are passed by position, so their order here has to match DatabaseBoxes'
        // constructor.
        boxes = DatabaseBoxes(
            store, store.boxFor(Conversation::class.java), store.boxFor(User::class.java),
            store.boxFor(PersonalizationData::class.java), store.boxFor(Message::class.java),
            store.boxFor(AttachmentData::class.java), store.boxFor(AvatarData::class.java),
            store.boxFor(AvatarAsset::class.java), store.boxFor(Sticker::class.java),
            store.boxFor(StickerAsset::class.java), store.boxFor(StickerOrder::class.java),
            store.boxFor(MessageQuote::class.java), store.boxFor(AvatarSceneData::class.java),
            store.boxFor(AvatarTrackData::class.java), store.boxFor(AvatarStateData::class.java),
            store.boxFor(DraftMessageData::class.java), store.boxFor(WorldTemplateData::class.java),
            store.boxFor(NotificationData::class.java), store.boxFor(WorldData::class.java),
            store.boxFor(BuildTemplateData::class.java), store.boxFor(AdvertData::class.java),
        )
    }

    fun close() {
        // Guarded so that close after an open that never happened, or that failed before the store
        // was built, does nothing instead of throwing on an uninitialized lateinit.
        if (::store.isInitialized) {
            // ObjectBox only deletes the files of a closed store, so close has to come before
            // deleteAllFiles.
            store.close()
            store.deleteAllFiles()
            // Removes the temporary folder itself, together with anything deleteAllFiles left
            // behind.
            dir.deleteRecursively()
        }
    }
}
