/*
 * Signals template changes as two value events: Created carries the EvvoVanTemplate object and
 * Removed carries only its id. Both subclasses reach the private base constructor through the null
 * marker and compare by their single field.
 */
package app.midetra.events;

import app.evvovan.EvvoVanTemplate;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class TemplateEvent {
    private TemplateEvent() {
    }

    public TemplateEvent(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Created extends TemplateEvent {
        /**
         * Stored as given; equality and hash follow EvvoVanTemplate's own equals and hashCode.
         */
        private final EvvoVanTemplate serverTemplate;

        public Created(EvvoVanTemplate serverTemplate) {
            super((DefaultConstructorMarker) null);
            this.serverTemplate = serverTemplate;
        }

        public final EvvoVanTemplate getServerTemplate() {
            return this.serverTemplate;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Created) {
                    Created other = (Created) o;
                    // Null-safe comparison: two Created events with null templates are equal.
                    if (Intrinsics.areEqual(this.serverTemplate, other.serverTemplate)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            EvvoVanTemplate value = this.serverTemplate;
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Created(serverTemplate=" + this.serverTemplate + ")";
        }
    }

    public static final class Removed extends TemplateEvent {
        /**
         * Removed holds only the id string, so it can be built without the template object.
         */
        private final String templateId;

        public Removed(String templateId) {
            super((DefaultConstructorMarker) null);
            this.templateId = templateId;
        }

        public final String getTemplateId() {
            return this.templateId;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Removed) {
                    Removed other = (Removed) o;
                    if (Intrinsics.areEqual(this.templateId, other.templateId)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            String value = this.templateId;
            // A null id hashes to 0, consistent with equals treating two null ids as equal.
            return value != null ? value.hashCode() : 0;
        }

        public String toString() {
            return "Removed(templateId=" + this.templateId + ")";
        }
    }
}
