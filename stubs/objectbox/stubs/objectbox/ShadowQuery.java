/*
 * Query's native finds, count and remove go to ObjectBoxEngine, and every parameter setter throws
 * instead of changing the query as in ObjectBox.
 */
package stubs.objectbox;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Part of the stand-in for ObjectBox's native library (see ObjectBoxEngine): Query's native methods. */
@Implements(className = "io.objectbox.query.Query")
public class ShadowQuery {
    @Implementation
    protected void nativeDestroy(long handle) {
        // A query handle here is the builder's own handle, because ShadowQueryBuilder.nativeBuild
        // returns its argument, so this release frees the builder's conditions.
        ObjectBoxEngine.release(handle);
    }

    @Implementation
    protected Object nativeFindFirst(long handle, long cursorHandle) {
        return ObjectBoxEngine.findFirst(handle, cursorHandle);
    }

    @Implementation
    protected Object nativeFindUnique(long handle, long cursorHandle) {
        return ObjectBoxEngine.findUnique(handle, cursorHandle);
    }

    @Implementation
    protected List<Object> nativeFind(long handle, long cursorHandle, long offset, long limit) {
        return ObjectBoxEngine.find(handle, cursorHandle, offset, limit);
    }

    @Implementation
    protected long[] nativeFindIds(long handle, long cursorHandle, long offset, long limit) {
        return ObjectBoxEngine.findIds(handle, cursorHandle, offset, limit);
    }

    @Implementation
    protected long nativeCount(long handle, long cursorHandle) {
        return ObjectBoxEngine.queryCount(handle, cursorHandle);
    }

    @Implementation
    protected long nativeRemove(long handle, long cursorHandle) {
        return ObjectBoxEngine.queryRemove(handle, cursorHandle);
    }

    @Implementation
    protected String nativeToString(long handle) {
        // Gives a fixed label and the handle rather than a description of the query's conditions.
        return "Query (ObjectBox stand-in) " + handle;
    }

    // Not called by the app: each throws, naming itself.
    @Implementation protected String nativeDescribeParameters(long handle) { throw ObjectBoxEngine.unsupported("Query.nativeDescribeParameters"); }
    @Implementation protected void nativeSetParameter(long handle, int entityId, int propertyId, String alias, String value) { throw ObjectBoxEngine.unsupported("Query.nativeSetParameter"); }
    @Implementation protected void nativeSetParameter(long handle, int entityId, int propertyId, String alias, long value) { throw ObjectBoxEngine.unsupported("Query.nativeSetParameter"); }
    @Implementation protected void nativeSetParameters(long handle, int entityId, int propertyId, String alias, int[] values) { throw ObjectBoxEngine.unsupported("Query.nativeSetParameters"); }
    @Implementation protected void nativeSetParameters(long handle, int entityId, int propertyId, String alias, long[] values) { throw ObjectBoxEngine.unsupported("Query.nativeSetParameters"); }
    @Implementation protected void nativeSetParameters(long handle, int entityId, int propertyId, String alias, long value1, long value2) { throw ObjectBoxEngine.unsupported("Query.nativeSetParameters"); }
    @Implementation protected void nativeSetParameter(long handle, int entityId, int propertyId, String alias, double value) { throw ObjectBoxEngine.unsupported("Query.nativeSetParameter"); }
    @Implementation protected void nativeSetParameters(long handle, int entityId, int propertyId, String alias, double value1, double value2) { throw ObjectBoxEngine.unsupported("Query.nativeSetParameters"); }
    @Implementation protected void nativeSetParameters(long handle, int entityId, int propertyId, String alias, String[] values) { throw ObjectBoxEngine.unsupported("Query.nativeSetParameters"); }
    @Implementation protected void nativeSetParameter(long handle, int entityId, int propertyId, String alias, byte[] value) { throw ObjectBoxEngine.unsupported("Query.nativeSetParameter"); }
}
