/*
 * Suspending calls that send plain text or an EvvoVanTemplate request, completing with no value.
 */
package app.midetra.m.settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ChatApi {

    Object sendText(String text, Continuation<? super Unit> continuation);

    Object sendRequest(app.evvovan.EvvoVanTemplate request, Continuation<? super Unit> continuation);

}
