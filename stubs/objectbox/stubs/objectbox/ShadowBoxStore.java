package stubs.objectbox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Part of the stand-in for ObjectBox's native library (see ObjectBoxEngine): BoxStore's native methods. */
@Implements(className = "io.objectbox.BoxStore")
public class ShadowBoxStore {
    @Implementation
    protected static String nativeGetVersion() {
        return "2.9.1 (ObjectBox stand-in)";
    }

    @Implementation
    protected static long nativeCreateWithFlatOptions(byte[] options, byte[] model) {
        return ObjectBoxEngine.createStore(options, model);
    }

    @Implementation
    protected static void nativeDelete(long store) {
        ObjectBoxEngine.deleteStore(store);
    }

    @Implementation
    protected static boolean nativeIsReadOnly(long store) {
        // Always false in this stub, even for a store that the real library opened read-only.
        return false;
    }

    @Implementation
    protected static long nativeBeginTx(long store) {
        return ObjectBoxEngine.beginTx(store, false);
    }

    @Implementation
    protected static long nativeBeginReadTx(long store) {
        return ObjectBoxEngine.beginTx(store, true);
    }

    @Implementation
    protected static int nativeRegisterEntityClass(long store, String entityName, Class<?> entityClass) {
        return ObjectBoxEngine.registerEntityClass(store, entityName, entityClass);
    }

    /**
     * The stub ignores these arguments, while the real native call registers the converter for the
     * property.
     */
    @Implementation
    protected static void nativeRegisterCustomType(long store, int entityId, int propertyId, String propertyName,
                                                   Class<?> converterClass, Class<?> customType) {
        // converters are taken from the entity's EntityInfo when its objects are first built
    }

    @Implementation
    protected static void nativeSetDbExceptionListener(long store, io.objectbox.exception.DbExceptionListener listener) {
        // the stand-in raises its errors as Java exceptions where they occur
    }

    /**
     * The stub ignores the flags instead of applying them to the store.
     */
    @Implementation
    protected static void nativeSetDebugFlags(long store, int debugFlags) {
    }

    /**
     * Always 0 in this stub; the real call cleans stale read transactions and returns their count.
     */
    @Implementation
    protected static int nativeCleanStaleReadTransactions(long store) {
        return 0;
    }

    // Not called by the app: each throws, naming itself.
    @Implementation protected static void testUnalignedMemoryAccess() { throw ObjectBoxEngine.unsupported("BoxStore.testUnalignedMemoryAccess"); }
    @Implementation protected static void nativeDropAllData(long store) { throw ObjectBoxEngine.unsupported("BoxStore.nativeDropAllData"); }
    @Implementation protected static String nativeDiagnose(long store) { throw ObjectBoxEngine.unsupported("BoxStore.nativeDiagnose"); }
    @Implementation protected String nativeStartObjectBrowser(long store, String urlPath, int port) { throw ObjectBoxEngine.unsupported("BoxStore.nativeStartObjectBrowser"); }
    @Implementation protected boolean nativeStopObjectBrowser(long store) { throw ObjectBoxEngine.unsupported("BoxStore.nativeStopObjectBrowser"); }
    @Implementation protected static boolean nativeIsObjectBrowserAvailable() { throw ObjectBoxEngine.unsupported("BoxStore.nativeIsObjectBrowserAvailable"); }
    @Implementation protected long nativeSizeOnDisk(long store) { throw ObjectBoxEngine.unsupported("BoxStore.nativeSizeOnDisk"); }
    @Implementation protected long nativeValidate(long store, long pageLimit, boolean checkLeafLevel) { throw ObjectBoxEngine.unsupported("BoxStore.nativeValidate"); }
    @Implementation protected static int nativeGetSupportedSync() { throw ObjectBoxEngine.unsupported("BoxStore.nativeGetSupportedSync"); }
    @Implementation protected long nativePanicModeRemoveAllObjects(long store, int entityId) { throw ObjectBoxEngine.unsupported("BoxStore.nativePanicModeRemoveAllObjects"); }
}
