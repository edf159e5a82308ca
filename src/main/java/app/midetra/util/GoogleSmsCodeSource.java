/*
 * Delivers SMS verification codes through Google's SMS Retriever. start asks the retriever client
 * to begin listening, and events exposes the codes as a Flow from GoogleSmsCodeReceiver.
 */
package app.midetra.util;

import android.content.Context;

import app.midetra.m.session.NetworkEvents;
import app.midetra.service.GoogleSmsCodeReceiver;

import kotlinx.coroutines.flow.Flow;

public final class GoogleSmsCodeSource implements NetworkEvents {
   public void start(Context context) {
      com.google.android.gms.auth.api.phone.SmsRetriever.getClient(context).startSmsRetriever();
   }

   public Flow<String> events() {
      if (kotlin.text.StringsKt.equals("prodGoogle", "dev", true)) {
         GoogleSmsCodeReceiver.Companion.fillTestCode();
      }

      // Returns the receiver's shared flow; this class keeps no state of its own.
      return GoogleSmsCodeReceiver.Companion.observeSmsCode();
   }
}
