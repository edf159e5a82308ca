/*
 * Immutable view state for a phone-number entry screen: country code, locale code, phone number
 * and an AuthState. The no-argument constructor goes through the masked constructor with mask 15,
 * which gives three empty strings and AuthState.Idle. Changes are made through copy or
 * copy$default, and equals and hashCode cover all four fields.
 */
package app.midetra.onboarding.mobile;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EnterMobileViewState {

    @NotNull private final String countryCode;
    @NotNull private final String localeCode;
    @NotNull private final String phoneNumber;
    @NotNull private final AuthState authState;

    public EnterMobileViewState(@NotNull String countryCode,
                                @NotNull String localeCode,
                                @NotNull String phoneNumber,
                                @NotNull AuthState authState) {
        Intrinsics.checkNotNullParameter(countryCode, "countryCode");
        Intrinsics.checkNotNullParameter(localeCode, "localeCode");
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        Intrinsics.checkNotNullParameter(authState, "authState");

        this.countryCode = countryCode;
        this.localeCode = localeCode;
        this.phoneNumber = phoneNumber;
        this.authState = authState;
    }

    // Default-arguments constructor: each set bit in mask replaces that argument with its default
    public EnterMobileViewState(String countryCode, String localeCode, String phoneNumber, AuthState authState, int mask, DefaultConstructorMarker marker) {
        // Example: mask 15 (1, 2, 4 and 8) replaces everything, giving "", "", "" and Idle, while
        // mask 8 keeps the three strings and sets Idle. A null is accepted here only where its bit
        // is set, because the delegated constructor rejects nulls.
        this((mask & 1) != 0 ? "" : countryCode,
                (mask & 2) != 0 ? "" : localeCode,
                (mask & 4) != 0 ? "" : phoneNumber,
                (mask & 8) != 0 ? AuthState.Idle.INSTANCE : authState);
    }

    @NotNull
    public final String getCountryCode() {
        return this.countryCode;
    }

    @NotNull
    public final String getLocaleCode() {
        return this.localeCode;
    }

    @NotNull
    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    @NotNull
    public final AuthState getAuthState() {
        return this.authState;
    }

    /**
     * Positional accessor for the second field, returning the same value as getLocaleCode.
     */
    @NotNull
    public final String component2() {
        return this.localeCode;
    }

    /**
     * Positional accessor for the fourth field, returning the same value as getAuthState.
     */
    @NotNull
    public final AuthState component4() {
        return this.authState;
    }

    @NotNull
    public final EnterMobileViewState copy(@NotNull String countryCode,
                                           @NotNull String localeCode,
                                           @NotNull String phoneNumber,
                                           @NotNull AuthState authState) {
        // All four arguments are required, and a null throws before the new state is built.
        Intrinsics.checkNotNullParameter(countryCode, "countryCode");
        Intrinsics.checkNotNullParameter(localeCode, "localeCode");
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        Intrinsics.checkNotNullParameter(authState, "authState");
        return new EnterMobileViewState(countryCode, localeCode, phoneNumber, authState);
    }

    // Each set bit in mask keeps the current value of that field
    public static EnterMobileViewState copy$default(EnterMobileViewState state, String countryCode, String localeCode, String phoneNumber, AuthState authState, int mask, Object marker) {
        // Example: to change only the auth state, pass mask 7 (1, 2 and 4) so the three strings
        // are kept and the passed AuthState is used.
        if ((mask & 1) != 0) {
            countryCode = state.countryCode;
        }

        if ((mask & 2) != 0) {
            localeCode = state.localeCode;
        }

        if ((mask & 4) != 0) {
            phoneNumber = state.phoneNumber;
        }

        if ((mask & 8) != 0) {
            authState = state.authState;
        }

        // Goes through copy, so the null checks apply to the merged values as well.
        return state.copy(countryCode, localeCode, phoneNumber, authState);
    }

    @Override
    @NotNull
    public String toString() {
        return "EnterMobileViewState(countryCode=" + this.countryCode + ", localeCode=" + this.localeCode + ", phoneNumber=" + this.phoneNumber + ", authState=" + this.authState + ")";
    }

    @Override
    public int hashCode() {
        String text = this.countryCode;
        int countryHash = text != null ? text.hashCode() : 0;
        text = this.localeCode;
        int localeHash = text != null ? text.hashCode() : 0;
        text = this.phoneNumber;
        int phoneHash = text != null ? text.hashCode() : 0;
        AuthState state = this.authState;
        // Combines the four field hashes with the multiplier 31. The auth state uses its own
        // hashCode, which for Error is identity-based because Error does not override it.
        return (((countryHash * 31 + localeHash) * 31 + phoneHash) * 31 + (state != null ? state.hashCode() : 0));
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Strings are compared by value and authState by its equals, so two states holding
        // different Error objects are unequal even when their contents match.
        if (this != other) {
            if (other instanceof EnterMobileViewState) {
                EnterMobileViewState that = (EnterMobileViewState)other;
                if (Intrinsics.areEqual(this.countryCode, that.countryCode) && Intrinsics.areEqual(this.localeCode, that.localeCode) && Intrinsics.areEqual(this.phoneNumber, that.phoneNumber) && Intrinsics.areEqual(this.authState, that.authState)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public EnterMobileViewState() {
        // Mask 15 sets all four bits, so none of the null arguments reaches the checking
        // constructor.
        this((String)null, (String)null, (String)null, (AuthState)null, 15, (DefaultConstructorMarker)null);
    }
}
