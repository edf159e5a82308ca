/*
 * Transaction state lives in ObjectBoxEngine's Tx record.
 */
package stubs.objectbox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Part of the stand-in for ObjectBox's native library (see ObjectBoxEngine): Transaction's native methods. */
@Implements(className = "io.objectbox.Transaction")
public class ShadowTransaction {
    @Implementation
    protected void nativeDestroy(long tx) {
        ObjectBoxEngine.destroyTx(tx);
    }

    @Implementation
    protected int[] nativeCommit(long tx) {
        return ObjectBoxEngine.commit(tx);
    }

    @Implementation
    protected void nativeAbort(long tx) {
        ObjectBoxEngine.abort(tx);
    }

    /**
     * Leaves the transaction as it is, where the native library resets it.
     */
    @Implementation
    protected void nativeReset(long tx) {
    }

    @Implementation
    protected void nativeRecycle(long tx) {
        ObjectBoxEngine.<ObjectBoxEngine.Tx>get(tx).recycled = true;
    }

    @Implementation
    protected void nativeRenew(long tx) {
        ObjectBoxEngine.<ObjectBoxEngine.Tx>get(tx).recycled = false;
    }

    @Implementation
    protected long nativeCreateCursor(long tx, String entityName, Class<?> entityClass) {
        return ObjectBoxEngine.createCursor(tx, entityName);
    }

    @Implementation
    protected boolean nativeIsActive(long tx) {
        return ObjectBoxEngine.<ObjectBoxEngine.Tx>get(tx).active;
    }

    @Implementation
    protected boolean nativeIsOwnerThread(long tx) {
        return ObjectBoxEngine.<ObjectBoxEngine.Tx>get(tx).owner == Thread.currentThread();
    }

    @Implementation
    protected boolean nativeIsRecycled(long tx) {
        return ObjectBoxEngine.<ObjectBoxEngine.Tx>get(tx).recycled;
    }

    @Implementation
    protected boolean nativeIsReadOnly(long tx) {
        return ObjectBoxEngine.<ObjectBoxEngine.Tx>get(tx).readOnly;
    }

    // Not called by the app: each throws, naming itself.
    @Implementation protected long nativeCreateKeyValueCursor(long tx) { throw ObjectBoxEngine.unsupported("Transaction.nativeCreateKeyValueCursor"); }
}
