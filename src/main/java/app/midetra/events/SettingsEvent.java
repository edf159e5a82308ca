/*
 * Wraps updated UserSettings in a single-case event type; the private base constructor limits the
 * hierarchy to this nested class, and equality and hashing follow the wrapped settings object,
 * with a null value hashing to 0.
 */
package app.midetra.events;

import app.midetra.domain.model.UserSettings;
import kotlin.jvm.internal.Intrinsics;

public abstract class SettingsEvent {
    private SettingsEvent() {
    }

    public static final class SettingsUpdated extends SettingsEvent {
        private final UserSettings userSettings;

        public SettingsUpdated(final UserSettings userSettings) {
            super();
            this.userSettings = userSettings;
        }

        public final UserSettings getUserSettings() {
            return this.userSettings;
        }

        public boolean equals(final Object other) {
            if (this != other) {
                if (other instanceof SettingsEvent.SettingsUpdated) {
                    SettingsEvent.SettingsUpdated that = (SettingsEvent.SettingsUpdated) other;
                    if (Intrinsics.areEqual(this.userSettings, that.userSettings)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            UserSettings settings = this.userSettings;
            return settings != null ? settings.hashCode() : 0;
        }

        public String toString() {
            // ProfileUpdated and WorldUpdated print the same Updated label, so the userSettings
            // field name is what identifies this event in logs.
            return "Updated(userSettings=" + this.userSettings + ")";
        }
    }
}
