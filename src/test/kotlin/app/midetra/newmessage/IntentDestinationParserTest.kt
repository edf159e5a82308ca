package app.midetra.newmessage

import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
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
        val text = IntentDestinationParser.INSTANCE.parse(context, shareIntent(ClipData.newPlainText("note", "hello there")))
        assertEquals("hello there", (text as MessageDestination.TextDestination).text)

        val link = ClipData(ClipDescription("link", arrayOf(ClipDescription.MIMETYPE_TEXT_URILIST)), ClipData.Item("ignored"))
        val uri = IntentDestinationParser.INSTANCE.parse(context, shareIntent(link))
        // A shared link is sent as its subject and text.
        assertEquals("Island https://example.org/i/1", (uri as MessageDestination.TextDestination).text)
    }

    @Test
    fun anIntentWithoutItemsGivesNoDestination() {
        assertNull(IntentDestinationParser.INSTANCE.parse(context, shareIntent(null)))
    }
}
