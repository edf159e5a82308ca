package app.midetra.data.model;

import app.midetra.data.database.FileConverter;

import io.objectbox.f_2;
import io.objectbox.k;
import io.objectbox.m.c_2;

import java.io.File;

/**
 * Schema descriptor for AvatarSceneData. Its key property is named id rather than internalId, so
 * the id getter reads getId.
 */
public final class AvatarSceneDataEntityInfo implements f_2<AvatarSceneData> {

    public static final Class<AvatarSceneData> entityClass = AvatarSceneData.class;

    public static final io.objectbox.m.b_2<AvatarSceneData> cursorFactory = new AvatarSceneDataCursor.AvatarSceneDataCursorFactory();
    static final AvatarSceneDataIdGetter idGetter = new AvatarSceneDataIdGetter();
    public final static AvatarSceneDataEntityInfo INSTANCE = new AvatarSceneDataEntityInfo();

    public static final k<AvatarSceneData> id = new k<>(INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final k<AvatarSceneData> name = new k<>(INSTANCE, 1, 2, String.class, "name");
    /**
     * The scene directory is kept as a String path and mapped to a File by FileConverter.
     */
    public static final k<AvatarSceneData> directory = new k<>(INSTANCE, 2, 3, String.class, "directory", false, "directory", FileConverter.class, File.class);
    public static final k<AvatarSceneData> version = new k<>(INSTANCE, 3, 4, int.class, "version");

    public static final k<AvatarSceneData>[] allProperties = new k[]{
            id,
            name,
            directory,
            version
    };

    @Override
    public c_2<AvatarSceneData> j() {
        return idGetter;
    }

    @Override
    public k<AvatarSceneData>[] l() {
        return allProperties;
    }

    @Override
    public Class<AvatarSceneData> q() {
        return entityClass;
    }

    @Override
    public io.objectbox.m.b_2<AvatarSceneData> v() {
        return cursorFactory;
    }

    @Override
    public String B() {
        return "AvatarSceneData";
    }

    @Override
    public int C() {
        // Entity id within the store model. Changing it breaks mapping to existing data.
        return 15;
    }

    @Override
    public String t() {
        return "AvatarSceneData";
    }

    static final class AvatarSceneDataIdGetter implements c_2<AvatarSceneData> {
        @Override
        public long a(AvatarSceneData object) {
            return object.getId();
        }
    }

}
