package app.midetra.settings;

import app.midetra.settings2.SettingsItem;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class SettingsState {
    public static final Companion Companion = new Companion(null);
    /**
     * A shared empty instance with no items and no progress; it is immutable, so it can safely be
     * reused.
     */
    private static final SettingsState EMPTY = new SettingsState(CollectionsKt.emptyList(), false);
    private final List<SettingsItem> settingsItems;
    private final boolean isProgress;

    public static final /* synthetic */ SettingsState access$getEMPTY$cp() {
        return EMPTY;
    }

    /**
     * Bit 1 keeps the current items and bit 2 keeps the current progress flag; with mask 3 the
     * result copies both.
     */
    public static /* synthetic */ SettingsState copy$default(SettingsState settingsState, List<SettingsItem> list, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            list = settingsState.settingsItems;
        }
        if ((i & 2) != 0) {
            z = settingsState.isProgress;
        }
        return settingsState.copy(list, z);
    }

    public final SettingsState copy(List<? extends SettingsItem> list, boolean z) {
        return new SettingsState(list, z);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SettingsState) {
                SettingsState settingsState = (SettingsState) obj;
                // Compares the item lists by element equality, so an equal new list counts as the
                // same state.
                if (!Intrinsics.areEqual(this.settingsItems, settingsState.settingsItems) || this.isProgress != settingsState.isProgress) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<SettingsItem> list = this.settingsItems;
        // Items hash times 31 plus 1 for progress: an empty list with progress gives 1*31+1=32.
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        boolean z = this.isProgress;
        int i2 = z ? 1 : 0;
        return hashCode + i2;
    }

    @Override
    public String toString() {
        return "SettingsState(settingsItems=" + this.settingsItems + ", isProgress=" + this.isProgress + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public final SettingsState getEmpty() {
            return SettingsState.access$getEMPTY$cp();
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public SettingsState(List<? extends SettingsItem> list, boolean z) {
        // The list is stored as given without a copy; a caller that mutates it later also changes
        // this state.
        this.settingsItems = (List<SettingsItem>) list;
        this.isProgress = z;
    }

    public final List<SettingsItem> getSettingsItems() {
        return this.settingsItems;
    }

    public final boolean isProgress() {
        return this.isProgress;
    }
}
