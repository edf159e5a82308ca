/*
 * Closed set of authentication states. Idle and Finished are singletons, and Failure splits into
 * Error, which carries an AppError, and the singleton Cancelled. Private constructors keep every
 * subclass nested here, so a type check over these classes covers every possible state.
 */
package app.midetra.onboarding.mobile;

import app.midetra.domain.model.AppError;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class AuthState {

    private AuthState() {
        // Closed hierarchy: only the nested subclasses below
    }

    public static final class Idle extends AuthState {

        public static final Idle INSTANCE = new Idle();

        private Idle() {}
    }

    public static final class Finished extends AuthState {

        public static final Finished INSTANCE = new Finished();

        private Finished() {}
    }

    public static abstract class Failure extends AuthState {

        /**
         * The private constructor limits Failure's subclasses to Error and Cancelled.
         */
        private Failure() {}

        public static final class Error extends Failure {

            /**
             * Error does not override equals, so two Error states wrapping the same AppError still
             * compare unequal.
             */
            private final AppError error;

            public Error(@NotNull AppError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                this.error = error;
            }

            @NotNull
            public final AppError getError() {
                return this.error;
            }
        }

        public static final class Cancelled extends Failure {

            public static final Cancelled INSTANCE = new Cancelled();

            private Cancelled() {}
        }
    }
}
