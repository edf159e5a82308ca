/*
 * Registers the Sticker entity with ObjectBox through nine property descriptors, a to-one link to
 * StickerAsset and a to-many link to PersonalizationData. Three properties go through converters,
 * so the entity holds a File, a Sticker.StickerType and a List while the database holds a String,
 * a long and a String. ObjectBox reaches all of this through the EntityInfo methods, which return
 * the static fields built once at class load.
 */
package app.midetra.data.model;

import app.midetra.data.database.FileConverter;
import app.midetra.data.database.ListStringConverter;
import app.midetra.data.database.StickerTypeConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.ToOne;

import java.io.File;
import java.util.List;

public final class StickerEntityInfo implements EntityInfo<Sticker> {

    public static final Class<Sticker> entityClass = Sticker.class;

    public static final io.objectbox.internal.CursorFactory<Sticker> cursorFactory = new StickerCursor.CursorFactory();
    static final StickerIdGetter idGetter = new StickerIdGetter();
    /**
     * Must precede the properties and relations, which all take it as their owner.
     */
    public final static StickerEntityInfo INSTANCE = new StickerEntityInfo();

    /**
     * internalId is the key that getIdProperty returns and StickerIdGetter reads; the String id
     * below is an ordinary property.
     */
    public static final Property<Sticker> internalIdProperty = new Property<>(INSTANCE, 0, 1, long.class, "internalId", true, "internalId");
    public static final Property<Sticker> idProperty = new Property<>(INSTANCE, 1, 2, String.class, "id");
    public static final Property<Sticker> orderProperty = new Property<>(INSTANCE, 2, 3, int.class, "order");
    /**
     * File in the entity, String in the store, through FileConverter.
     */
    public static final Property<Sticker> imageProperty = new Property<>(INSTANCE, 3, 15, String.class, "image", false, "image", FileConverter.class, File.class);
    public static final Property<Sticker> localVersionProperty = new Property<>(INSTANCE, 4, 11, long.class, "localVersion");
    public static final Property<Sticker> isForeignProperty = new Property<>(INSTANCE, 5, 18, Boolean.class, "isForeign");
    /**
     * StickerTypeConverter maps the Sticker.StickerType value to a stored long and back.
     */
    public static final Property<Sticker> typeProperty = new Property<>(INSTANCE, 6, 19, long.class, "type", false, "type", StickerTypeConverter.class, Sticker.StickerType.class);
    /**
     * ListStringConverter turns the List into a single stored String.
     */
    public static final Property<Sticker> persIndicesProperty = new Property<>(INSTANCE, 7, 23, String.class, "persIndices", false, "persIndices", ListStringConverter.class, List.class);
    /**
     * Holds the StickerAsset id that assetRelation reads and writes.
     */
    public static final Property<Sticker> assetIdProperty = new Property<>(INSTANCE, 8, 22, long.class, "assetId", true);

    /**
     * The array order must follow the ordinals 0 to 8 given to the properties.
     */
    public static final Property<Sticker>[] allProperties = new Property[]{
            internalIdProperty,
            idProperty,
            orderProperty,
            imageProperty,
            localVersionProperty,
            isForeignProperty,
            typeProperty,
            persIndicesProperty,
            assetIdProperty
    };

    /**
     * To-one link through assetId; the getter gives ObjectBox the entity's asset field.
     */
    public static final io.objectbox.relation.RelationInfo<Sticker, StickerAsset> assetRelation = new io.objectbox.relation.RelationInfo<>(INSTANCE, StickerAssetEntityInfo.INSTANCE,
            assetIdProperty, new ToOneGetter<Sticker>() {
        @Override
        public ToOne<StickerAsset> getToOne(Sticker object) {
            return object.asset;
        }
    });

    /**
     * To-many link from Sticker to PersonalizationData, backed by the personalizations list and
     * named by relation id 3.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.relation.RelationInfo<Sticker, PersonalizationData> personalizationsRelation = new io.objectbox.relation.RelationInfo<>(INSTANCE, PersonalizationDataEntityInfo.INSTANCE,
            new ToManyGetter<Sticker>() {
                @Override
                public List<PersonalizationData> getToMany(Sticker object) {
                    return object.personalizations;
                }
            },
            3);

    @Override
    public IdGetter<Sticker> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<Sticker>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<Sticker> getIdProperty() {

        return internalIdProperty;

    }

    @Override
    public Class<Sticker> getEntityClass() {
        return entityClass;
    }

    @Override
    public io.objectbox.internal.CursorFactory<Sticker> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "Sticker";
    }

    @Override
    public int getEntityId() {
        // Entity id 8.
        return 8;
    }

    @Override
    public String getEntityName() {
        return "Sticker";
    }

    static final class StickerIdGetter implements IdGetter<Sticker> {
        @Override
        public long getId(Sticker object) {
            return object.getInternalId();
        }
    }

}
