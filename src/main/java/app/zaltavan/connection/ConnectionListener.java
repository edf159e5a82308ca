/*
 * Declares the callbacks through which connection availability changes and disconnects are
 * reported. A disconnect carries a reason enum that maps to and from integer codes, and any code
 * outside 0 to 2 is reported and treated as UNDEFINED.
 */
package app.zaltavan.connection;

import app.reporting.CrashReporter;
import kotlin.jvm.internal.DefaultConstructorMarker;

public interface ConnectionListener {
    void onConnectionChanged(boolean available);

    void onDisconnect(DisconnectReason reason);

    /**
     * Each constant holds a fixed integer code, and fromCode reverses that mapping. A new constant
     * needs a matching case there.
     */
    public static enum DisconnectReason {
        UNDEFINED(0),
        BAD_AUTH(1),
        WORLD_LIMITS_REACHED(2);

        private final int code;
        public static final Companion Companion = new Companion(null);

        public final int getCode() {
            return this.code;
        }

        private DisconnectReason(int code) {
            this.code = code;
        }

        public static final class Companion {
            /**
             * Maps 0, 1 and 2 to their constants and never throws. Any other code, for example 7,
             * is sent to the crash reporter as an IllegalStateException and then yields UNDEFINED,
             * so callers cannot tell an unknown code from a real UNDEFINED.
             */
            public static DisconnectReason fromCode(int code) {
                DisconnectReason reason;
                switch (code) {
                    case 0:
                        reason = ConnectionListener.DisconnectReason.UNDEFINED;
                        break;
                    case 1:
                        reason = ConnectionListener.DisconnectReason.BAD_AUTH;
                        break;
                    case 2:
                        reason = ConnectionListener.DisconnectReason.WORLD_LIMITS_REACHED;
                        break;
                    default:
                        CrashReporter.INSTANCE.report(new IllegalStateException("Unknown Disconnect reason for code " + code));
                        reason = ConnectionListener.DisconnectReason.UNDEFINED;
                }

                return reason;
            }

            private Companion() {
            }

            /**
             * Exists only to delegate to the private constructor. The marker argument is ignored
             * and may be null.
             */
            public Companion(DefaultConstructorMarker constructorMarker) {
                this();
            }
        }
    }
}
