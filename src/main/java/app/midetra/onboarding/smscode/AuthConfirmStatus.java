package app.midetra.onboarding.smscode;

/**
 * Closed state set for confirming the code; Initial is the only state.
 */
public abstract class AuthConfirmStatus {

    private AuthConfirmStatus() {
        // Closed hierarchy: only the nested subclasses below
    }

    public static final class Initial extends AuthConfirmStatus {

        public static final Initial INSTANCE = new Initial();

        private Initial() {}
    }
}
