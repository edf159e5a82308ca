/*
 * Holds one immutable snapshot of the name-editing screen: the first-name and last-name states
 * plus a flag telling whether a save is running. New snapshots come from copy or copy$default,
 * where a bit mask picks which fields carry over from an existing state. Since equals and hashCode
 * compare all three fields, equal snapshots are interchangeable. DEFAULT, reachable through the
 * companion, starts both names from UserNameState's empty value with no save running.
 */
package app.midetra.account.edit.name;

import app.midetra.username.UserNameState;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EditNameState {

    public static final Companion Companion = new Companion(null);

    /**
     * Shared starting value; the same instance goes to every caller of getDEFAULT or
     * Companion.getDefault.
     */
    private static final EditNameState DEFAULT;
    private final UserNameState firstNameState;
    private final UserNameState lastNameState;
    private final boolean nameSaving;

    static {
        UserNameState.Companion userNameCompanion = UserNameState.Companion;
        // Mask 4 forces nameSaving to false whatever boolean is passed.
        DEFAULT = new EditNameState(userNameCompanion.getEmpty(), userNameCompanion.getEmpty(), false, 4, (DefaultConstructorMarker) null);
    }

    public static final EditNameState getDEFAULT() {
        return DEFAULT;
    }

    public final UserNameState getFirstNameState() {
        return firstNameState;
    }

    public final UserNameState getLastNameState() {
        return this.lastNameState;
    }

    public final boolean isNameSaving() {
        return this.nameSaving;
    }

    /**
     * Both name states must be non-null; a null makes the check throw before any field is set.
     */
    public EditNameState(UserNameState firstNameState, UserNameState lastNameState, boolean nameSaving) {
        Intrinsics.checkNotNullParameter(firstNameState, "firstNameState");
        Intrinsics.checkNotNullParameter(lastNameState, "lastNameState");
        this.firstNameState = firstNameState;
        this.lastNameState = lastNameState;
        this.nameSaving = nameSaving;
    }

    public EditNameState(UserNameState firstNameState, UserNameState lastNameState, boolean nameSaving, int mask, DefaultConstructorMarker marker) {
        // When bit 4 of mask is set the saving flag becomes false; otherwise the passed value is
        // kept. Other mask bits have no effect.
        this(firstNameState, lastNameState, (mask & 4) == 0 && nameSaving);
    }

    public final app.midetra.account.edit.name.EditNameState copy(UserNameState firstNameState, UserNameState lastNameState, boolean nameSaving) {
        Intrinsics.checkNotNullParameter(firstNameState, "firstNameState");
        Intrinsics.checkNotNullParameter(lastNameState, "lastNameState");
        return new EditNameState(firstNameState, lastNameState, nameSaving);
    }

    /**
     * Each set mask bit replaces its argument with the field from state: 1 for the first name, 2
     * for the last name, 4 for the saving flag. For example, mask 3 with nameSaving true keeps
     * both names and marks a save as running. A null name is allowed only where its bit is set,
     * since copy rejects nulls.
     */
    public static app.midetra.account.edit.name.EditNameState copy$default(app.midetra.account.edit.name.EditNameState state, UserNameState firstNameState, UserNameState lastNameState, boolean nameSaving, int mask, Object marker) {
        if ((mask & 1) != 0) {
            firstNameState = state.firstNameState;
        }

        if ((mask & 2) != 0) {
            lastNameState = state.lastNameState;
        }

        if ((mask & 4) != 0) {
            nameSaving = state.nameSaving;
        }

        return state.copy(firstNameState, lastNameState, nameSaving);
    }

    @Override
    public String toString() {
        return "EditNameState(firstNameState=" + this.firstNameState + ", lastNameState=" + this.lastNameState + ", isNameSaving=" + this.nameSaving + ")";
    }

    @Override
    public int hashCode() {
        // Combines the fields as (first * 31 + last) * 31 + saving, with saving as 1 or 0. For
        // name hashes 2 and 5 with a save running, that gives (2*31+5)*31+1 = 2078.
        UserNameState first = this.firstNameState;
        int result = (first != null ? first.hashCode() : 0) * 31;
        UserNameState last = this.lastNameState;
        result = (result + (last != null ? last.hashCode() : 0)) * 31;
        int saving = this.nameSaving ? 1 : 0;
        return result + (saving != 0 ? 1 : saving);
    }

    @Override
    public boolean equals(Object other) {
        // Equal only when both name states match by equals and the saving flags agree; the same
        // object is equal at once.
        if (this != other) {
            if (other instanceof app.midetra.account.edit.name.EditNameState) {
                app.midetra.account.edit.name.EditNameState otherState = (app.midetra.account.edit.name.EditNameState)other;
                if (Intrinsics.areEqual(this.firstNameState, otherState.firstNameState) && Intrinsics.areEqual(this.lastNameState, otherState.lastNameState) && this.nameSaving == otherState.nameSaving) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }


    public static final class Companion {
        private Companion() {
        }

        public final EditNameState getDefault() {
            return EditNameState.getDEFAULT();
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
