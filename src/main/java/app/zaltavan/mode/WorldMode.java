/*
 * Models the world's interaction modes as a closed class tree, where each mode carries an enabled
 * flag. Building splits into Default and Selected, and Selected splits into Plain and Template,
 * which adds a title. Active takes its own flag, while Standby and Idle are singletons that are
 * always disabled. No class overrides equals, so comparison is by reference.
 */
package app.zaltavan.mode;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class WorldMode {
    private final boolean enabled;

    public final boolean isEnabled() {
        return this.enabled;
    }

    private WorldMode(boolean enabled) {
        this.enabled = enabled;
    }

    public WorldMode(boolean enabled, DefaultConstructorMarker constructorMarker) {
        this(enabled);
    }

    /**
     * Grouping lets callers check for any building mode with one instanceof test before looking at
     * the exact kind.
     */
    public abstract static class Building extends WorldMode {

        public static final class Default extends WorldMode.Building {
            public Default(boolean enabled) {
                super(enabled, null);
            }
        }

        private Building(boolean enabled) {
            super(enabled, null);
        }

        public Building(boolean enabled, DefaultConstructorMarker constructorMarker) {
            this(enabled);
        }

        public abstract static class Selected extends WorldMode.Building {

            public static final class Plain extends WorldMode.Building.Selected {
                public Plain(boolean enabled) {
                    super(enabled, null);
                }
            }

            /**
             * The title is stored as given and takes no part in equality, because equality here is
             * by reference.
             */
            public static final class Template extends WorldMode.Building.Selected {
                private final String title;

                public final String getTitle() {
                    return this.title;
                }

                public Template(String title, boolean enabled) {
                    super(enabled, null);
                    this.title = title;
                }
            }

            private Selected(boolean enabled) {
                super(enabled, null);
            }

            public Selected(boolean enabled, DefaultConstructorMarker constructorMarker) {
                this(enabled);
            }
        }
    }

    public static final class Active extends WorldMode {

        public Active(boolean enabled) {
            super(enabled, null);
        }

    }

    public static final class Standby extends WorldMode {
        /**
         * The only instance, built with enabled false, so a reference check identifies Standby.
         */
        public static final Standby INSTANCE = new Standby();

        private Standby() {
            super(false, null);
        }
    }

    public static final class Idle extends WorldMode {
        /**
         * The only instance, built with enabled false. BuildingModeAvailabilityState uses it as
         * its default mode.
         */
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super(false, null);
        }
    }

}
