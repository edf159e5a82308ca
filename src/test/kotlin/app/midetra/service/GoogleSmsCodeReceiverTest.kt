/*
 * Checks that the receiver from SmsReceiverFactory turns a retrieved-SMS broadcast into a code on
 * its events flow. A broadcast with a timeout status yields nothing, and one with a success status
 * yields the code from its message. Collection runs on the main thread, and the looper is idled so
 * both broadcasts are handled before the job is cancelled.
 */
package app.midetra.service

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.midetra.util.SmsReceiverFactory
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleSmsCodeReceiverTest {
    /**
     * Builds the intent the retriever API sends, with a Status wrapping the given status code and
     * the message text.
     */
    private fun smsBroadcast(status: Int, message: String) = Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
        .putExtra(SmsRetriever.EXTRA_STATUS, Status(status))
        .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message)

    @Test
    fun theCodeOfARetrievedSmsReachesTheCodeSource() {
        val codes = mutableListOf<String>()
        // Collected as a view model collects it: on the main thread, where the broadcast arrives.
        val job = GlobalScope.launch(Dispatchers.Main.immediate) {
            SmsReceiverFactory().createReceiver().events().collect { codes += it }
        }
        val context = RuntimeEnvironment.getApplication()
        context.sendBroadcast(smsBroadcast(CommonStatusCodes.TIMEOUT, "<#> Your code: 111111\nFA+9qCX9VSu"))
        context.sendBroadcast(smsBroadcast(CommonStatusCodes.SUCCESS, "<#> Your code: 482913\nFA+9qCX9VSu"))
        // The broadcasts wait in the main looper's queue; idling it delivers both to the receiver
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        job.cancel()

        assertEquals(listOf("482913"), codes)
    }
}
