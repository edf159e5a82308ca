/*
 * nativeFindStrings and nativeFindNumber go to ObjectBoxEngine with their arguments unchanged;
 * every other PropertyQuery native method throws, so typed array finds, sums, averages, minimum,
 * maximum and count give no result here as they would in ObjectBox.
 */
package stubs.objectbox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Part of the stand-in for ObjectBox's native library (see ObjectBoxEngine): PropertyQuery's native methods. */
@Implements(className = "io.objectbox.query.PropertyQuery")
public class ShadowPropertyQuery {
    @Implementation
    protected String[] nativeFindStrings(long handle, long cursorHandle, int propertyId, boolean distinct,
                                         boolean distinctNoCase, boolean enableNull, String nullValue) {
        return ObjectBoxEngine.findStrings(handle, cursorHandle, propertyId, distinct, distinctNoCase, enableNull, nullValue);
    }

    @Implementation
    protected Object nativeFindNumber(long handle, long cursorHandle, int propertyId, boolean unique, boolean distinct,
                                      boolean enableNull, long nullValue, float nullValueFloat, double nullValueDouble) {
        return ObjectBoxEngine.findNumber(handle, cursorHandle, propertyId, unique, distinct, enableNull,
                nullValue, nullValueFloat, nullValueDouble);
    }

    // Not called by the app: each throws, naming itself.
    @Implementation protected long[] nativeFindLongs(long handle, long cursorHandle, int propertyId, boolean distinct, boolean enableNull, long nullValue) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeFindLongs"); }
    @Implementation protected int[] nativeFindInts(long handle, long cursorHandle, int propertyId, boolean distinct, boolean enableNull, int nullValue) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeFindInts"); }
    @Implementation protected short[] nativeFindShorts(long handle, long cursorHandle, int propertyId, boolean distinct, boolean enableNull, short nullValue) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeFindShorts"); }
    @Implementation protected char[] nativeFindChars(long handle, long cursorHandle, int propertyId, boolean distinct, boolean enableNull, char nullValue) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeFindChars"); }
    @Implementation protected byte[] nativeFindBytes(long handle, long cursorHandle, int propertyId, boolean distinct, boolean enableNull, byte nullValue) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeFindBytes"); }
    @Implementation protected float[] nativeFindFloats(long handle, long cursorHandle, int propertyId, boolean distinct, boolean enableNull, float nullValue) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeFindFloats"); }
    @Implementation protected double[] nativeFindDoubles(long handle, long cursorHandle, int propertyId, boolean distinct, boolean enableNull, double nullValue) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeFindDoubles"); }
    @Implementation protected String nativeFindString(long handle, long cursorHandle, int propertyId, boolean unique, boolean distinct, boolean distinctCase, boolean enableNull, String nullValue) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeFindString"); }
    @Implementation protected long nativeSum(long handle, long cursorHandle, int propertyId) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeSum"); }
    @Implementation protected double nativeSumDouble(long handle, long cursorHandle, int propertyId) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeSumDouble"); }
    @Implementation protected long nativeMax(long handle, long cursorHandle, int propertyId) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeMax"); }
    @Implementation protected double nativeMaxDouble(long handle, long cursorHandle, int propertyId) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeMaxDouble"); }
    @Implementation protected long nativeMin(long handle, long cursorHandle, int propertyId) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeMin"); }
    @Implementation protected double nativeMinDouble(long handle, long cursorHandle, int propertyId) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeMinDouble"); }
    @Implementation protected double nativeAvg(long handle, long cursorHandle, int propertyId) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeAvg"); }
    @Implementation protected long nativeAvgLong(long handle, long cursorHandle, int propertyId) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeAvgLong"); }
    @Implementation protected long nativeCount(long handle, long cursorHandle, int propertyId, boolean distinct) { throw ObjectBoxEngine.unsupported("PropertyQuery.nativeCount"); }
}
