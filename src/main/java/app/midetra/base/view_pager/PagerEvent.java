/*
 * Defines two pager events, PageScrolled and PageSelected, each an immutable holder of a single
 * position value.
 */
package app.midetra.base.view_pager;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class PagerEvent {

    public static final class PageScrolled extends PagerEvent {
        private final int position;

        public PageScrolled(int position) {
            // super(null) goes through the marker constructor, which forwards to the private
            // no-argument one.
            super(null);
            this.position = position;
        }

        public final int getPosition() {
            return this.position;
        }
    }

    public static final class PageSelected extends PagerEvent {
        private final int position;

        public PageSelected(int position) {
            super(null);
            this.position = position;
        }

        public final int getPosition() {
            return this.position;
        }
    }

    private PagerEvent() {
    }

    public PagerEvent(DefaultConstructorMarker marker) {
        this();
    }
}
