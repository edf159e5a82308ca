/*
 * Caches the Java binary class name of each Kotlin class in a concurrent map. getFullName returns
 * the cached entry or calls computeFullName, which resolves the name through the backing Java
 * class and stores it. Two threads that miss at once both compute and store the same value.
 */
package app.util.names;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public final class ClassNamesKt {
    private static final Map<KClass<?>, String> cache = new ConcurrentHashMap();

    public static final String getFullName(KClass<?> kClass) {
        Intrinsics.checkNotNullParameter(kClass, "$this$getFullName");
        String cached = cache.get(kClass);
        return cached == null ? computeFullName(kClass) : cached;
    }

    public static final String computeFullName(KClass<?> kClass) {
        String name = kotlin.jvm.JvmClassMappingKt.getJavaClass(kClass).getName();
        Intrinsics.checkNotNullExpressionValue(name, "name");
        cache.put(kClass, name);
        return name;
    }
}
