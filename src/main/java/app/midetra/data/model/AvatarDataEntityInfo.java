package app.midetra.data.model;

import app.midetra.data.database.FileConverter;

import io.objectbox.f_2;
import io.objectbox.k;
import io.objectbox.m.c_2;
import io.objectbox.m.h_2;
import io.objectbox.relation.ToOne;

import java.io.File;

/**
 * Schema descriptor for AvatarData. Each property pairs a position in allProperties with a store
 * property id, and the two are not the same.
 */
public final class AvatarDataEntityInfo implements f_2<AvatarData> {

    public static final Class<AvatarData> entityClass = AvatarData.class;

    /**
     * The cursor factory and id getter are declared before INSTANCE, so they are already set when
     * the property descriptors below are built.
     */
    public static final io.objectbox.m.b_2<AvatarData> cursorFactory = new AvatarDataCursor.AvatarDataCursorFactory();
    static final AvatarDataIdGetter idGetter = new AvatarDataIdGetter();
    /**
     * The property descriptors below pass INSTANCE in, so it must be initialised before them.
     */
    public final static AvatarDataEntityInfo INSTANCE = new AvatarDataEntityInfo();

    /**
     * The second number is the stored property id, not the index. For example, image is index 3
     * but id 14. Changing these ids breaks reading existing data.
     */
    public static final k<AvatarData> internalId = new k<>(INSTANCE, 0, 1, long.class, "internalId", true, "internalId");
    public static final k<AvatarData> id = new k<>(INSTANCE, 1, 3, String.class, "id");
    public static final k<AvatarData> order = new k<>(INSTANCE, 2, 7, int.class, "order");
    /**
     * Stored as a String column and converted to a File through FileConverter.
     */
    public static final k<AvatarData> image = new k<>(INSTANCE, 3, 14, String.class, "image", false, "image", FileConverter.class, File.class);
    public static final k<AvatarData> isActive = new k<>(INSTANCE, 4, 15, boolean.class, "isActive");
    /**
     * The boxed types here may hold null, unlike the primitive order and isActive.
     */
    public static final k<AvatarData> isCustom = new k<>(INSTANCE, 5, 24, Boolean.class, "isCustom");
    public static final k<AvatarData> isItemBought = new k<>(INSTANCE, 6, 20, Boolean.class, "isItemBought");
    public static final k<AvatarData> lastUpdated = new k<>(INSTANCE, 7, 26, Long.class, "lastUpdated");
    /**
     * Target-id columns for the ToOne relations declared below.
     */
    public static final k<AvatarData> persDataId = new k<>(INSTANCE, 8, 25, long.class, "persDataId", true);
    public static final k<AvatarData> assetId = new k<>(INSTANCE, 9, 27, long.class, "assetId", true);

    public static final k<AvatarData>[] allProperties = new k[]{
            internalId,
            id,
            order,
            image,
            isActive,
            isCustom,
            isItemBought,
            lastUpdated,
            persDataId,
            assetId
    };

    public static final io.objectbox.relation.b_2<AvatarData, PersonalizationData> persDataRelation = new io.objectbox.relation.b_2<>(INSTANCE, PersonalizationDataEntityInfo.instance,
            persDataId, new h_2<AvatarData>() {
        @Override
        public ToOne<PersonalizationData> s(AvatarData object) {
            return object.persData;
        }
    });

    public static final io.objectbox.relation.b_2<AvatarData, AvatarAsset> assetRelation = new io.objectbox.relation.b_2<>(INSTANCE, AvatarAssetEntityInfo.INSTANCE,
            assetId, new h_2<AvatarData>() {
        @Override
        public ToOne<AvatarAsset> s(AvatarData object) {
            return object.asset;
        }
    });

    @Override
    public c_2<AvatarData> j() {
        return idGetter;
    }

    @Override
    public k<AvatarData>[] l() {
        return allProperties;
    }

    @Override
    public Class<AvatarData> q() {
        return entityClass;
    }

    @Override
    public io.objectbox.m.b_2<AvatarData> v() {
        return cursorFactory;
    }

    @Override
    public String B() {
        return "AvatarData";
    }

    @Override
    public int C() {
        // Entity id within the store model. It must stay unique and stable across entity types.
        return 6;
    }

    @Override
    public String t() {
        return "AvatarData";
    }

    static final class AvatarDataIdGetter implements c_2<AvatarData> {
        @Override
        public long a(AvatarData object) {
            return object.getInternalId();
        }
    }

}
