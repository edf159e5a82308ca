/*
 * Immutable connection details for a world: a URI, id, asset, title and token, plus flags for
 * building rights and ownership. The world type is not a constructor argument; every instance gets
 * the same fixed string. Each value taken from the constructor can be read through two getters
 * with different names that return the same field, and equals, hashCode and toString all leave the
 * world type out. The nested companion class has no members beyond its constructors.
 */
package app.midetra.domain.model;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WorldConnectionInfo extends DomainModel {

    /**
     * One shared instance is created when the class loads; the marker argument is passed as null,
     * and the constructor it reaches does not read it.
     */
    public static final WorldConnectionCompanion Companion = new WorldConnectionCompanion(null);

    private final Uri uri;
    private final String id;
    private final String asset;
    private final String title;
    private final boolean canBuild;
    private final String worldType;
    private final boolean isWorldOwner;
    private final String token;

    /**
     * There is no worldType parameter, because the value is assigned inside the constructor and
     * callers cannot choose it.
     */
    public WorldConnectionInfo(Uri uri, String id, String asset, String title, boolean canBuild, boolean isWorldOwner, String token) {
        super();

        this.uri = uri;
        this.id = id;
        this.asset = asset;
        this.title = title;
        this.canBuild = canBuild;
        this.isWorldOwner = isWorldOwner;
        this.token = token;
        // Assigned the same value on every instance, whatever the arguments are.
        this.worldType = "island";
    }

    public final Uri getUri() {
        return this.uri;
    }

    public final boolean isWorldOwner() {
        return isWorldOwner;
    }

    public final String getAsset() {
        return this.asset;
    }

    public final boolean canBuild() {
        return this.canBuild;
    }

    public final String getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getWorldType() {
        return this.worldType;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WorldConnectionInfo) {
                WorldConnectionInfo that = (WorldConnectionInfo) other;
                // Compares the seven values supplied to the constructor; skipping worldType cannot
                // change the result, because it is the same on every instance.
                return Intrinsics.areEqual(this.uri, that.uri) && Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.asset, that.asset) && Intrinsics.areEqual(this.title, that.title) && this.canBuild == that.canBuild && this.isWorldOwner == that.isWorldOwner && Intrinsics.areEqual(this.token, that.token);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.uri != null ? this.uri.hashCode() : 0;
        result = result * 31 + (this.id != null ? this.id.hashCode() : 0);
        result = result * 31 + (this.asset != null ? this.asset.hashCode() : 0);
        result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
        // Each flag adds 1 when true. With every reference null, canBuild false and isWorldOwner
        // true, the running value stays 0 until isWorldOwner makes it 1, and the token step turns
        // it into 31.
        result = result * 31 + (this.canBuild ? 1 : 0);
        result = result * 31 + (this.isWorldOwner ? 1 : 0);
        result = result * 31 + (this.token != null ? this.token.hashCode() : 0);
        return result;
    }

    /**
     * Second accessor for uri that returns the same value as getUri; the paired getters below
     * follow the same pattern for the other fields.
     */
    public final Uri getConnectionUri() {
        return this.uri;
    }

    public final String getConnectionId() {
        return this.id;
    }

    public final String getAssetName() {
        return this.asset;
    }

    public final String getTitleText() {
        return this.title;
    }

    public final boolean isBuildable() {
        return this.canBuild;
    }

    public final boolean isOwner() {
        return this.isWorldOwner;
    }

    public final String getTokenValue() {
        return this.token;
    }

    public static final class WorldConnectionCompanion {
        private WorldConnectionCompanion() {}

        /**
         * Ignores its marker argument and just runs the private constructor; the Companion field
         * above is created through this constructor.
         */
        public WorldConnectionCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public String toString() {
        return "WorldConnectionInfo(uri=" +
                this.uri +
                ", id=" +
                this.id +
                ", asset=" +
                this.asset +
                ", title=" +
                this.title +
                ", canBuild=" +
                this.canBuild +
                ", isWorldOwner=" +
                this.isWorldOwner +
                ", token=" +
                this.token +
                ")";
    }
}
