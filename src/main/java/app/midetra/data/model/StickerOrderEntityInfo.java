package app.midetra.data.model;

import app.midetra.data.database.StringListConverter;

import io.objectbox.f_2;
import io.objectbox.k;
import io.objectbox.m.c_2;

import java.util.List;

/**
 * Schema descriptor for StickerOrder, one row per dialogId with its ordered id list.
 */
public final class StickerOrderEntityInfo implements f_2<StickerOrder> {

    public static final Class<StickerOrder> entityClass = StickerOrder.class;

    public static final io.objectbox.m.b_2<StickerOrder> cursorFactory = new StickerOrderCursor.StickerOrderCursorFactory();
    static final StickerOrderIdGetter idGetter = new StickerOrderIdGetter();
    public final static StickerOrderEntityInfo INSTANCE = new StickerOrderEntityInfo();

    public static final k<StickerOrder> internalId = new k<>(INSTANCE, 0, 1, long.class, "internalId", true, "internalId");
    public static final k<StickerOrder> dialogId = new k<>(INSTANCE, 1, 2, String.class, "dialogId");
    /**
     * A list of ids is persisted as a single String column through StringListConverter.
     */
    public static final k<StickerOrder> orderedIds = new k<>(INSTANCE, 2, 3, String.class, "orderedIds", false, "orderedIds", StringListConverter.class, List.class);
    public static final k<StickerOrder> timestamp = new k<>(INSTANCE, 3, 4, long.class, "timestamp");

    public static final k<StickerOrder>[] allProperties = new k[]{
            internalId,
            dialogId,
            orderedIds,
            timestamp
    };

    @Override
    public c_2<StickerOrder> j() {
        return idGetter;
    }

    @Override
    public k<StickerOrder>[] l() {
        return allProperties;
    }

    @Override
    public Class<StickerOrder> q() {
        return entityClass;
    }

    @Override
    public io.objectbox.m.b_2<StickerOrder> v() {
        return cursorFactory;
    }

    @Override
    public String B() {
        return "StickerOrder";
    }

    @Override
    public int C() {
        // Entity id within the store model. It must stay unique among the entity infos, which here
        // use 6, 8, 12, 13, 14 and 15.
        return 12;
    }

    @Override
    public String t() {
        return "StickerOrder";
    }

    static final class StickerOrderIdGetter implements c_2<StickerOrder> {
        @Override
        public long a(StickerOrder object) {
            return object.getInternalId();
        }
    }

}
