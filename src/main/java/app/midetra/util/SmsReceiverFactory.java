/*
 * Supplies the SMS code receiver, a new GoogleSmsCodeSource on each call.
 */
package app.midetra.util;

import app.midetra.m.session.NetworkEvents;
import app.midetra.util.providers.LocalStoreBinding;

public final class SmsReceiverFactory implements LocalStoreBinding {
   public NetworkEvents createReceiver() {
      return new GoogleSmsCodeSource();
   }
}
