/*
 * Receives SMS Retriever broadcasts, pulls a numeric code out of each successfully retrieved
 * message and publishes it through a process-wide flow that callers read via observeSmsCode.
 * fillTestCode pushes a fixed code into the same flow.
 */
package app.midetra.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNot

class GoogleSmsCodeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            if (extras != null) {
                val status = extras.get(SmsRetriever.EXTRA_STATUS) as Status
                when (status.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        // The code is the digits after ": " at the end of the first line
                        val regex = Regex("^.*:\\s+(\\d+)\\n.*$")
                        (extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String).let {
                            // Without multiline mode, ^ and $ anchor to the whole message, so any
                            // lines beyond the second stop the match and nothing is published.
                            regex.find(it)?.groupValues?.getOrNull(1)?.let { code ->
                                smsCodeFlow.value = code
                                // Resetting to blank makes a later identical code a new value,
                                // since a StateFlow ignores assignments equal to its current one.
                                // The blank itself is filtered out by observeSmsCode.
                                smsCodeFlow.value = ""
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private val smsCodeFlow = MutableStateFlow("")

        fun fillTestCode() {
            smsCodeFlow.value = "1111"
        }
        fun observeSmsCode(): Flow<String> = smsCodeFlow.filterNot(String::isBlank)
    }
}
