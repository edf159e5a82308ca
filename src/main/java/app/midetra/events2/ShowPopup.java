/*
 * An event that asks to show a popup described by a ScreenAction, which must not be null.
 * Equality, hash and string form all delegate to that action.
 */
package app.midetra.events2;

import app.midetra.navigation.ScreenAction;

import kotlin.jvm.internal.Intrinsics;

public final class ShowPopup implements AlertContent {

    private final ScreenAction popup;

    public ShowPopup(ScreenAction popup) {
        Intrinsics.checkNotNullParameter(popup, "popup");
        this.popup = popup;
    }

    public final ScreenAction getPopup() {
        return popup;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShowPopup)) return false;
        ShowPopup showPopup = (ShowPopup) o;
        return Intrinsics.areEqual(popup, showPopup.popup);
    }

    @Override
    public int hashCode() {
        // The null branch is not reachable, because the constructor rejects a null popup.
        return popup != null ? popup.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ShowPopup(popup=" + popup + ")";
    }
}
