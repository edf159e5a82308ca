package stubs.objectbox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the stand-in for ObjectBox's native library (see ObjectBoxEngine): NativeLibraryLoader's
 * static initializer loads libobjectbox-jni, which is served for x86-64 only; here nothing is loaded.
 */
@Implements(className = "io.objectbox.internal.NativeLibraryLoader")
public class ShadowNativeLibraryLoader {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
