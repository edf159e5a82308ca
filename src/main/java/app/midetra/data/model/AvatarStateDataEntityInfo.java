package app.midetra.data.model;

import io.objectbox.f_2;
import io.objectbox.k;
import io.objectbox.m.c_2;
import io.objectbox.m.g_2;

import java.util.List;

/**
 * Schema descriptor for AvatarStateData, with to-many links to scenes and tracks instead of
 * target-id columns.
 */
public final class AvatarStateDataEntityInfo implements f_2<AvatarStateData> {

    public static final Class<AvatarStateData> entityClass = AvatarStateData.class;

    /**
     * The factory is declared before INSTANCE, as the descriptors below depend on it.
     */
    public static final io.objectbox.m.b_2<AvatarStateData> cursorFactory = new AvatarStateDataCursor.Factory();
    static final AvatarStateDataIdGetter idGetter = new AvatarStateDataIdGetter();
    public final static AvatarStateDataEntityInfo INSTANCE = new AvatarStateDataEntityInfo();

    public static final k<AvatarStateData> id = new k<>(INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final k<AvatarStateData> name = new k<>(INSTANCE, 1, 2, String.class, "name");
    public static final k<AvatarStateData> order = new k<>(INSTANCE, 2, 3, int.class, "order");
    /**
     * Boxed, so isReady may be null in addition to true or false.
     */
    public static final k<AvatarStateData> isReady = new k<>(INSTANCE, 3, 4, Boolean.class, "isReady");

    public static final k<AvatarStateData>[] allProperties = new k[]{
            id,
            name,
            order,
            isReady
    };

    /**
     * The to-many relation reads the entity's scenes list. The trailing 4 is the relation id,
     * which must be distinct from the tracks relation's 5.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.relation.b_2<AvatarStateData, AvatarSceneData> scenes = new io.objectbox.relation.b_2<>(INSTANCE, AvatarSceneDataEntityInfo.INSTANCE,
            new g_2<AvatarStateData>() {
                @Override
                public List<AvatarSceneData> h(AvatarStateData object) {
                    return object.scenes;
                }
            },
            4);

    /**
     * Same pattern as scenes, with relation id 5.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.relation.b_2<AvatarStateData, AvatarTrackData> tracks = new io.objectbox.relation.b_2<>(INSTANCE, AvatarTrackDataEntityInfo.INSTANCE,
            new g_2<AvatarStateData>() {
                @Override
                public List<AvatarTrackData> h(AvatarStateData object) {
                    return object.tracks;
                }
            },
            5);

    @Override
    public c_2<AvatarStateData> j() {
        return idGetter;
    }

    @Override
    public k<AvatarStateData>[] l() {
        return allProperties;
    }

    @Override
    public Class<AvatarStateData> q() {
        return entityClass;
    }

    @Override
    public io.objectbox.m.b_2<AvatarStateData> v() {
        return cursorFactory;
    }

    @Override
    public String B() {
        return "AvatarStateData";
    }

    @Override
    public int C() {
        // Entity id within the store model. It must stay stable for stored data.
        return 13;
    }

    @Override
    public String t() {
        return "AvatarStateData";
    }

    static final class AvatarStateDataIdGetter implements c_2<AvatarStateData> {
        @Override
        public long a(AvatarStateData object) {
            return object.getId();
        }
    }

}
