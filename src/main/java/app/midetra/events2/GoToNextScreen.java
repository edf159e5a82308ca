/*
 * A navigation event that carries a Destination, which must not be null. Two events are equal when
 * their destinations are equal by Destination.equals, and the hash follows the destination's hash,
 * so map and set use depends on Destination's own equality.
 */
package app.midetra.events2;

import app.midetra.navigation.Destination;

import kotlin.jvm.internal.Intrinsics;

public final class GoToNextScreen extends NavEventBase {

    private final Destination destination;

    public GoToNextScreen(Destination destination) {
        super(null);
        // The check runs after super, so a null destination throws before the field is assigned.
        Intrinsics.checkNotNullParameter(destination, "destination");
        this.destination = destination;
    }

    public final Destination getDestination() {
        return destination;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GoToNextScreen)) return false;
        GoToNextScreen that = (GoToNextScreen) o;
        return Intrinsics.areEqual(destination, that.destination);
    }

    @Override
    public int hashCode() {
        // The zero branch is not reachable, because the constructor rejects null.
        return destination != null ? destination.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GoToNextScreen(destination=" + destination + ")";
    }
}
