/*
 * Immutable state for editing a nickname: the text, where its check stands, and whether a save is
 * in progress. Changes are made by building new instances through copy or copy$default. equals and
 * hashCode cover all three fields, so two states with the same values compare equal.
 * VerificationState is a hierarchy of singleton states: Idle, Checking, Unchecked, Verified, and
 * the NicknameError group of InvalidNickname, BusyNickname and NoChanges. EMPTY is the shared
 * starting value.
 */
package app.midetra.nickname;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserNicknameState {
    public static final Companion Companion = new Companion(null);
    /**
     * The starting value has an empty nickname, the Idle state and no save running; mask 4 makes
     * the saving flag default to false.
     */
    private static final UserNicknameState EMPTY = new UserNicknameState("", VerificationState.Idle.INSTANCE, false, 4, null);
    private final boolean isNicknameSaving;
    private final String nickname;
    private final VerificationState verificationState;

    /**
     * Both object arguments are null-checked here, so every instance holds a non-null nickname and
     * a non-null verification state.
     */
    public UserNicknameState(String nickname, VerificationState verificationState, boolean isNicknameSaving) {
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        Intrinsics.checkNotNullParameter(verificationState, "verificationState");
        this.nickname = nickname;
        this.verificationState = verificationState;
        this.isNicknameSaving = isNicknameSaving;
    }

    public static final UserNicknameState getEmpty() {
        return EMPTY;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final VerificationState getVerificationState() {
        return this.verificationState;
    }

    public final boolean isNicknameSaving() {
        return this.isNicknameSaving;
    }

    public UserNicknameState(String nickname, VerificationState verificationState, boolean isNicknameSaving, int mask, DefaultConstructorMarker marker) {
        // Mask bit 4 means the caller left isNicknameSaving out, so it becomes false; no other
        // argument has a default in this constructor.
        this(nickname, verificationState, (mask & 4) != 0 ? false : isNicknameSaving);
    }

    /**
     * Each mask bit marks an omitted argument that keeps this instance's value: 1 for nickname, 2
     * for verificationState, 4 for isNicknameSaving. For example, mask 6 with nickname "bob" gives
     * a copy that has the new nickname and keeps the old state and saving flag.
     */
    public static UserNicknameState copy$default(UserNicknameState userNicknameState, String nickname, VerificationState verificationState, boolean isNicknameSaving, int mask, Object obj) {
        if ((mask & 1) != 0) {
            nickname = userNicknameState.nickname;
        }
        if ((mask & 2) != 0) {
            verificationState = userNicknameState.verificationState;
        }
        if ((mask & 4) != 0) {
            isNicknameSaving = userNicknameState.isNicknameSaving;
        }
        return userNicknameState.copy(nickname, verificationState, isNicknameSaving);
    }

    public final UserNicknameState copy(String nickname, VerificationState verificationState, boolean isNicknameSaving) {
        Intrinsics.checkNotNullParameter(nickname, "nickname");
        Intrinsics.checkNotNullParameter(verificationState, "verificationState");
        // This always builds a new instance, even when every value matches the current one.
        return new UserNicknameState(nickname, verificationState, isNicknameSaving);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity returns true at once. Otherwise the other object must be a UserNicknameState
        // with an equal nickname, an equal verification state and the same saving flag. The states
        // are singletons without their own equals, so that part reduces to identity.
        if (this != obj) {
            if (obj instanceof UserNicknameState) {
                UserNicknameState userNicknameState = (UserNicknameState) obj;
                if (!Intrinsics.areEqual(this.nickname, userNicknameState.nickname) || !Intrinsics.areEqual(this.verificationState, userNicknameState.verificationState) || this.isNicknameSaving != userNicknameState.isNicknameSaving) {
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
        String nicknameValue = this.nickname;
        int hashCode = (nicknameValue != null ? nicknameValue.hashCode() : 0) * 31;
        VerificationState state = this.verificationState;
        int hashCode2 = (hashCode + (state != null ? state.hashCode() : 0)) * 31;
        boolean saving = this.isNicknameSaving;
        if (saving) {
            saving = true;
        }
        return hashCode2 + (saving ? 1 : 0);
    }

    @Override
    public String toString() {
        // Idle, Checking, Unchecked and Verified print in Object's class-name-and-hash form, while
        // the NicknameError states print their plain names.
        return "UserNicknameState(nickname=" + this.nickname + ", verificationState=" + this.verificationState + ", isNicknameSaving=" + this.isNicknameSaving + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * This returns the same shared EMPTY instance as the static getter.
         */
        public final UserNicknameState getEmpty() {
            return UserNicknameState.getEmpty();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Each concrete state is a single INSTANCE behind a private constructor, so states are told
     * apart by identity or instanceof.
     */
    public static abstract class VerificationState {

        public static final class Checking extends VerificationState {
            public static final Checking INSTANCE = new Checking();

            private Checking() {
                super(null);
            }
        }

        public static final class Idle extends VerificationState {
            public static final Idle INSTANCE = new Idle();

            private Idle() {
                super(null);
            }
        }

        public static final class Unchecked extends VerificationState {
            public static final Unchecked INSTANCE = new Unchecked();

            private Unchecked() {
                super(null);
            }
        }

        public static final class Verified extends VerificationState {
            public static final Verified INSTANCE = new Verified();

            private Verified() {
                super(null);
            }
        }

        /**
         * Groups the three failure outcomes, so a single instanceof NicknameError check covers all
         * of them.
         */
        public static abstract class NicknameError extends VerificationState {

            public static final class InvalidNickname extends NicknameError {
                public static final InvalidNickname INSTANCE = new InvalidNickname();

                private InvalidNickname() {
                    super(null);
                }

                @Override
                public String toString() {
                    return "InvalidNickname";
                }
            }

            public static final class BusyNickname extends NicknameError {
                public static final BusyNickname INSTANCE = new BusyNickname();

                private BusyNickname() {
                    super(null);
                }

                @Override
                public String toString() {
                    return "BusyNickname";
                }
            }

            public static final class NoChanges extends NicknameError {
                public static final NoChanges INSTANCE = new NoChanges();

                private NoChanges() {
                    super(null);
                }

                @Override
                public String toString() {
                    return "NoChanges";
                }
            }

            private NicknameError() {
                super(null);
            }

            public NicknameError(DefaultConstructorMarker marker) {
                this();
            }
        }

        private VerificationState() {
        }

        public VerificationState(DefaultConstructorMarker marker) {
            this();
        }
    }
}
