/*
 * Holds one scene's index with its map from entry names to binary providers, as an immutable value
 * with value-based equality. getBundleMap and getBundle return the same map reference this object
 * holds.
 */
package app.midetra.avatars.data;

import android.util.ArrayMap;

import io.magic.common.BinaryProvider;
import kotlin.jvm.internal.Intrinsics;

public final class SceneInfo {

    private final int sceneIndex;

    private final ArrayMap<String, BinaryProvider> bundle;

    public SceneInfo(int sceneIndex, ArrayMap<String, BinaryProvider> bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        this.sceneIndex = sceneIndex;
        this.bundle = bundle;
    }

    public final ArrayMap<String, BinaryProvider> getBundleMap() {
        return this.bundle;
    }

    public final int getSceneIndex() {
        return this.sceneIndex;
    }

    public final ArrayMap<String, BinaryProvider> getBundle() {
        return this.bundle;
    }

    public String toString() {
        return "Scene(index=" + this.sceneIndex + ", bundle=" + this.bundle + ")";
    }

    public int hashCode() {
        // Computes 31 times the index hash plus the map hash, so scenes that equals accepts (same
        // index, equal maps) also hash alike.
        return 31 * Integer.hashCode(this.sceneIndex) + (this.bundle != null ? this.bundle.hashCode() : 0);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        else if (other instanceof SceneInfo) {
            SceneInfo otherScene = (SceneInfo)other;
            // Equal only when both the index and the map compare equal; null or any other class
            // gives false.
            return this.sceneIndex == otherScene.sceneIndex && Intrinsics.areEqual(this.bundle, otherScene.bundle);
        }
        else {
            return false;
        }
    }

}
