/*
 * Registers AvatarStateData with ObjectBox, with four plain properties and two to-many relations,
 * one to AvatarSceneData and one to AvatarTrackData. Each RelationInfo pairs this INSTANCE with
 * the target's INSTANCE and a getter that returns the entity's own list, so ObjectBox can load and
 * save the scenes and tracks lists. Relation ids 4 and 5 tell the two links apart. The EntityInfo
 * methods only return these static fields or constant values.
 */
package app.midetra.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;

import java.util.List;

public final class AvatarStateDataEntityInfo implements EntityInfo<AvatarStateData> {

    public static final Class<AvatarStateData> entityClass = AvatarStateData.class;

    public static final io.objectbox.internal.CursorFactory<AvatarStateData> cursorFactory = new AvatarStateDataCursor.Factory();
    static final AvatarStateDataIdGetter idGetter = new AvatarStateDataIdGetter();
    /**
     * Must be built before the properties and relations, all of which take it as their source
     * entity.
     */
    public final static AvatarStateDataEntityInfo INSTANCE = new AvatarStateDataEntityInfo();

    /**
     * Ordinals 0 to 3 must match the order of allProperties; id is flagged as the key.
     */
    public static final Property<AvatarStateData> idProperty = new Property<>(INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<AvatarStateData> nameProperty = new Property<>(INSTANCE, 1, 2, String.class, "name");
    public static final Property<AvatarStateData> orderProperty = new Property<>(INSTANCE, 2, 3, int.class, "order");
    /**
     * Boxed Boolean, so isReady can be null, unlike the int order above.
     */
    public static final Property<AvatarStateData> isReadyProperty = new Property<>(INSTANCE, 3, 4, Boolean.class, "isReady");

    public static final Property<AvatarStateData>[] allProperties = new Property[]{
            idProperty,
            nameProperty,
            orderProperty,
            isReadyProperty
    };

    /**
     * No target-id property is passed, unlike the to-one links elsewhere; the link is reached
     * through the entity's scenes list and named by relation id 4.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.relation.RelationInfo<AvatarStateData, AvatarSceneData> sceneRelation = new io.objectbox.relation.RelationInfo<>(INSTANCE, AvatarSceneDataEntityInfo.INSTANCE,
            new ToManyGetter<AvatarStateData>() {
                @Override
                public List<AvatarSceneData> getToMany(AvatarStateData object) {
                    return object.scenes;
                }
            },
            4);

    /**
     * Same form as sceneRelation but for the tracks list, with relation id 5 so the two links stay
     * distinct.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.relation.RelationInfo<AvatarStateData, AvatarTrackData> trackRelation = new io.objectbox.relation.RelationInfo<>(INSTANCE, AvatarTrackDataEntityInfo.INSTANCE,
            new ToManyGetter<AvatarStateData>() {
                @Override
                public List<AvatarTrackData> getToMany(AvatarStateData object) {
                    return object.tracks;
                }
            },
            5);

    @Override
    public IdGetter<AvatarStateData> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<AvatarStateData>[] getAllProperties() {
        return allProperties;
    }


    @Override

    public Property<AvatarStateData> getIdProperty() {

        return idProperty;

    }

    @Override
    public Class<AvatarStateData> getEntityClass() {
        return entityClass;
    }

    @Override
    public io.objectbox.internal.CursorFactory<AvatarStateData> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getDbName() {
        return "AvatarStateData";
    }

    @Override
    public int getEntityId() {
        // Entity id 13.
        return 13;
    }

    @Override
    public String getEntityName() {
        return "AvatarStateData";
    }

    static final class AvatarStateDataIdGetter implements IdGetter<AvatarStateData> {
        @Override
        public long getId(AvatarStateData object) {
            // The same value that idProperty describes.
            return object.getId();
        }
    }

}
