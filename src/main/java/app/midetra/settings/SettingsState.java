/*
 * Immutable state for the settings screen: the list of items to display plus whether an operation
 * is in progress. One shared empty instance, with no items and no progress, is exposed through
 * Companion.getEmpty. Value equality, hashing and copy with a bit mask follow the usual
 * data-holder pattern, so two states with equal lists and flags compare equal.
 */
package app.midetra.settings;

import app.midetra.settings2.SettingsItem;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class SettingsState {
    public static final Companion Companion = new Companion(null);
    private static final SettingsState EMPTY = new SettingsState(CollectionsKt.emptyList(), false);
    private final List<SettingsItem> settingsItems;
    private final boolean isProgress;

    public static final /* synthetic */ SettingsState access$getEMPTY$cp() {
        return EMPTY;
    }

    /**
     * Bit 1 of the mask keeps the current items and bit 2 keeps the current flag; for example,
     * mask 1 with a true flag gives the same items with progress on.
     */
    public static /* synthetic */ SettingsState copy$default(SettingsState settingsState, List<SettingsItem> settingsItems, boolean isProgress, int mask, Object marker) {
        if ((mask & 1) != 0) {
            settingsItems = settingsState.settingsItems;
        }
        if ((mask & 2) != 0) {
            isProgress = settingsState.isProgress;
        }
        return settingsState.copy(settingsItems, isProgress);
    }

    public final SettingsState copy(List<? extends SettingsItem> settingsItems, boolean isProgress) {
        return new SettingsState(settingsItems, isProgress);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SettingsState) {
                SettingsState settingsState = (SettingsState) obj;
                // The lists are compared by value, so a new list with the same items still counts
                // as equal.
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
        // Example: a list hash of 5 with progress on gives 5 * 31 + 1 = 156; a null list
        // contributes 0.
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        return hashCode + (this.isProgress ? 1 : 0);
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

    public SettingsState(List<? extends SettingsItem> settingsItems, boolean isProgress) {
        // The given list reference is stored as is; it is cast, not copied.
        this.settingsItems = (List<SettingsItem>) settingsItems;
        this.isProgress = isProgress;
    }

    public final List<SettingsItem> getSettingsItems() {
        return this.settingsItems;
    }

    public final boolean isProgress() {
        return this.isProgress;
    }
}
