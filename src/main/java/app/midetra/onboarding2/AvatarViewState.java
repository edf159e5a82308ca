/*
 * Immutable value that holds an avatar bundle, a string-keyed map of binary providers and a list
 * of further such maps. Equality and hashing are by value across all three fields, so two states
 * built from equal parts compare equal.
 */
package app.midetra.onboarding2;

import android.util.ArrayMap;

import app.midetra.data.model.AvatarBundle;
import io.magic.common.BinaryProvider;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AvatarViewState {
    private final AvatarBundle avatarBundle;
    private final ArrayMap<String, BinaryProvider> haircutBundle;
    private final List<ArrayMap<String, BinaryProvider>> haircutColorBundle;

    /**
     * Each argument is rejected if null. The maps and list are stored by reference, so later
     * changes to them show through the getters.
     */
    public AvatarViewState(AvatarBundle avatarBundle2, ArrayMap<String, BinaryProvider> arrayMap, List<ArrayMap<String, BinaryProvider>> list) {
        Intrinsics.checkNotNullParameter(avatarBundle2, "avatarBundle");
        Intrinsics.checkNotNullParameter(arrayMap, "haircutBundle");
        Intrinsics.checkNotNullParameter(list, "haircutColorBundle");
        this.avatarBundle = avatarBundle2;
        this.haircutBundle = arrayMap;
        this.haircutColorBundle = list;
    }

    public final AvatarBundle getAvatarBundle() {
        return this.avatarBundle;
    }

    public final ArrayMap<String, BinaryProvider> getHaircutBundle() {
        return this.haircutBundle;
    }

    public final List<ArrayMap<String, BinaryProvider>> getHaircutColorBundle() {
        return this.haircutColorBundle;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AvatarViewState)) {
            return false;
        }
        AvatarViewState avatarViewState = (AvatarViewState) obj;
        // Compares field by field with null-tolerant equality. The maps and list use their own
        // equals, so their contents decide the result rather than identity.
        return Intrinsics.areEqual(this.avatarBundle, avatarViewState.avatarBundle) && Intrinsics.areEqual(this.haircutBundle, avatarViewState.haircutBundle) && Intrinsics.areEqual(this.haircutColorBundle, avatarViewState.haircutColorBundle);
    }

    public int hashCode() {
        AvatarBundle avatarBundle2 = this.avatarBundle;
        int haircutColorHash = 0;
        // Uses a chain with multiplier 31: with field hashes 1, 2 and 3 the result is (1*31 +
        // 2)*31 + 3 = 1026. A null field would count as 0.
        int hashCode = (avatarBundle2 != null ? avatarBundle2.hashCode() : 0) * 31;
        ArrayMap<String, BinaryProvider> arrayMap = this.haircutBundle;
        int hashCode2 = (hashCode + (arrayMap != null ? arrayMap.hashCode() : 0)) * 31;
        List<ArrayMap<String, BinaryProvider>> list = this.haircutColorBundle;
        if (list != null) {
            haircutColorHash = list.hashCode();
        }
        return hashCode2 + haircutColorHash;
    }

    public String toString() {
        return "AvatarViewState(avatarBundle=" + this.avatarBundle + ", haircutBundle=" + this.haircutBundle + ", haircutColorBundle=" + this.haircutColorBundle + ")";
    }
}
