/*
 * Immutable state for editing a name: the text, its verification state and whether a save is
 * running. It follows the same pattern as the nickname state: copy and copy$default build new
 * instances, equality covers all three fields, and EMPTY is a shared starting value. Its
 * VerificationState singletons are Valid, Unverified and the Invalid pair Empty and TooLong.
 * NameValidator produces only Empty, TooLong or Valid.
 */
package app.midetra.username;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserNameState {
    public static final Companion Companion = new Companion(null);
    /**
     * The starting value is already marked Invalid.Empty, the same result validate gives for a
     * blank name, so an untouched field counts as invalid rather than unverified.
     */
    private static final UserNameState EMPTY = new UserNameState("", VerificationState.Invalid.Empty.INSTANCE, false, 4, null);
    private final boolean isNameSaving;
    private final String name;
    private final VerificationState verificationState;

    public UserNameState(String name, VerificationState verificationState, boolean isNameSaving) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(verificationState, "verificationState");
        this.name = name;
        this.verificationState = verificationState;
        this.isNameSaving = isNameSaving;
    }

    public static final UserNameState getEmpty() {
        return EMPTY;
    }

    public final String getName() {
        return this.name;
    }

    public final VerificationState getVerificationState() {
        return this.verificationState;
    }

    public final boolean isNameSaving() {
        return this.isNameSaving;
    }

    /**
     * Mask bit 4 means isNameSaving was left out, so it becomes false.
     */
    public UserNameState(String name, VerificationState verificationState, boolean isNameSaving, int mask, DefaultConstructorMarker marker) {
        this(name, verificationState, (mask & 4) != 0 ? false : isNameSaving);
    }

    /**
     * Mask bits mark omitted arguments that keep this instance's value: 1 for name, 2 for
     * verificationState, 4 for isNameSaving. For example, mask 5 keeps the name and saving flag
     * but takes the passed verificationState.
     */
    public static UserNameState copy$default(UserNameState userNameState, String name, VerificationState verificationState, boolean isNameSaving, int mask, Object obj) {
        if ((mask & 1) != 0) {
            name = userNameState.name;
        }
        if ((mask & 2) != 0) {
            verificationState = userNameState.verificationState;
        }
        if ((mask & 4) != 0) {
            isNameSaving = userNameState.isNameSaving;
        }
        return userNameState.copy(name, verificationState, isNameSaving);
    }

    public final UserNameState copy(String name, VerificationState verificationState, boolean isNameSaving) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(verificationState, "verificationState");
        return new UserNameState(name, verificationState, isNameSaving);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity returns true at once. Otherwise the other object must be a UserNameState with
        // an equal name, the same singleton verification state and the same saving flag.
        if (this != obj) {
            if (obj instanceof UserNameState) {
                UserNameState userNameState = (UserNameState) obj;
                if (!Intrinsics.areEqual(this.name, userNameState.name) || !Intrinsics.areEqual(this.verificationState, userNameState.verificationState) || this.isNameSaving != userNameState.isNameSaving) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        String nameValue = this.name;
        int hashCode = (nameValue != null ? nameValue.hashCode() : 0) * 31;
        VerificationState state = this.verificationState;
        int hashCode2 = (hashCode + (state != null ? state.hashCode() : 0)) * 31;
        boolean saving = this.isNameSaving;
        if (saving) {
            saving = true;
        }
        return hashCode2 + (saving ? 1 : 0);
    }

    @Override
    public String toString() {
        return "UserNameState(name=" + this.name + ", verificationState=" + this.verificationState + ", isNameSaving=" + this.isNameSaving + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * This returns the same shared EMPTY instance as the static getter.
         */
        public final UserNameState getEmpty() {
            return UserNameState.getEmpty();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static abstract class VerificationState {

        /**
         * Groups Empty and TooLong, so one instanceof Invalid check separates any failing result
         * from Valid and Unverified.
         */
        public static abstract class Invalid extends VerificationState {

            public static final class TooLong extends Invalid {
                public static final TooLong INSTANCE = new TooLong();

                private TooLong() {
                    super(null);
                }
            }

            public static final class Empty extends Invalid {
                public static final Empty INSTANCE = new Empty();

                private Empty() {
                    super(null);
                }
            }

            private Invalid() {
                super(null);
            }

            public Invalid(DefaultConstructorMarker marker) {
                this();
            }
        }

        public static final class Unverified extends VerificationState {
            public static final Unverified INSTANCE = new Unverified();

            private Unverified() {
                super(null);
            }
        }

        public static final class Valid extends VerificationState {
            public static final Valid INSTANCE = new Valid();

            private Valid() {
                super(null);
            }
        }

        private VerificationState() {
        }

        public VerificationState(DefaultConstructorMarker marker) {
            this();
        }
    }
}
