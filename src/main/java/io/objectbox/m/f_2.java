/*
 * Process-wide, synchronized cache of reflective Field lookups, keyed by class and then field
 * name; each field is made accessible once and reused.
 */
package io.objectbox.m;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class f_2 {

    private static final f_2 b = new f_2();

    public static f_2 b() {
        return b;
    }

    private final Map<Class<?>, Map<String, Field>> a = new HashMap<>();

    public synchronized Field a(Class<?> sourceClass, String name) {
        Map<String, Field> map = a.get(sourceClass);
        if (map == null) {
            map = new HashMap<>();
            a.put(sourceClass, map);
        }
        Field field = map.get(name);
        if (field == null) {
            try {
                // Finds only fields declared on this class, not inherited ones; a missing field
                // throws IllegalStateException and nothing is cached for that name.
                field = sourceClass.getDeclaredField(name);
                field.setAccessible(true);
            } catch (NoSuchFieldException e) {
                throw new IllegalStateException(e);
            }
            map.put(name, field);
        }
        return field;
    }
}
