/*
 * Each condition method gives ObjectBoxEngine a test on one property's stored value and gets back
 * a condition handle; builder and built query share one handle, and string ranges, double between,
 * byte-array ranges and parameter aliases throw rather than work as in ObjectBox.
 */
package stubs.objectbox;

import static stubs.objectbox.ObjectBoxEngine.compare;
import static stubs.objectbox.ObjectBoxEngine.condition;
import static stubs.objectbox.ObjectBoxEngine.equalStrings;
import static stubs.objectbox.ObjectBoxEngine.lower;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the stand-in for ObjectBox's native library (see ObjectBoxEngine): QueryBuilder's native
 * methods, each condition a test of one property's stored value.
 */
@Implements(className = "io.objectbox.query.QueryBuilder")
public class ShadowQueryBuilder {
    @Implementation
    protected long nativeCreate(long storeHandle, String entityName) {
        return ObjectBoxEngine.createBuilder(storeHandle, entityName);
    }

    @Implementation
    protected void nativeDestroy(long handle) {
        // the built query keeps using the builder's conditions
    }

    /**
     * Returns the builder's own handle instead of creating a separate native query, so the built
     * query and its builder share one set of conditions and ordering.
     */
    @Implementation
    protected long nativeBuild(long handle) {
        return handle;
    }

    @Implementation
    protected long nativeLink(long handle, long storeHandle, int relationOwnerEntityId, int targetEntityId,
                              int propertyId, int relationId, boolean backlink) {
        return ObjectBoxEngine.link(handle, relationOwnerEntityId, targetEntityId, propertyId, relationId, backlink);
    }

    @Implementation
    protected void nativeOrder(long handle, int propertyId, int flags) {
        ObjectBoxEngine.order(handle, propertyId, flags);
    }

    @Implementation
    protected long nativeCombine(long handle, long condition1, long condition2, boolean combineUsingOr) {
        return ObjectBoxEngine.combine(handle, condition1, condition2, combineUsingOr);
    }

    @Implementation
    protected long nativeNull(long handle, int propertyId) {
        return condition(handle, propertyId, value -> value == null);
    }

    @Implementation
    protected long nativeNotNull(long handle, int propertyId) {
        return condition(handle, propertyId, value -> value != null);
    }

    @Implementation
    protected long nativeEqual(long handle, int propertyId, long value) {
        return condition(handle, propertyId, stored -> stored instanceof Number && compare(stored, value, true) == 0);
    }

    @Implementation
    protected long nativeNotEqual(long handle, int propertyId, long value) {
        return condition(handle, propertyId, stored -> stored instanceof Number && compare(stored, value, true) != 0);
    }

    @Implementation
    protected long nativeLess(long handle, int propertyId, long value, boolean withEqual) {
        return condition(handle, propertyId, stored -> stored instanceof Number && compare(stored, value, true) < (withEqual ? 1 : 0));
    }

    @Implementation
    protected long nativeGreater(long handle, int propertyId, long value, boolean withEqual) {
        return condition(handle, propertyId, stored -> stored instanceof Number && compare(stored, value, true) > (withEqual ? -1 : 0));
    }

    @Implementation
    protected long nativeBetween(long handle, int propertyId, long value1, long value2) {
        return condition(handle, propertyId, stored -> stored instanceof Number
                && compare(stored, value1, true) >= 0 && compare(stored, value2, true) <= 0);
    }

    @Implementation
    protected long nativeIn(long handle, int propertyId, int[] values, boolean negate) {
        long[] longs = ObjectBoxEngine.longs(values);
        return condition(handle, propertyId, stored -> stored instanceof Number && ObjectBoxEngine.in(stored, longs) != negate);
    }

    @Implementation
    protected long nativeIn(long handle, int propertyId, long[] values, boolean negate) {
        return condition(handle, propertyId, stored -> stored instanceof Number && ObjectBoxEngine.in(stored, values) != negate);
    }

    @Implementation
    protected long nativeEqual(long handle, int propertyId, String value, boolean caseSensitive) {
        return condition(handle, propertyId, stored -> equalStrings(stored, value, caseSensitive));
    }

    @Implementation
    protected long nativeNotEqual(long handle, int propertyId, String value, boolean caseSensitive) {
        return condition(handle, propertyId, stored -> stored instanceof String && !equalStrings(stored, value, caseSensitive));
    }

    @Implementation
    protected long nativeContains(long handle, int propertyId, String value, boolean caseSensitive) {
        return condition(handle, propertyId, stored -> stored instanceof String
                && lower(stored, caseSensitive).contains(lower(value, caseSensitive)));
    }

    @Implementation
    protected long nativeStartsWith(long handle, int propertyId, String value, boolean caseSensitive) {
        return condition(handle, propertyId, stored -> stored instanceof String
                && lower(stored, caseSensitive).startsWith(lower(value, caseSensitive)));
    }

    @Implementation
    protected long nativeEndsWith(long handle, int propertyId, String value, boolean caseSensitive) {
        return condition(handle, propertyId, stored -> stored instanceof String
                && lower(stored, caseSensitive).endsWith(lower(value, caseSensitive)));
    }

    @Implementation
    protected long nativeIn(long handle, int propertyId, String[] values, boolean caseSensitive) {
        return condition(handle, propertyId, stored -> {
            for (String value : values) {
                if (equalStrings(stored, value, caseSensitive)) return true;
            }
            return false;
        });
    }

    @Implementation
    protected long nativeEqual(long handle, int propertyId, byte[] value) {
        return condition(handle, propertyId, stored -> stored instanceof byte[] && java.util.Arrays.equals((byte[]) stored, value));
    }

    @Implementation
    protected long nativeLess(long handle, int propertyId, double value, boolean withEqual) {
        return condition(handle, propertyId, stored -> stored instanceof Number && compare(stored, value, true) < (withEqual ? 1 : 0));
    }

    @Implementation
    protected long nativeGreater(long handle, int propertyId, double value, boolean withEqual) {
        return condition(handle, propertyId, stored -> stored instanceof Number && compare(stored, value, true) > (withEqual ? -1 : 0));
    }

    @Implementation
    protected void nativeSetParameterAlias(long conditionHandle, String alias) {
        throw ObjectBoxEngine.unsupported("QueryBuilder.nativeSetParameterAlias");
    }

    // Not called by the app: each throws, naming itself.
    @Implementation protected long nativeLess(long handle, int propertyId, String value, boolean caseSensitive, boolean withEqual) { throw ObjectBoxEngine.unsupported("QueryBuilder.nativeLess"); }
    @Implementation protected long nativeGreater(long handle, int propertyId, String value, boolean caseSensitive, boolean withEqual) { throw ObjectBoxEngine.unsupported("QueryBuilder.nativeGreater"); }
    @Implementation protected long nativeBetween(long handle, int propertyId, double value1, double value2) { throw ObjectBoxEngine.unsupported("QueryBuilder.nativeBetween"); }
    @Implementation protected long nativeLess(long handle, int propertyId, byte[] value, boolean withEqual) { throw ObjectBoxEngine.unsupported("QueryBuilder.nativeLess"); }
    @Implementation protected long nativeGreater(long handle, int propertyId, byte[] value, boolean withEqual) { throw ObjectBoxEngine.unsupported("QueryBuilder.nativeGreater"); }
}
