/*
 * Defines the contract that turns a headwear export map and the current haircut and headwear ids
 * into a Suggested value. That value carries an export string, whether ears are hidden, and the
 * two ids. Its fields are marked @Keep so that code shrinking keeps their names, which lets code
 * that looks them up by name still find them. Suggested has value semantics: equals and hashCode
 * cover all four fields.
 */
package app.midetra.avatars.data.asset_loader;

import android.util.ArrayMap;

import androidx.annotation.Keep;

import io.magic.common.BinaryProvider;
import kotlin.jvm.internal.Intrinsics;

public interface HeadwearSuggester {
    /**
     * The export arrives as a map from entry names to binary providers, the same shape SceneInfo
     * holds.
     */
    Suggested suggest(ArrayMap<String, BinaryProvider> headwearExport, String currentHaircutId, String currentHeadwearId);

    public static final class Suggested {
        @Keep
        private final String export;
        @Keep
        private final boolean hideEars;
        @Keep
        private final String currentHaircutId;
        @Keep
        private final String currentHeadwearId;

        /**
         * The three strings must be non-null and are rejected here otherwise; hideEars is a
         * primitive and needs no check.
         */
        public Suggested(String export, boolean hideEars, String currentHaircutId, String currentHeadwearId) {
            Intrinsics.checkNotNullParameter(export, "export");
            Intrinsics.checkNotNullParameter(currentHaircutId, "currentHaircutId");
            Intrinsics.checkNotNullParameter(currentHeadwearId, "currentHeadwearId");
            this.export = export;
            this.hideEars = hideEars;
            this.currentHaircutId = currentHaircutId;
            this.currentHeadwearId = currentHeadwearId;
        }

        public final String getCurrentHaircutId() {
            return this.currentHaircutId;
        }

        public final String getExport() {
            return this.export;
        }

        public final boolean isHideEars() {
            return this.hideEars;
        }

        /**
         * Folds the fields in order as ((export*31 + hideEars)*31 + haircutId)*31 + headwearId,
         * where true counts as 1 and false as 0.
         */
        public int hashCode() {
            String exportValue = this.export;
            int result = (exportValue != null ? exportValue.hashCode() : 0) * 31;
            int hideEarsHash = this.hideEars ? 1 : 0;
            result = (result + hideEarsHash) * 31;
            String haircutId = this.currentHaircutId;
            result = (result + (haircutId != null ? haircutId.hashCode() : 0)) * 31;
            String headwearId = this.currentHeadwearId;
            return result + (headwearId != null ? headwearId.hashCode() : 0);
        }

        public String toString() {
            return "Suggested(export=" + this.export + ", hideEars=" + this.hideEars + ", currentHaircutId=" + this.currentHaircutId + ", currentHeadwearId=" + this.currentHeadwearId + ")";
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Suggested)) {
                return false;
            }

            Suggested suggested = (Suggested) o;

            // Compares the same four fields that hashCode uses, so objects that are equal also
            // hash equally.
            if (!Intrinsics.areEqual(export, suggested.export)) return false;
            if (hideEars != suggested.hideEars) return false;
            if (!Intrinsics.areEqual(currentHaircutId, suggested.currentHaircutId))
                return false;
            return Intrinsics.areEqual(currentHeadwearId, suggested.currentHeadwearId);
        }
    }
}
