/*
 * Each Cursor native method the app uses is passed to the static ObjectBoxEngine with its cursor
 * handle, so the engine holds all state; the one unused method throws instead of working as in
 * ObjectBox.
 */
package stubs.objectbox;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the stand-in for ObjectBox's native library (see ObjectBoxEngine): Cursor's native methods,
 * which the generated Cursors call to write objects (collect*) and Box calls to read them.
 */
@Implements(className = "io.objectbox.Cursor")
public class ShadowCursor {
    @Implementation
    protected void nativeDestroy(long cursor) {
        ObjectBoxEngine.release(cursor);
    }

    @Implementation
    protected static boolean nativeDeleteEntity(long cursor, long key) {
        return ObjectBoxEngine.delete(cursor, key);
    }

    @Implementation
    protected void nativeDeleteAll(long cursor) {
        ObjectBoxEngine.deleteAll(cursor);
    }

    @Implementation
    protected static boolean nativeSeek(long cursor, long key) {
        return ObjectBoxEngine.seek(cursor, key);
    }

    @Implementation
    protected List<Object> nativeGetAllEntities(long cursor) {
        return ObjectBoxEngine.getAll(cursor);
    }

    @Implementation
    protected static Object nativeGetEntity(long cursor, long key) {
        return ObjectBoxEngine.getEntity(cursor, key);
    }

    @Implementation
    protected static Object nativeNextEntity(long cursor) {
        return ObjectBoxEngine.next(cursor);
    }

    @Implementation
    protected static Object nativeFirstEntity(long cursor) {
        return ObjectBoxEngine.first(cursor);
    }

    @Implementation
    protected long nativeCount(long cursor, long maxCountOrZero) {
        return ObjectBoxEngine.count(cursor, maxCountOrZero);
    }

    /**
     * Only returns 0; the cursor is not renewed here as the native library would renew it.
     */
    @Implementation
    protected long nativeRenew(long cursor) {
        return 0;
    }

    @Implementation
    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return ObjectBoxEngine.collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2,
                idStr3, valueStr3, idBA1, valueBA1, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                idInt1, (long) valueInt1, idInt2, (long) valueInt2, idInt3, (long) valueInt3,
                idFloat1, valueFloat1, idDouble1, valueDouble1);
    }

    @Implementation
    protected static long collect430000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4,
                                        int idBA1, byte[] valueBA1, int idBA2, byte[] valueBA2,
                                        int idBA3, byte[] valueBA3) {
        return ObjectBoxEngine.collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2,
                idStr3, valueStr3, idStr4, valueStr4, idBA1, valueBA1, idBA2, valueBA2, idBA3, valueBA3);
    }

    @Implementation
    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return ObjectBoxEngine.collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2,
                idStr3, valueStr3, idStr4, valueStr4);
    }

    @Implementation
    protected static long collect002033(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idFloat1, float valueFloat1, int idFloat2, float valueFloat2,
                                        int idFloat3, float valueFloat3, int idDouble1, double valueDouble1,
                                        int idDouble2, double valueDouble2, int idDouble3, double valueDouble3) {
        return ObjectBoxEngine.collect(cursor, keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2,
                idFloat1, valueFloat1, idFloat2, valueFloat2, idFloat3, valueFloat3,
                idDouble1, valueDouble1, idDouble2, valueDouble2, idDouble3, valueDouble3);
    }

    @Implementation
    protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return ObjectBoxEngine.collect(cursor, keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2,
                idLong3, valueLong3, idLong4, valueLong4);
    }

    @Implementation
    protected int nativePropertyId(long cursor, String propertyName) {
        return ObjectBoxEngine.propertyId(cursor, propertyName);
    }

    @Implementation
    protected List<Object> nativeGetBacklinkEntities(long cursor, int entityId, int propertyId, long key) {
        return ObjectBoxEngine.backlinkEntities(cursor, entityId, propertyId, key);
    }

    @Implementation
    protected long[] nativeGetBacklinkIds(long cursor, int entityId, int propertyId, long key) {
        return ObjectBoxEngine.backlinkIds(cursor, entityId, propertyId, key);
    }

    @Implementation
    protected List<Object> nativeGetRelationEntities(long cursor, int sourceEntityId, int relationId, long key, boolean backlink) {
        return ObjectBoxEngine.relationEntities(cursor, sourceEntityId, relationId, key, backlink);
    }

    @Implementation
    protected long[] nativeGetRelationIds(long cursor, int sourceEntityId, int relationId, long key, boolean backlink) {
        return ObjectBoxEngine.relationIds(cursor, sourceEntityId, relationId, key, backlink);
    }

    @Implementation
    protected void nativeModifyRelations(long cursor, int relationId, long key, long[] targetKeys, boolean remove) {
        ObjectBoxEngine.modifyRelations(cursor, relationId, key, targetKeys, remove);
    }

    @Implementation
    protected void nativeModifyRelationsSingle(long cursor, int relationId, long key, long targetKey, boolean remove) {
        ObjectBoxEngine.modifyRelations(cursor, relationId, key, new long[]{targetKey}, remove);
    }

    @Implementation
    protected void nativeSetBoxStoreForEntities(long cursor, Object boxStore) {
        ObjectBoxEngine.setBoxStore(cursor, boxStore);
    }

    @Implementation
    protected long nativeGetCursorFor(long cursor, int entityId) {
        return ObjectBoxEngine.cursorFor(cursor, entityId);
    }

    // Not called by the app: each throws, naming itself.
    @Implementation protected static long nativeLookupKeyUsingIndex(long cursor, int propertyId, String value) { throw ObjectBoxEngine.unsupported("Cursor.nativeLookupKeyUsingIndex"); }
}
