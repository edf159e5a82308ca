/*
 * Immutable state for a help form with two FieldStates, email and message, plus a flag for an
 * email-verification process. Each FieldState holds its text, a validity flag and an initial-state
 * flag. Changes are made through copy or copy$default, which build a new instance. EMPTY sets both
 * fields to the shared FieldState.EMPTY and the flag to false. equals and hashCode cover every
 * field, comparing nested FieldStates by value, and the Companion objects expose the EMPTY values.
 */
package app.midetra.onboarding.help;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OnboardingHelpState {

    public static final Companion Companion = new Companion(null);
    /**
     * Assigned in the static block below, which runs after Companion is created.
     */
    private static final OnboardingHelpState EMPTY;
    private final FieldState emailState;
    private final FieldState messageState;
    private final boolean isEmailVerificationProcess;

    public OnboardingHelpState(@NotNull FieldState emailState,
                               @NotNull FieldState messageState,
                               boolean isEmailVerificationProcess) {
        Intrinsics.checkNotNullParameter(emailState, "emailState");
        Intrinsics.checkNotNullParameter(messageState, "messageState");

        this.emailState = emailState;
        this.messageState = messageState;
        this.isEmailVerificationProcess = isEmailVerificationProcess;
    }

    @NotNull
    public static final OnboardingHelpState getEMPTY() {
        return EMPTY;
    }

    @NotNull
    public final FieldState getEmailState() {
        return this.emailState;
    }

    @NotNull
    public final FieldState getMessageState() {
        return this.messageState;
    }

    public final boolean isEmailVerificationProcess() {
        return this.isEmailVerificationProcess;
    }

    @NotNull
    public final OnboardingHelpState copy(@NotNull FieldState emailState,
                                          @NotNull FieldState messageState,
                                          boolean isEmailVerificationProcess) {
        Intrinsics.checkNotNullParameter(emailState, "emailState");
        Intrinsics.checkNotNullParameter(messageState, "messageState");
        return new OnboardingHelpState(emailState, messageState, isEmailVerificationProcess);
    }

    // Each set bit in mask keeps the current value of that field
    public static OnboardingHelpState copy$default(OnboardingHelpState state, FieldState emailState, FieldState messageState, boolean isEmailVerificationProcess, int mask, Object marker) {
        // Example: mask 3 (bits 1 and 2) keeps the current email and message states and takes the
        // passed flag, while mask 0 takes all three arguments as given.
        if ((mask & 1) != 0) {
            emailState = state.emailState;
        }

        if ((mask & 2) != 0) {
            messageState = state.messageState;
        }

        if ((mask & 4) != 0) {
            isEmailVerificationProcess = state.isEmailVerificationProcess;
        }

        // Always returns a new instance, even when every bit is set and nothing changes.
        return state.copy(emailState, messageState, isEmailVerificationProcess);
    }

    @Override
    public String toString() {
        return "OnboardingHelpState(emailState=" + this.emailState + ", messageState=" + this.messageState + ", isEmailVerificationProcess=" + this.isEmailVerificationProcess + ")";
    }

    @Override
    public int hashCode() {
        FieldState field = this.emailState;
        int emailHash = field != null ? field.hashCode() : 0;
        field = this.messageState;
        int messageHash = field != null ? field.hashCode() : 0;
        int verificationHash = this.isEmailVerificationProcess ? 1 : 0;

        // Fields are folded with the multiplier 31, so flipping only the verification flag changes
        // the hash by 1.
        return (emailHash * 31 + messageHash) * 31 + verificationHash;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Checks identity first, then type, then each field by value.
        if (this != other) {
            if (other instanceof OnboardingHelpState) {
                OnboardingHelpState that = (OnboardingHelpState)other;
                if (Intrinsics.areEqual(this.emailState, that.emailState) && Intrinsics.areEqual(this.messageState, that.messageState) && this.isEmailVerificationProcess == that.isEmailVerificationProcess) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    static {
        // Calling FieldState.Companion.getEMPTY() initializes FieldState first, so its EMPTY is
        // already set. Both fields then share that one instance.
        EMPTY = new OnboardingHelpState(FieldState.Companion.getEMPTY(), FieldState.Companion.getEMPTY(), false);
    }

    /**
     * Immutable state of one form field: its text, whether it is valid, and whether it is still in
     * its initial state.
     */
    public static final class FieldState {

        public static final Companion Companion = new Companion(null);

        /**
         * The default field is empty text, not valid, and in its initial state.
         */
        private static final FieldState EMPTY = new FieldState("", false, true);

        @NotNull
        private final String value;

        private final boolean isValid;
        private final boolean isInitialState;

        public FieldState(@NotNull String value, boolean isValid, boolean isInitialState) {
            Intrinsics.checkNotNullParameter(value, "value");

            this.value = value;
            this.isValid = isValid;
            this.isInitialState = isInitialState;
        }

        @NotNull
        public static final FieldState getEMPTY() {
            return EMPTY;
        }

        @NotNull
        public final String getValue() {
            return this.value;
        }

        public final boolean isInitialState() {
            return this.isInitialState;
        }

        public final boolean isValid() {
            return this.isValid;
        }

        @NotNull
        public final FieldState copy(@NotNull String value, boolean isValid, boolean isInitialState) {
            Intrinsics.checkNotNullParameter(value, "value");
            return new FieldState(value, isValid, isInitialState);
        }

        @Override
        public String toString() {
            return "FieldState(value=" + this.value + ", isValid=" + this.isValid + ", isInitialState=" + this.isInitialState + ")";
        }

        @Override
        public int hashCode() {
            String text = this.value;
            int valueHash = text != null ? text.hashCode() : 0;
            int validHash = this.isValid ? 1 : 0;
            int initialHash = this.isInitialState ? 1 : 0;

            // Example: EMPTY has valueHash 0 (the hash of ""), valid 0 and initial 1, so its hash
            // is (0 * 31 + 0) * 31 + 1 = 1.
            return (valueHash * 31 + validHash) * 31 + initialHash;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this != other) {
                if (other instanceof FieldState) {
                    FieldState that = (FieldState)other;
                    if (Intrinsics.areEqual(this.value, that.value) && this.isValid == that.isValid && this.isInitialState == that.isInitialState) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public static final class Companion {

            @NotNull
            public final FieldState getEMPTY() {
                return FieldState.EMPTY;
            }

            private Companion() {}

            /**
             * The marker argument is ignored, and the call only delegates to the private
             * constructor.
             */
            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public static final class Companion {

        @NotNull
        public final OnboardingHelpState getEMPTY() {
            return OnboardingHelpState.EMPTY;
        }

        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
