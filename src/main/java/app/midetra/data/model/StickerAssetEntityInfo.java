/*
 * Declares the StickerAsset entity for ObjectBox: its class, cursor factory, id getter and eleven
 * Property descriptors in allProperties, all published through the shared INSTANCE. Four of the
 * fields are lists that the store keeps as String columns, the file lists through
 * ListFileConverter and the index lists through IntListConverter. The numeric databaseId is the
 * key, named by getIdProperty and read by the id getter.
 */
package app.midetra.data.model;

import app.midetra.data.database.IntListConverter;
import app.midetra.data.database.ListFileConverter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class StickerAssetEntityInfo implements EntityInfo<StickerAsset> {

    public static final Class<StickerAsset> entityClass = StickerAsset.class;
    /**
     * Creates the cursors ObjectBox uses to read and write StickerAsset rows.
     */
    public static final CursorFactory<StickerAsset> cursorFactory = new StickerAssetCursor.__CursorFactory();


    static final StickerAssetIdGetter idGetter = new StickerAssetIdGetter();

    /**
     * Initialised before the Property fields that reference it; declared after them, they would be
     * built with null.
     */
    public static final StickerAssetEntityInfo INSTANCE = new StickerAssetEntityInfo();

    public static final Property<StickerAsset> databaseIdProperty = new Property<>(INSTANCE, 0, 1, long.class, "databaseId", true, "databaseId");

    public static final Property<StickerAsset> idProperty = new Property<>(INSTANCE, 1, 2, String.class, "id");
    public static final Property<StickerAsset> orderProperty = new Property<>(INSTANCE, 2, 3, int.class, "order");

    /**
     * A list kept as one String column; the entity-side type is the raw List, so this declaration
     * leaves element types to ListFileConverter.
     */
    public static final Property<StickerAsset> tracksProperty = new Property<>(INSTANCE, 3, 4, String.class,
            "tracks", false, "tracks", ListFileConverter.class, List.class);

    /**
     * An integer list converted by IntListConverter; scenes and sceneIndices below repeat the same
     * file-list and int-list pattern.
     */
    public static final Property<StickerAsset> trackIndicesProperty = new Property<>(INSTANCE, 4, 5, String.class,
            "trackIndices", false, "trackIndices", IntListConverter.class, List.class);

    public static final Property<StickerAsset> scenesProperty = new Property<>(INSTANCE, 5, 6, String.class,
            "scenes", false, "scenes", ListFileConverter.class, List.class);

    public static final Property<StickerAsset> sceneIndicesProperty = new Property<>(INSTANCE, 6, 7, String.class,
            "sceneIndices", false, "sceneIndices", IntListConverter.class, List.class);

    public static final Property<StickerAsset> keyFrameProperty = new Property<>(INSTANCE, 7, 8, long.class, "keyFrame");
    public static final Property<StickerAsset> emojiUrlProperty = new Property<>(INSTANCE, 8, 9, String.class, "emojiUrl");
    public static final Property<StickerAsset> actorsAmountProperty = new Property<>(INSTANCE, 9, 10, int.class, "actorsAmount");
    public static final Property<StickerAsset> appVersionProperty = new Property<>(INSTANCE, 10, 11, String.class, "appVersion");

    /**
     * Positions 0 to 10 in this order; here each model id is its position plus one, e.g.
     * appVersion at position 10 has id 11.
     */
    public static final Property<StickerAsset>[] allProperties = new Property[]{
            databaseIdProperty,
            idProperty,
            orderProperty,
            tracksProperty,
            trackIndicesProperty,
            scenesProperty,
            sceneIndicesProperty,
            keyFrameProperty,
            emojiUrlProperty,
            actorsAmountProperty,
            appVersionProperty,
    };

    @Override
    public IdGetter<StickerAsset> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<StickerAsset>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<StickerAsset> getIdProperty() {

        return databaseIdProperty;

    }

    @Override
    public Class<StickerAsset> getEntityClass() {
        return entityClass;
    }

    @Override
    public CursorFactory<StickerAsset> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "StickerAsset";
    }

    @Override
    public int getEntityId() {
        return 10;
    }

    @Override
    public String getEntityName() {
        return "StickerAsset";
    }

    static final class StickerAssetIdGetter implements IdGetter<StickerAsset> {
        @Override
        public long getId(StickerAsset object) {
            // Reads databaseId, the field flagged as id in databaseIdProperty, so keys and the id
            // column agree.
            return object.getDatabaseId();
        }
    }

}
