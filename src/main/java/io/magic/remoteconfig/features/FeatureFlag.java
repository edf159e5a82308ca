/*
 * Models a remote feature switch as one of two shapes: the shared DisabledFeature singleton, whose
 * isEnabled is false, or an EnabledFeature, whose isEnabled is true and which carries a set of
 * event names. The enabled bit lives in the base class and is fixed by each subclass constructor.
 * Callers can test isEnabled first and only then cast to EnabledFeature to read the names.
 */
package io.magic.remoteconfig.features;

import java.util.HashSet;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class FeatureFlag {
    private final boolean enabled;

    private FeatureFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public FeatureFlag(boolean enabled, DefaultConstructorMarker defaultConstructorMarker) {
        this(enabled);
    }

    public static final class DisabledFeature extends FeatureFlag {
        public static final DisabledFeature INSTANCE = new DisabledFeature();

        private DisabledFeature() {
            super(false, null);
        }
    }

    public static final class EnabledFeature extends FeatureFlag {
        public static final EnabledFeatureCompanion Companion = new EnabledFeatureCompanion(null);
        /**
         * Shared instance with no event names, returned by both getEMPTY and the companion's
         * getEmpty.
         */
        private static final EnabledFeature EMPTY = new EnabledFeature(new HashSet<>());
        private final HashSet<String> filteredEventsNames;

        public EnabledFeature(HashSet<String> filteredEventsNames) {
            super(true, null);
            Intrinsics.checkNotNullParameter(filteredEventsNames, "filteredEventsNames");
            // The set is stored as given, not copied, so later changes to the caller's set, or to
            // the one returned by getFilteredEventsNames, show up in this flag; for EMPTY every
            // caller shares that set.
            this.filteredEventsNames = filteredEventsNames;
        }

        public static final class EnabledFeatureCompanion {
            private EnabledFeatureCompanion() {
            }

            public final EnabledFeature getEmpty() {
                return EnabledFeature.getEMPTY();
            }

            public EnabledFeatureCompanion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        public final HashSet<String> getFilteredEventsNames() {
            return this.filteredEventsNames;
        }

        public static final EnabledFeature getEMPTY() {
            return EMPTY;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality depends only on the name sets, so two instances built from sets holding "a"
            // and "b" are equal whatever the insertion order.
            return this == obj ? true : (obj instanceof EnabledFeature) && Intrinsics.areEqual(this.filteredEventsNames, ((EnabledFeature) obj).filteredEventsNames);
        }

        @Override
        public int hashCode() {
            HashSet<String> hashSet = this.filteredEventsNames;
            return hashSet != null ? hashSet.hashCode() : 0;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Enabled(");
            sb.append("filteredEventsNames=" + this.filteredEventsNames);
            sb.append(")");
            return sb.toString();
        }
    }
}
