/*
 * Immutable view state holding the list of mood items. equals and hashCode depend only on that
 * list, with a null list hashing to 0, and toString prints it.
 */
package app.midetra.avatar;

import app.midetra.avatar.mood.MoodItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AvatarStateViewState {
    private final List<MoodItem> states;

    public AvatarStateViewState(List<MoodItem> states) {
        this.states = states;
    }

    public final List<MoodItem> getStates() {
        return states;
    }

    /**
     * The current list is ignored; the new instance wraps only the list passed in.
     */
    public final AvatarStateViewState copy(List<MoodItem> states) {
        return new AvatarStateViewState(states);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AvatarStateViewState)) {
            return false;
        }
        AvatarStateViewState other = (AvatarStateViewState) o;
        return Intrinsics.areEqual(states, other.states);
    }

    @Override
    public int hashCode() {
        List<MoodItem> states = this.states;
        return states != null ? states.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AvatarStateViewState(states=" + states + ")";
    }
}
