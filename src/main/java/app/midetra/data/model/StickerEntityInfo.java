package app.midetra.data.model;

import app.midetra.data.database.FileConverter;
import app.midetra.data.database.ListStringConverter;
import app.midetra.data.database.StickerTypeConverter;

import io.objectbox.f_2;
import io.objectbox.k;
import io.objectbox.m.c_2;
import io.objectbox.m.g_2;
import io.objectbox.m.h_2;
import io.objectbox.relation.ToOne;

import java.io.File;
import java.util.List;

/**
 * Schema descriptor for Sticker. It has a ToOne asset relation plus a to-many link to
 * personalizations.
 */
public final class StickerEntityInfo implements f_2<Sticker> {

    public static final Class<Sticker> entityClass = Sticker.class;

    public static final io.objectbox.m.b_2<Sticker> cursorFactory = new StickerCursor.CursorFactory();
    static final StickerIdGetter idGetter = new StickerIdGetter();
    public final static StickerEntityInfo INSTANCE = new StickerEntityInfo();

    public static final k<Sticker> internalId = new k<>(INSTANCE, 0, 1, long.class, "internalId", true, "internalId");
    public static final k<Sticker> id = new k<>(INSTANCE, 1, 2, String.class, "id");
    public static final k<Sticker> order = new k<>(INSTANCE, 2, 3, int.class, "order");
    /**
     * Kept as a String path and exposed as a File via FileConverter.
     */
    public static final k<Sticker> image = new k<>(INSTANCE, 3, 15, String.class, "image", false, "image", FileConverter.class, File.class);
    public static final k<Sticker> localVersion = new k<>(INSTANCE, 4, 11, long.class, "localVersion");
    public static final k<Sticker> isForeign = new k<>(INSTANCE, 5, 18, Boolean.class, "isForeign");
    /**
     * Stored in a long column and mapped to Sticker.StickerType by StickerTypeConverter.
     */
    public static final k<Sticker> type = new k<>(INSTANCE, 6, 19, long.class, "type", false, "type", StickerTypeConverter.class, Sticker.StickerType.class);
    /**
     * A List is packed into one String column by ListStringConverter.
     */
    public static final k<Sticker> persIndices = new k<>(INSTANCE, 7, 23, String.class, "persIndices", false, "persIndices", ListStringConverter.class, List.class);
    /**
     * Target-id column backing the asset ToOne below. Its store id 22 differs from its index 8.
     */
    public static final k<Sticker> assetId = new k<>(INSTANCE, 8, 22, long.class, "assetId", true);

    public static final k<Sticker>[] allProperties = new k[]{
            internalId,
            id,
            order,
            image,
            localVersion,
            isForeign,
            type,
            persIndices,
            assetId
    };

    public static final io.objectbox.relation.b_2<Sticker, StickerAsset> asset = new io.objectbox.relation.b_2<>(INSTANCE, StickerAssetEntityInfo.INSTANCE,
            assetId, new h_2<Sticker>() {
        @Override
        public ToOne<StickerAsset> s(Sticker object) {
            return object.asset;
        }
    });

    /**
     * The to-many relation uses relation id 3, which must stay stable for existing links.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.relation.b_2<Sticker, PersonalizationData> personalizations = new io.objectbox.relation.b_2<>(INSTANCE, PersonalizationDataEntityInfo.instance,
            new g_2<Sticker>() {
                @Override
                public List<PersonalizationData> h(Sticker object) {
                    return object.personalizations;
                }
            },
            3);

    @Override
    public c_2<Sticker> j() {
        return idGetter;
    }

    @Override
    public k<Sticker>[] l() {
        return allProperties;
    }

    @Override
    public Class<Sticker> q() {
        return entityClass;
    }

    @Override
    public io.objectbox.m.b_2<Sticker> v() {
        return cursorFactory;
    }

    @Override
    public String B() {
        return "Sticker";
    }

    @Override
    public int C() {
        // Entity id within the store model. It must stay unique and stable.
        return 8;
    }

    @Override
    public String t() {
        return "Sticker";
    }

    static final class StickerIdGetter implements c_2<Sticker> {
        @Override
        public long a(Sticker object) {
            return object.getInternalId();
        }
    }

}
