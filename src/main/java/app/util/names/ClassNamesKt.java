package app.util.names;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

/**
 * Caches each class's full name in a concurrent map, so lookups from any thread are allowed.
 */
public final class ClassNamesKt {
    private static final Map<KClass<?>, String> cache = new ConcurrentHashMap();

    public static final String getFullName(KClass<?> $this$fullName) {
        Intrinsics.checkNotNullParameter($this$fullName, "$this$getFullName");
        String cached = cache.get($this$fullName);
        // On a miss the name is computed and stored; two racing threads may both compute it, and
        // the same value is written twice.
        return cached == null ? computeFullName($this$fullName) : cached;
    }

    public static final String computeFullName(KClass<?> $this$saveCache) {
        String name = kotlin.jvm.JvmClassMappingKt.getJavaClass($this$saveCache).getName();
        Map map = cache;
        Intrinsics.checkNotNullExpressionValue(name, "name");
        map.put($this$saveCache, name);
        return name;
    }
}
