/*
 * Pairs a connection listener with the coroutine context it belongs to, as an immutable value
 * holder. Equality and hashing cover both fields, so two instances match only when both the
 * listener and the context match.
 */
package app.zaltavan.connection;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class ClientEventAdapter {
    private final ConnectionListener listener;
    private final CoroutineContext coroutineContext;

    public final ConnectionListener getListener() {
        return this.listener;
    }

    public final CoroutineContext getCoroutineContext() {
        return this.coroutineContext;
    }

    public ClientEventAdapter(ConnectionListener listener, CoroutineContext coroutineContext) {
        this.listener = listener;
        this.coroutineContext = coroutineContext;
    }

    /**
     * Returns true at once for the same reference. Otherwise it compares both fields with
     * null-safe equality, and an object of any other type is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ClientEventAdapter) {
                ClientEventAdapter other = (ClientEventAdapter) o;
                if (Intrinsics.areEqual(listener, other.listener) && Intrinsics.areEqual(coroutineContext, other.coroutineContext)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Computes 31 times the listener hash plus the context hash, with a null field counting as 0.
     * For example, a null listener and a context hashing to 5 give 0 * 31 + 5 = 5.
     */
    @Override
    public int hashCode() {
        ConnectionListener listener = this.listener;
        int result = (listener != null ? listener.hashCode() : 0) * 31;
        CoroutineContext coroutineContext = this.coroutineContext;
        return result + (coroutineContext != null ? coroutineContext.hashCode() : 0);
    }

    /**
     * The printed label is WorldConnectionListenerContext rather than the class name, so searches
     * in log output must use that label.
     */
    @Override
    public String toString() {
        return "WorldConnectionListenerContext(listener=" + listener + ", coroutineContext=" + coroutineContext + ")";
    }
}
