/*
 * Immutable value holder that groups an avatar id with one base map and two lists of maps from
 * string keys to BinaryProvider values. The getters and the component2 to component4 accessors
 * return the stored references themselves. toString, hashCode and equals each use all four fields,
 * so bundles built from equal ids, maps and lists compare equal.
 */
package app.midetra.data.model;

import android.util.ArrayMap;

import io.magic.common.BinaryProvider;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AvatarBundle {
    /**
     * Read only by toString, hashCode and equals; no accessor returns it.
     */
    private final String avatarId;
    private final ArrayMap<String, BinaryProvider> baseBundle;
    private final List<ArrayMap<String, BinaryProvider>> attributesBundle;
    private final List<ArrayMap<String, BinaryProvider>> colorsBundle;

    public List<ArrayMap<String, BinaryProvider>> getAttributesBundle() {
        return attributesBundle;
    }

    public ArrayMap<String, BinaryProvider> getBaseBundle() {
        return baseBundle;
    }

    public List<ArrayMap<String, BinaryProvider>> getColorsBundle() {
        return colorsBundle;
    }

    /**
     * Stores the four arguments as given, without copying or null checks, so later changes to the
     * passed map or lists show through this object.
     */
    public AvatarBundle(String id, ArrayMap<String, BinaryProvider> baseBundle,
                        List<ArrayMap<String, BinaryProvider>> attributesBundle,
                        List<ArrayMap<String, BinaryProvider>> colorsBundle) {
        this.avatarId = id;
        this.baseBundle = baseBundle;
        this.attributesBundle = attributesBundle;
        this.colorsBundle = colorsBundle;
    }

    /**
     * Positional accessors in the Kotlin destructuring style; they return the same references as
     * the matching getters.
     */
    public ArrayMap<String, BinaryProvider> component2() {
        return baseBundle;
    }

    public List<ArrayMap<String, BinaryProvider>> component3() {
        return attributesBundle;
    }

    public List<ArrayMap<String, BinaryProvider>> component4() {
        return colorsBundle;
    }

    @Override
    public String toString() {
        return "AvatarBundle(id=" + avatarId +
                ", baseBundle=" + baseBundle +
                ", attributesBundle=" + attributesBundle +
                ", colorsBundle=" + colorsBundle + ")";
    }

    @Override
    public int hashCode() {
        // Combines the four field hashes with factor 31, and a null field counts as 0. With all
        // fields null the result is 0, and with only avatarId set, to a string of hash h, it is
        // h*31*31*31. The map and lists hash by content, so changing them after the bundle is used
        // as a hash key changes its hash.
        int result = avatarId != null ? avatarId.hashCode() : 0;
        result = result * 31 + (baseBundle != null ? baseBundle.hashCode() : 0);
        result = result * 31 + (attributesBundle != null ? attributesBundle.hashCode() : 0);
        result = result * 31 + (colorsBundle != null ? colorsBundle.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal at once; otherwise the other object must be an AvatarBundle
        // whose four fields each match under Intrinsics.areEqual, which treats two nulls as equal.
        if (this != other) {
            if (other instanceof AvatarBundle) {
                AvatarBundle it = (AvatarBundle) other;
                if (Intrinsics.areEqual(this.avatarId, it.avatarId) && Intrinsics.areEqual(this.baseBundle, it.baseBundle) &&
                        Intrinsics.areEqual(this.attributesBundle, it.attributesBundle) &&
                        Intrinsics.areEqual(this.colorsBundle, it.colorsBundle)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
