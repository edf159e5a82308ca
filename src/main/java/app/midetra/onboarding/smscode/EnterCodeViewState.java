/*
 * Immutable view state for an SMS code entry screen. It holds a flag for whether a call-me option
 * is available, a long callMeAvailableDate, an AuthConfirmStatus and a loading flag. The
 * no-argument constructor uses mask 15 to get false, 0L, AuthConfirmStatus.Initial and false.
 * Changes are made through copy or copy$default, and equals and hashCode compare all four fields.
 */
package app.midetra.onboarding.smscode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EnterCodeViewState {

    private final boolean isCallMeAvailable;

    /**
     * Defaults to 0L when built through the masked or no-argument constructor.
     */
    private final long callMeAvailableDate;

    @NotNull
    private final AuthConfirmStatus authConfirmStatus;

    private final boolean isLoading;

    public EnterCodeViewState(boolean isCallMeAvailable,
                              long callMeAvailableDate,
                              @NotNull AuthConfirmStatus authConfirmStatus,
                              boolean isLoading) {
        // Only the status needs a null check, since the other three fields are primitives.
        Intrinsics.checkNotNullParameter(authConfirmStatus, "authConfirmStatus");

        this.isCallMeAvailable = isCallMeAvailable;
        this.callMeAvailableDate = callMeAvailableDate;
        this.authConfirmStatus = authConfirmStatus;
        this.isLoading = isLoading;
    }

    public final boolean isCallMeAvailable() {
        return this.isCallMeAvailable;
    }

    public final long getCallMeAvailableDate() {
        return this.callMeAvailableDate;
    }

    public final boolean isLoading() {
        return this.isLoading;
    }

    @NotNull
    public final AuthConfirmStatus getAuthConfirmStatus() {
        return this.authConfirmStatus;
    }

    // Default-arguments constructor: each set bit in mask replaces that argument with its default
    public EnterCodeViewState(boolean isCallMeAvailable, long callMeAvailableDate, AuthConfirmStatus authConfirmStatus, boolean isLoading, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 replaces only the date with 0L and keeps the other three arguments,
        // while mask 15 ignores every argument.
        this((mask & 1) != 0 ? false : isCallMeAvailable,
                (mask & 2) != 0 ? 0L : callMeAvailableDate,
                (mask & 4) != 0 ? AuthConfirmStatus.Initial.INSTANCE : authConfirmStatus,
                (mask & 8) != 0 ? false : isLoading);
    }

    @NotNull
    public final EnterCodeViewState copy(boolean isCallMeAvailable, long callMeAvailableDate, @NotNull AuthConfirmStatus authConfirmStatus, boolean isLoading) {
        Intrinsics.checkNotNullParameter(authConfirmStatus, "authConfirmStatus");
        return new EnterCodeViewState(isCallMeAvailable, callMeAvailableDate, authConfirmStatus, isLoading);
    }

    // Each set bit in mask keeps the current value of that field
    public static EnterCodeViewState copy$default(EnterCodeViewState state, boolean isCallMeAvailable, long callMeAvailableDate, AuthConfirmStatus authConfirmStatus, boolean isLoading, int mask, Object marker) {
        // Example: mask 11 (1, 2 and 8) keeps the availability flag, date and loading flag and
        // takes only the passed status.
        if ((mask & 1) != 0) {
            isCallMeAvailable = state.isCallMeAvailable;
        }

        if ((mask & 2) != 0) {
            callMeAvailableDate = state.callMeAvailableDate;
        }

        if ((mask & 4) != 0) {
            authConfirmStatus = state.authConfirmStatus;
        }

        if ((mask & 8) != 0) {
            isLoading = state.isLoading;
        }

        return state.copy(isCallMeAvailable, callMeAvailableDate, authConfirmStatus, isLoading);
    }

    @Override
    @NotNull
    public String toString() {
        return "EnterCodeViewState(isCallMeAvailable=" + this.isCallMeAvailable + ", callMeAvailableDate=" + this.callMeAvailableDate + ", authConfirmStatus=" + this.authConfirmStatus + ", isLoading=" + this.isLoading + ")";
    }

    @Override
    public int hashCode() {
        int result = this.isCallMeAvailable ? 1 : 0;
        long date = this.callMeAvailableDate;
        // Folds the 64-bit date into an int by XOR-ing its high and low halves. For a date of
        // 4294967296 (2^32), date >>> 32 is 1, the XOR gives 2^32 + 1, and the int cast leaves 1.
        result = result * 31 + (int)(date ^ date >>> 32);
        AuthConfirmStatus status = this.authConfirmStatus;
        result = result * 31 + (status != null ? status.hashCode() : 0);
        return result * 31 + (this.isLoading ? 1 : 0);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof EnterCodeViewState) {
                EnterCodeViewState that = (EnterCodeViewState)other;
                // The date is compared with ==, and the status uses its own equals, which for the
                // Initial singleton amounts to identity.
                if (this.isCallMeAvailable == that.isCallMeAvailable && this.callMeAvailableDate == that.callMeAvailableDate && Intrinsics.areEqual(this.authConfirmStatus, that.authConfirmStatus) && this.isLoading == that.isLoading) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public EnterCodeViewState() {
        // All four bits are set, so the explicitly passed Initial instance is replaced by the same
        // default anyway.
        this(false, 0L, (AuthConfirmStatus)AuthConfirmStatus.Initial.INSTANCE, false, 15, (DefaultConstructorMarker)null);
    }
}
