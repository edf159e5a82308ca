/*
 * Every object the shadows hand around (store, transaction, cursor, query builder, condition) sits
 * in a static handle table, and only the long handles travel back and forth. A write transaction
 * takes the store's one-permit semaphore and works on a copy of the committed Data. Commit
 * installs that copy as the directory's committed state and carries on with a fresh copy, abort
 * goes back to the committed state, and destroyTx frees the permit. Cursors read and write rows
 * through their transaction's Data, and build turns a row back into an entity. It can do so only
 * after resolve has read the fields, converters and constructor from BoxStore's EntityInfo, so
 * setBoxStore must have run before the first build. Query builders gather conditions and
 * comparators that run applies to one table, sorting by the last-added order first so that the
 * first-added order decides.
 */
package stubs.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.exception.DbException;
import io.objectbox.exception.NonUniqueResultException;
import io.objectbox.model.FlatStoreOptions;
import io.objectbox.model.Model;
import io.objectbox.model.ModelEntity;
import io.objectbox.model.ModelProperty;
import io.objectbox.model.ModelRelation;
import io.objectbox.relation.ToOne;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Stand-in for ObjectBox's native library (libobjectbox-jni), which Maven Central serves for x86-64
 * only and which, being a native library, one JVM can load into one class loader only (Robolectric
 * gives each sandbox its own). The Robolectric shadows beside this file turn the native methods of
 * io.objectbox's Java classes into calls of this small in-memory engine: objects are kept per store
 * directory (while the directory's data.mdb marker exists) and entity type as property id -> value
 * maps, written through the generated Cursors' collect calls and built back into entity objects;
 * queries evaluate the conditions, links, ordering and offset/limit that the app uses. Nothing is
 * written to disk but the marker.
 */
final class ObjectBoxEngine {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();
    private static final Map<String, Data> committedByPath = new HashMap<>();

    static long register(Object object) {
        long handle = nextHandle.getAndIncrement();
        handles.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long handle) {
        Object object = handles.get(handle);
        if (object == null) throw new IllegalStateException("ObjectBox stand-in: no object for handle " + handle);
        return (T) object;
    }

    static void release(long handle) {
        handles.remove(handle);
    }

    static UnsupportedOperationException unsupported(String method) {
        return new UnsupportedOperationException("ObjectBox stand-in does not implement " + method);
    }

    // ------------------------------------------------------------------ model

    static final class PropertyMeta {
        int id;
        String name;
        int type;
        long flags;
        String virtualTarget;
        Field field;
        Field toOneField;
        PropertyConverter<Object, Object> converter;
        Class<?> dbClass;
    }

    static final class EntityMeta {
        int id;
        String name;
        long flags;
        Class<?> entityClass;
        final Map<Integer, PropertyMeta> properties = new TreeMap<>();
        final Map<String, PropertyMeta> propertiesByName = new HashMap<>();
        final Map<Integer, Integer> relationTargets = new HashMap<>();
        int idPropertyId;
        boolean resolved;
        Constructor<?> constructor;
        Field boxStoreField;
    }

    /** Rows per entity type, standalone relation links and id sequences: one committed state or one write transaction's copy. */
    static final class Data {
        // concurrent: read transactions on several threads share the committed state and add a missing table to it
        final Map<Integer, TreeMap<Long, Map<Integer, Object>>> rows = new ConcurrentHashMap<>();
        final Map<Integer, Map<Long, LinkedHashSet<Long>>> links = new ConcurrentHashMap<>();
        final Map<Integer, Long> sequences = new HashMap<>();

        Data copy() {
            Data copy = new Data();
            rows.forEach((entity, table) -> copy.rows.put(entity, new TreeMap<>(table)));
            links.forEach((relation, table) -> {
                Map<Long, LinkedHashSet<Long>> tableCopy = new HashMap<>();
                table.forEach((source, targets) -> tableCopy.put(source, new LinkedHashSet<>(targets)));
                copy.links.put(relation, tableCopy);
            });
            copy.sequences.putAll(sequences);
            return copy;
        }

        TreeMap<Long, Map<Integer, Object>> table(int entityId) {
            // ids are unsigned, as ObjectBox keeps them
            return rows.computeIfAbsent(entityId, id -> new TreeMap<>(Long::compareUnsigned));
        }

        Map<Long, LinkedHashSet<Long>> links(int relationId) {
            return links.computeIfAbsent(relationId, id -> new HashMap<>());
        }
    }

    static final class Store {
        final String path;
        final Map<Integer, EntityMeta> entities = new HashMap<>();
        final Map<String, EntityMeta> entitiesByName = new HashMap<>();
        final Semaphore writeLock = new Semaphore(1);
        volatile BoxStore boxStore;
        volatile boolean deleted;

        Store(String path) {
            this.path = path;
        }

        Data committed() {
            synchronized (committedByPath) {
                return committedByPath.get(path);
            }
        }

        void commit(Data data) {
            synchronized (committedByPath) {
                committedByPath.put(path, data);
            }
        }

        EntityMeta entity(int entityId) {
            EntityMeta meta = entities.get(entityId);
            if (meta == null) throw new DbException("ObjectBox stand-in: no entity type " + entityId);
            return meta;
        }
    }

    static long createStore(byte[] options, byte[] modelBytes) {
        String path = FlatStoreOptions.getRootAsFlatStoreOptions(ByteBuffer.wrap(options)).directoryPath();
        Store store = new Store(path);
        Model model = Model.getRootAsModel(ByteBuffer.wrap(modelBytes));
        for (int i = 0; i < model.entitiesLength(); i++) {
            ModelEntity entity = model.entities(i);
            EntityMeta meta = new EntityMeta();
            meta.id = (int) entity.id().id();
            meta.name = entity.name();
            meta.flags = entity.flags();
            for (int j = 0; j < entity.propertiesLength(); j++) {
                ModelProperty property = entity.properties(j);
                PropertyMeta propertyMeta = new PropertyMeta();
                propertyMeta.id = (int) property.id().id();
                propertyMeta.name = property.name();
                propertyMeta.type = property.type();
                propertyMeta.flags = property.flags();
                propertyMeta.virtualTarget = property.virtualTarget();
                if ((propertyMeta.flags & 1) != 0) meta.idPropertyId = propertyMeta.id;
                meta.properties.put(propertyMeta.id, propertyMeta);
                meta.propertiesByName.put(propertyMeta.name, propertyMeta);
            }
            for (int j = 0; j < entity.relationsLength(); j++) {
                ModelRelation relation = entity.relations(j);
                meta.relationTargets.put((int) relation.id().id(), (int) relation.targetEntityId().id());
            }
            store.entities.put(meta.id, meta);
            store.entitiesByName.put(meta.name, meta);
        }
        // data.mdb marks the directory as holding a store: BoxStore.deleteAllFiles removes it, and
        // with it what this process kept for the directory.
        File marker = new File(path, "data.mdb");
        try {
            synchronized (committedByPath) {
                if (marker.createNewFile() || !committedByPath.containsKey(path)) committedByPath.put(path, new Data());
            }
        } catch (IOException e) {
            throw new DbException("ObjectBox stand-in: cannot create " + marker + ": " + e);
        }
        return register(store);
    }

    /**
     * BoxStore.close closes its open transactions without destroying them, as the native store frees
     * them with itself: the write lock is freed here, and writers still waiting for it fail.
     */
    static void deleteStore(long storeHandle) {
        Store store = get(storeHandle);
        store.deleted = true;
        store.writeLock.release();
        release(storeHandle);
    }

    static int registerEntityClass(long storeHandle, String entityName, Class<?> entityClass) {
        Store store = get(storeHandle);
        EntityMeta meta = store.entitiesByName.get(entityName);
        if (meta == null) throw new DbException("ObjectBox stand-in: entity " + entityName + " is not in the model");
        meta.entityClass = entityClass;
        return meta.id;
    }

    /** Java field names and converters come from the entity's EntityInfo, which BoxStore keeps. */
    @SuppressWarnings("unchecked")
    static void resolve(Store store, EntityMeta meta) {
        if (meta.resolved) return;
        synchronized (meta) {
            if (meta.resolved) return;
            try {
                Method getEntityInfo = BoxStore.class.getDeclaredMethod("getEntityInfo", Class.class);
                getEntityInfo.setAccessible(true);
                EntityInfo<?> info = (EntityInfo<?>) getEntityInfo.invoke(store.boxStore, meta.entityClass);
                for (Property<?> property : info.getAllProperties()) {
                    PropertyMeta propertyMeta = meta.properties.get(property.id);
                    if (propertyMeta == null) throw new DbException("ObjectBox stand-in: property " + property + " is not in the model");
                    if (propertyMeta.virtualTarget != null && (propertyMeta.flags & 1024) != 0) {
                        propertyMeta.toOneField = field(meta.entityClass, propertyMeta.virtualTarget);
                    } else {
                        propertyMeta.field = field(meta.entityClass, property.name);
                    }
                    if (property.converterClass != null) {
                        propertyMeta.converter = (PropertyConverter<Object, Object>) property.converterClass.getDeclaredConstructor().newInstance();
                        propertyMeta.dbClass = databaseClass(property.converterClass);
                    }
                }
                // ObjectBox can also build entities through an all-args constructor. This stub
                // builds only entities whose flags carry the no-args bit and throws for the
                // others.
                if ((meta.flags & 1) == 0) throw unsupported("entities built by an all-args constructor (" + meta.name + ")");
                meta.constructor = meta.entityClass.getDeclaredConstructor();
                meta.constructor.setAccessible(true);
                meta.boxStoreField = findField(meta.entityClass, "__boxStore");
                meta.resolved = true;
            } catch (ReflectiveOperationException e) {
                throw new DbException("ObjectBox stand-in: cannot read entity " + meta.name + ": " + e);
            }
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) {
        Field field = findField(type, name);
        if (field == null) throw new DbException("ObjectBox stand-in: " + type.getName() + " has no field " + name);
        return field;
    }

    private static Class<?> databaseClass(Class<?> converterClass) {
        for (Class<?> c = converterClass; c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == PropertyConverter.class) {
                    Type database = ((ParameterizedType) type).getActualTypeArguments()[1];
                    if (database instanceof Class) return (Class<?>) database;
                    if (database instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) database).getRawType();
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ transactions and cursors

    static final class Tx {
        final Store store;
        final boolean readOnly;
        final Thread owner = Thread.currentThread();
        Data data;
        final Set<Integer> changed = new TreeSet<>();
        boolean active = true;
        boolean recycled;
        boolean holdsLock;

        Tx(Store store, boolean readOnly) {
            this.store = store;
            this.readOnly = readOnly;
        }

        Data data() {
            // A read transaction fetches the committed state anew on each call, so it sees writes
            // committed after it began. ObjectBox's native store instead gives a read transaction
            // a fixed snapshot taken when it starts.
            return readOnly ? store.committed() : data;
        }
    }

    static long beginTx(long storeHandle, boolean readOnly) {
        Store store = get(storeHandle);
        Tx tx = new Tx(store, readOnly);
        if (!readOnly) {
            try {
                if (!store.writeLock.tryAcquire(60, TimeUnit.SECONDS)) {
                    throw new DbException("ObjectBox stand-in: another write transaction stayed open for 60 s");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new DbException("ObjectBox stand-in: interrupted while waiting for the write transaction");
            }
            if (store.deleted) {
                store.writeLock.release();
                throw new DbException("ObjectBox stand-in: the store is closed");
            }
            tx.holdsLock = true;
            tx.data = store.committed().copy();
        }
        return register(tx);
    }

    static int[] commit(long txHandle) {
        Tx tx = get(txHandle);
        if (tx.readOnly) throw new DbException("ObjectBox stand-in: a read transaction cannot commit");
        tx.store.commit(tx.data);
        tx.data = tx.data.copy();
        int[] changed = tx.changed.stream().mapToInt(Integer::intValue).toArray();
        tx.changed.clear();
        return changed;
    }

    static void abort(long txHandle) {
        Tx tx = get(txHandle);
        if (!tx.readOnly) {
            tx.data = tx.store.committed().copy();
            tx.changed.clear();
        }
    }

    static void destroyTx(long txHandle) {
        Tx tx = get(txHandle);
        tx.active = false;
        if (tx.holdsLock) {
            tx.holdsLock = false;
            tx.store.writeLock.release();
        }
        release(txHandle);
    }

    static final class CursorState {
        final Tx tx;
        final EntityMeta entity;
        Map<Integer, Object> pending;
        Long position;

        CursorState(Tx tx, EntityMeta entity) {
            this.tx = tx;
            this.entity = entity;
        }

        TreeMap<Long, Map<Integer, Object>> table() {
            return tx.data().table(entity.id);
        }

        void changed() {
            if (tx.readOnly) throw new DbException("ObjectBox stand-in: cannot write in a read transaction");
            tx.changed.add(entity.id);
        }
    }

    static long createCursor(long txHandle, String entityName) {
        Tx tx = get(txHandle);
        EntityMeta meta = tx.store.entitiesByName.get(entityName);
        if (meta == null) throw new DbException("ObjectBox stand-in: entity " + entityName + " is not in the model");
        return register(new CursorState(tx, meta));
    }

    static long cursorFor(long cursorHandle, int entityId) {
        CursorState cursor = get(cursorHandle);
        return register(new CursorState(cursor.tx, cursor.tx.store.entity(entityId)));
    }

    static void setBoxStore(long cursorHandle, Object boxStore) {
        CursorState cursor = get(cursorHandle);
        if (boxStore != null) cursor.tx.store.boxStore = (BoxStore) boxStore;
    }

    static int propertyId(long cursorHandle, String name) {
        CursorState cursor = get(cursorHandle);
        PropertyMeta property = cursor.entity.propertiesByName.get(name);
        if (property == null) throw new DbException("ObjectBox stand-in: " + cursor.entity.name + " has no property " + name);
        return property.id;
    }

    /** One collect call of a generated Cursor: (property id, value) pairs; id 0 skips a slot. */
    static long collect(long cursorHandle, long key, int flags, Object... idsAndValues) {
        CursorState cursor = get(cursorHandle);
        if ((flags & 1) != 0 || cursor.pending == null) cursor.pending = new HashMap<>();
        for (int i = 0; i < idsAndValues.length; i += 2) {
            int propertyId = (Integer) idsAndValues[i];
            Object value = idsAndValues[i + 1];
            if (propertyId != 0 && value != null) cursor.pending.put(propertyId, value);
        }
        if ((flags & 2) == 0) return 0;
        Map<Integer, Object> row = cursor.pending;
        cursor.pending = null;
        cursor.changed();
        Data data = cursor.tx.data();
        long sequence = data.sequences.getOrDefault(cursor.entity.id, 0L);
        // A key the caller supplies is stored as given and only raises the sequence. ObjectBox
        // itself rejects a put whose id it did not assign unless the id property is assignable;
        // that check is not made here.
        if (key == 0) key = sequence + 1;
        data.sequences.put(cursor.entity.id, Math.max(sequence, key));
        cursor.table().put(key, row);
        return key;
    }

    static Object getEntity(long cursorHandle, long key) {
        CursorState cursor = get(cursorHandle);
        Map<Integer, Object> row = cursor.table().get(key);
        return row == null ? null : build(cursor, key, row);
    }

    static List<Object> getAll(long cursorHandle) {
        CursorState cursor = get(cursorHandle);
        List<Object> entities = new ArrayList<>();
        cursor.table().forEach((key, row) -> entities.add(build(cursor, key, row)));
        return entities;
    }

    static Object first(long cursorHandle) {
        CursorState cursor = get(cursorHandle);
        Map.Entry<Long, Map<Integer, Object>> entry = cursor.table().firstEntry();
        cursor.position = entry == null ? null : entry.getKey();
        return entry == null ? null : build(cursor, entry.getKey(), entry.getValue());
    }

    static Object next(long cursorHandle) {
        CursorState cursor = get(cursorHandle);
        Map.Entry<Long, Map<Integer, Object>> entry = cursor.position == null ? null : cursor.table().higherEntry(cursor.position);
        cursor.position = entry == null ? null : entry.getKey();
        return entry == null ? null : build(cursor, entry.getKey(), entry.getValue());
    }

    static boolean seek(long cursorHandle, long key) {
        CursorState cursor = get(cursorHandle);
        boolean found = cursor.table().containsKey(key);
        if (found) cursor.position = key;
        return found;
    }

    static boolean delete(long cursorHandle, long key) {
        CursorState cursor = get(cursorHandle);
        boolean removed = cursor.table().remove(key) != null;
        if (removed) {
            cursor.changed();
            removeLinksOf(cursor, key);
        }
        return removed;
    }

    private static void removeLinksOf(CursorState cursor, long key) {
        Data data = cursor.tx.data();
        for (Map.Entry<Integer, Integer> relation : cursor.entity.relationTargets.entrySet()) {
            data.links(relation.getKey()).remove(key);
        }
        for (EntityMeta owner : cursor.tx.store.entities.values()) {
            for (Map.Entry<Integer, Integer> relation : owner.relationTargets.entrySet()) {
                if (relation.getValue() == cursor.entity.id) {
                    for (LinkedHashSet<Long> targets : data.links(relation.getKey()).values()) targets.remove(key);
                }
            }
        }
    }

    static void deleteAll(long cursorHandle) {
        CursorState cursor = get(cursorHandle);
        for (Long key : new ArrayList<>(cursor.table().keySet())) delete(cursorHandle, key);
        cursor.changed();
    }

    static long count(long cursorHandle, long maxCountOrZero) {
        CursorState cursor = get(cursorHandle);
        long count = cursor.table().size();
        return maxCountOrZero > 0 ? Math.min(count, maxCountOrZero) : count;
    }

    // ------------------------------------------------------------------ relations

    static List<Object> backlinkEntities(long cursorHandle, int entityId, int propertyId, long key) {
        CursorState cursor = get(cursorHandle);
        List<Object> entities = new ArrayList<>();
        cursor.tx.data().table(entityId).forEach((id, row) -> {
            Object target = row.get(propertyId);
            if (target instanceof Number && ((Number) target).longValue() == key) entities.add(build(cursor, id, row));
        });
        return entities;
    }

    static long[] backlinkIds(long cursorHandle, int entityId, int propertyId, long key) {
        return ids(backlinkEntities(cursorHandle, entityId, propertyId, key), get(cursorHandle));
    }

    static List<Object> relationEntities(long cursorHandle, int sourceEntityId, int relationId, long key, boolean backlink) {
        CursorState cursor = get(cursorHandle);
        Map<Long, LinkedHashSet<Long>> links = cursor.tx.data().links(relationId);
        Collection<Long> keys;
        if (backlink) {
            keys = new TreeSet<>();
            links.forEach((source, targets) -> {
                if (targets.contains(key)) keys.add(source);
            });
        } else {
            keys = links.getOrDefault(key, new LinkedHashSet<>());
        }
        List<Object> entities = new ArrayList<>();
        for (Long id : keys) {
            Map<Integer, Object> row = cursor.table().get(id);
            if (row != null) entities.add(build(cursor, id, row));
        }
        return entities;
    }

    static long[] relationIds(long cursorHandle, int sourceEntityId, int relationId, long key, boolean backlink) {
        return ids(relationEntities(cursorHandle, sourceEntityId, relationId, key, backlink), get(cursorHandle));
    }

    private static long[] ids(List<Object> entities, CursorState cursor) {
        long[] ids = new long[entities.size()];
        try {
            Field idField = cursor.entity.properties.get(cursor.entity.idPropertyId).field;
            for (int i = 0; i < ids.length; i++) ids[i] = ((Number) idField.get(entities.get(i))).longValue();
        } catch (IllegalAccessException e) {
            throw new DbException("ObjectBox stand-in: " + e);
        }
        return ids;
    }

    static void modifyRelations(long cursorHandle, int relationId, long key, long[] targetKeys, boolean remove) {
        CursorState cursor = get(cursorHandle);
        cursor.changed();
        LinkedHashSet<Long> targets = cursor.tx.data().links(relationId).computeIfAbsent(key, k -> new LinkedHashSet<>());
        for (long target : targetKeys) {
            if (remove) targets.remove(target);
            else targets.add(target);
        }
    }

    // ------------------------------------------------------------------ entities

    static Object build(CursorState cursor, long key, Map<Integer, Object> row) {
        EntityMeta meta = cursor.entity;
        resolve(cursor.tx.store, meta);
        try {
            Object entity = meta.constructor.newInstance();
            for (PropertyMeta property : meta.properties.values()) {
                Object value = property.id == meta.idPropertyId ? Long.valueOf(key) : row.get(property.id);
                if (property.toOneField != null) {
                    ToOne<?> toOne = (ToOne<?>) property.toOneField.get(entity);
                    if (toOne != null) toOne.setTargetId(value == null ? 0 : ((Number) value).longValue());
                } else if (property.field != null) {
                    if (property.converter != null) {
                        property.field.set(entity, property.converter.convertToEntityProperty(convert(value, property.dbClass, property.type)));
                    } else {
                        // a value that was null when put reads back as null, or 0 for a primitive field
                        Class<?> type = property.field.getType();
                        property.field.set(entity, convert(value == null && type.isPrimitive() ? Long.valueOf(0) : value, type, property.type));
                    }
                }
            }
            if (meta.boxStoreField != null) meta.boxStoreField.set(entity, cursor.tx.store.boxStore);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException("ObjectBox stand-in: cannot build " + meta.name + ": " + e);
        }
    }

    /** A stored value (Long, Float, Double, String or byte[]) as the given Java type. */
    static Object convert(Object value, Class<?> type, int propertyType) {
        if (value == null) return null;
        if (type == null) type = typeOf(propertyType);
        if (type == long.class || type == Long.class) return ((Number) value).longValue();
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == short.class || type == Short.class) return ((Number) value).shortValue();
        if (type == byte.class || type == Byte.class) return ((Number) value).byteValue();
        if (type == boolean.class || type == Boolean.class) return ((Number) value).longValue() != 0;
        if (type == char.class || type == Character.class) return (char) ((Number) value).intValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (type == Date.class) return new Date(((Number) value).longValue());
        return value;
    }

    private static Class<?> typeOf(int propertyType) {
        switch (propertyType) {
            case 1: return Boolean.class;
            case 2: return Byte.class;
            case 3: return Short.class;
            case 4: return Character.class;
            case 5: return Integer.class;
            case 7: return Float.class;
            case 8: return Double.class;
            case 9: return String.class;
            case 23: return byte[].class;
            default: return Long.class;
        }
    }

    // ------------------------------------------------------------------ queries

    /** A condition on one row of an entity type, in the data of one transaction. */
    interface Condition {
        boolean test(Data data, long key, Map<Integer, Object> row);
    }

    static final class Builder {
        final Store store;
        final EntityMeta entity;
        final List<Condition> conditions = new ArrayList<>();
        final List<Comparator<Map.Entry<Long, Map<Integer, Object>>>> orders = new ArrayList<>();

        Builder(Store store, EntityMeta entity) {
            this.store = store;
            this.entity = entity;
        }

        boolean test(Data data, long key, Map<Integer, Object> row) {
            for (Condition condition : conditions) {
                if (!condition.test(data, key, row)) return false;
            }
            return true;
        }
    }

    static long createBuilder(long storeHandle, String entityName) {
        Store store = get(storeHandle);
        EntityMeta meta = store.entitiesByName.get(entityName);
        if (meta == null) throw new DbException("ObjectBox stand-in: entity " + entityName + " is not in the model");
        return register(new Builder(store, meta));
    }

    static Object value(Builder builder, int propertyId, long key, Map<Integer, Object> row) {
        return propertyId == builder.entity.idPropertyId ? Long.valueOf(key) : row.get(propertyId);
    }

    /** Adds a condition on one property's value to the builder and hands back the condition's handle. */
    static long condition(long builderHandle, int propertyId, Predicate<Object> test) {
        Builder builder = get(builderHandle);
        Condition condition = (data, key, row) -> test.test(value(builder, propertyId, key, row));
        builder.conditions.add(condition);
        return register(condition);
    }

    static long combine(long builderHandle, long first, long second, boolean or) {
        Builder builder = get(builderHandle);
        Condition a = get(first);
        Condition b = get(second);
        builder.conditions.remove(a);
        builder.conditions.remove(b);
        Condition combined = or
                ? (data, key, row) -> a.test(data, key, row) || b.test(data, key, row)
                : (data, key, row) -> a.test(data, key, row) && b.test(data, key, row);
        builder.conditions.add(combined);
        return register(combined);
    }

    static long link(long builderHandle, int relationOwnerEntityId, int targetEntityId, int propertyId, int relationId, boolean backlink) {
        Builder source = get(builderHandle);
        Builder target = new Builder(source.store, source.store.entity(targetEntityId));
        Condition condition;
        if (propertyId != 0 && !backlink) {
            condition = (data, key, row) -> {
                Object targetId = row.get(propertyId);
                if (!(targetId instanceof Number)) return false;
                Map<Integer, Object> targetRow = data.table(targetEntityId).get(((Number) targetId).longValue());
                return targetRow != null && target.test(data, ((Number) targetId).longValue(), targetRow);
            };
        } else if (propertyId != 0) {
            condition = (data, key, row) -> data.table(targetEntityId).entrySet().stream().anyMatch(entry -> {
                Object sourceId = entry.getValue().get(propertyId);
                return sourceId instanceof Number && ((Number) sourceId).longValue() == key
                        && target.test(data, entry.getKey(), entry.getValue());
            });
        } else if (!backlink) {
            condition = (data, key, row) -> data.links(relationId).getOrDefault(key, new LinkedHashSet<>()).stream().anyMatch(id -> {
                Map<Integer, Object> targetRow = data.table(targetEntityId).get(id);
                return targetRow != null && target.test(data, id, targetRow);
            });
        } else {
            condition = (data, key, row) -> data.links(relationId).entrySet().stream().anyMatch(entry -> {
                Map<Integer, Object> targetRow = data.table(targetEntityId).get(entry.getKey());
                return entry.getValue().contains(key) && targetRow != null && target.test(data, entry.getKey(), targetRow);
            });
        }
        source.conditions.add(condition);
        return register(target);
    }

    static void order(long builderHandle, int propertyId, int flags) {
        Builder builder = get(builderHandle);
        boolean descending = (flags & 1) != 0;
        boolean caseSensitive = (flags & 2) != 0;
        boolean nullsLast = (flags & 8) != 0;
        Comparator<Map.Entry<Long, Map<Integer, Object>>> order = (x, y) -> {
            Object a = value(builder, propertyId, x.getKey(), x.getValue());
            Object b = value(builder, propertyId, y.getKey(), y.getValue());
            if (a == null || b == null) {
                if (a == b) return 0;
                int nullFirst = a == null ? -1 : 1;
                return nullsLast ? -nullFirst : (descending ? -nullFirst : nullFirst);
            }
            int result = compare(a, b, caseSensitive);
            return descending ? -result : result;
        };
        builder.orders.add(order);
    }

    static int compare(Object a, Object b, boolean caseSensitive) {
        if (a instanceof String) {
            return caseSensitive ? ((String) a).compareTo((String) b) : ((String) a).compareToIgnoreCase((String) b);
        }
        if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
    }

    static boolean equalStrings(Object value, String expected, boolean caseSensitive) {
        return value instanceof String && (caseSensitive ? value.equals(expected) : ((String) value).equalsIgnoreCase(expected));
    }

    static boolean in(Object value, long[] values) {
        if (!(value instanceof Number)) return false;
        long number = ((Number) value).longValue();
        for (long candidate : values) {
            if (candidate == number) return true;
        }
        return false;
    }

    static String lower(Object value, boolean caseSensitive) {
        return caseSensitive ? (String) value : ((String) value).toLowerCase();
    }

    /** The matching rows of a query, ordered, after offset and limit (0: no limit). */
    static List<Map.Entry<Long, Map<Integer, Object>>> run(long queryHandle, long cursorHandle, long offset, long limit) {
        Builder builder = get(queryHandle);
        CursorState cursor = get(cursorHandle);
        Data data = cursor.tx.data();
        List<Map.Entry<Long, Map<Integer, Object>>> matches = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> entry : data.table(builder.entity.id).entrySet()) {
            if (builder.test(data, entry.getKey(), entry.getValue())) matches.add(entry);
        }
        for (int i = builder.orders.size() - 1; i >= 0; i--) matches.sort(builder.orders.get(i));
        int from = (int) Math.min(offset, matches.size());
        int to = limit > 0 ? (int) Math.min(from + limit, matches.size()) : matches.size();
        return new ArrayList<>(matches.subList(from, to));
    }

    static List<Object> find(long queryHandle, long cursorHandle, long offset, long limit) {
        CursorState cursor = get(cursorHandle);
        List<Object> entities = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> entry : run(queryHandle, cursorHandle, offset, limit)) {
            entities.add(build(cursor, entry.getKey(), entry.getValue()));
        }
        return entities;
    }

    static Object findFirst(long queryHandle, long cursorHandle) {
        List<Object> entities = find(queryHandle, cursorHandle, 0, 1);
        return entities.isEmpty() ? null : entities.get(0);
    }

    static Object findUnique(long queryHandle, long cursorHandle) {
        List<Object> entities = find(queryHandle, cursorHandle, 0, 2);
        if (entities.size() > 1) throw new NonUniqueResultException("Query does not have a unique result (more than one result)");
        return entities.isEmpty() ? null : entities.get(0);
    }

    static long[] findIds(long queryHandle, long cursorHandle, long offset, long limit) {
        return run(queryHandle, cursorHandle, offset, limit).stream().mapToLong(Map.Entry::getKey).toArray();
    }

    static long queryCount(long queryHandle, long cursorHandle) {
        return run(queryHandle, cursorHandle, 0, 0).size();
    }

    static long queryRemove(long queryHandle, long cursorHandle) {
        long[] ids = findIds(queryHandle, cursorHandle, 0, 0);
        for (long id : ids) delete(cursorHandle, id);
        return ids.length;
    }

    /** One property's values over the query's matches; null values are left out unless enableNull. */
    static List<Object> propertyValues(long queryHandle, long cursorHandle, int propertyId, boolean enableNull, Object nullValue) {
        Builder builder = get(queryHandle);
        List<Object> values = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> entry : run(queryHandle, cursorHandle, 0, 0)) {
            Object value = value(builder, propertyId, entry.getKey(), entry.getValue());
            if (value == null && enableNull) value = nullValue;
            if (value != null) values.add(value);
        }
        return values;
    }

    static String[] findStrings(long queryHandle, long cursorHandle, int propertyId, boolean distinct, boolean distinctNoCase,
                                boolean enableNull, String nullValue) {
        List<Object> values = propertyValues(queryHandle, cursorHandle, propertyId, enableNull, nullValue);
        if (distinct) {
            Set<String> seen = new HashSet<>();
            values.removeIf(value -> !seen.add(distinctNoCase ? ((String) value).toLowerCase() : (String) value));
        }
        return values.toArray(new String[0]);
    }

    static Object findNumber(long queryHandle, long cursorHandle, int propertyId, boolean unique, boolean distinct,
                             boolean enableNull, long nullLong, float nullFloat, double nullDouble) {
        Builder builder = get(queryHandle);
        PropertyMeta property = builder.entity.properties.get(propertyId);
        Object nullValue = property.type == 7 ? (Object) nullFloat : property.type == 8 ? (Object) nullDouble : (Object) nullLong;
        List<Object> values = propertyValues(queryHandle, cursorHandle, propertyId, enableNull, nullValue);
        if (distinct) values = new ArrayList<>(new LinkedHashSet<>(values));
        if (unique && values.size() > 1) throw new NonUniqueResultException("Query does not have a unique result (more than one result)");
        if (values.isEmpty()) return null;
        Class<?> type = typeOf(property.type);
        return type == Boolean.class ? convert(values.get(0), Long.class, property.type) : convert(values.get(0), type, property.type);
    }

    static long[] longs(int[] values) {
        return Arrays.stream(values).asLongStream().toArray();
    }
}
