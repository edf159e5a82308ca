package app.midetra.data.model;

import app.midetra.data.database.FileConverter;

import io.objectbox.f_2;
import io.objectbox.k;
import io.objectbox.m.c_2;

import java.io.File;

/**
 * Schema descriptor for AvatarTrackData, the to-many target of AvatarStateData.tracks.
 */
public final class AvatarTrackDataEntityInfo implements f_2<AvatarTrackData> {

    public static final Class<AvatarTrackData> entityClass = AvatarTrackData.class;

    public static final io.objectbox.m.b_2<AvatarTrackData> cursorFactory = new AvatarTrackDataCursor.Factory();
    static final AvatarTrackDataIdGetter idGetter = new AvatarTrackDataIdGetter();
    public final static AvatarTrackDataEntityInfo INSTANCE = new AvatarTrackDataEntityInfo();

    public static final k<AvatarTrackData> id = new k<>(INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final k<AvatarTrackData> name = new k<>(INSTANCE, 1, 2, String.class, "name");
    /**
     * The binary file path is a String column converted to File by FileConverter.
     */
    public static final k<AvatarTrackData> binaryFile = new k<>(INSTANCE, 2, 3, String.class, "binaryFile", false, "binaryFile", FileConverter.class, File.class);
    public static final k<AvatarTrackData> version = new k<>(INSTANCE, 3, 4, int.class, "version");

    public static final k<AvatarTrackData>[] allProperties = new k[]{
            id,
            name,
            binaryFile,
            version
    };

    @Override
    public c_2<AvatarTrackData> j() {
        return idGetter;
    }

    @Override
    public k<AvatarTrackData>[] l() {
        return allProperties;
    }

    @Override
    public Class<AvatarTrackData> q() {
        return entityClass;
    }

    @Override
    public io.objectbox.m.b_2<AvatarTrackData> v() {
        return cursorFactory;
    }

    @Override
    public String B() {
        return "AvatarTrackData";
    }

    @Override
    public int C() {
        // Entity id within the store model. It must stay unique and stable for stored data.
        return 14;
    }

    @Override
    public String t() {
        return "AvatarTrackData";
    }

    static final class AvatarTrackDataIdGetter implements c_2<AvatarTrackData> {
        @Override
        public long a(AvatarTrackData object) {
            return object.getId();
        }
    }

}
