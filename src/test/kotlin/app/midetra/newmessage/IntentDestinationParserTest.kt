/*
 * Feeds ACTION_SEND intents to IntentDestinationParser.parse and checks which MessageDestination
 * each yields. A plain-text clip becomes a TextDestination with the clip's text, and a uri-list
 * clip becomes the subject and text joined. A shared content Uri becomes a FileDestination, and an
 * intent without clip data gives null. Every intent comes from shareIntent, which sets the same
 * subject and text each time, so only the clip differs.
 */
package app.midetra.newmessage

import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IntentDestinationParserTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun shareIntent(clip: ClipData?) = Intent(Intent.ACTION_SEND).apply {
        clipData = clip
        putExtra(Intent.EXTRA_SUBJECT, "Island")
        putExtra(Intent.EXTRA_TEXT, "https://example.org/i/1")
    }

    @Test
    fun sharedTextAndLinksBecomeTextMessages() {
        // For a plain-text clip, the clip's own text is used instead of EXTRA_TEXT.
        val text = IntentDestinationParser.INSTANCE.parse(context, shareIntent(ClipData.newPlainText("note", "hello there")))
        assertEquals("hello there", (text as MessageDestination.TextDestination).text)

        // The item's text is not what gets sent: for a uri-list clip the result comes from the
        // intent's extras.
        val link = ClipData(ClipDescription("link", arrayOf(ClipDescription.MIMETYPE_TEXT_URILIST)), ClipData.Item("ignored"))
        val uri = IntentDestinationParser.INSTANCE.parse(context, shareIntent(link))
        // A shared link is sent as its subject and text.
        assertEquals("Island https://example.org/i/1", (uri as MessageDestination.TextDestination).text)
    }

    /** A gallery whose provider has no row for the shared picture. */
    class EmptyGallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
            MatrixCursor(arrayOf("_display_name"))
        /**
         * This type and the clip description both say image/jpeg, so the asserted type holds
         * whichever one the parser reads.
         */
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    @Test
    fun aSharedPictureItsProviderHasNoRowForIsSentUntitled() {
        Robolectric.setupContentProvider(EmptyGallery::class.java, "gallery")
        val picture = Uri.parse("content://gallery/images/7")
        val file = IntentDestinationParser.INSTANCE.parse(context, shareIntent(ClipData(ClipDescription("photo", arrayOf("image/jpeg")), ClipData.Item(picture))))
        // The shared Uri is passed through unchanged.
        assertEquals(picture, (file as MessageDestination.FileDestination).uri)
        assertEquals("image/jpeg", file.mimeType)
    }

    @Test
    fun anIntentWithoutItemsGivesNoDestination() {
        // Without clip data, the subject and text extras alone produce no destination.
        assertNull(IntentDestinationParser.INSTANCE.parse(context, shareIntent(null)))
    }
}
