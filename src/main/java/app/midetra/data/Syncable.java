/*
 * One suspending sync call, extended by several repositories in this package.
 */
package app.midetra.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Syncable {
    Object sync(Continuation<? super Unit> continuation);
}
