/*
 * Defines a closed set of four sort choices that can also be used as AlertContent. Each choice is
 * a nested final subclass with one shared INSTANCE, so callers compare choices by identity or by
 * type. The base constructors are private or need a marker argument, so only the nested classes
 * here create instances.
 */
package app.midetra.mapping.sort;

import app.midetra.events2.AlertContent;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SortOption implements AlertContent {
    private SortOption() {
    }

    /**
     * Only delegates to the private constructor. Each nested class passes null here, and the
     * marker value is never read.
     */
    public SortOption(DefaultConstructorMarker marker) {
        this();
    }

    public static final class ByProposal extends SortOption {
        /**
         * This is the only ByProposal object, because the constructor is private. The same holds
         * for the other three choices.
         */
        public static final SortOption.ByProposal INSTANCE = new SortOption.ByProposal();

        private ByProposal() {
            super(null);
        }
    }

    public static final class ByRating extends SortOption {
        public static final SortOption.ByRating INSTANCE = new SortOption.ByRating();

        private ByRating() {
            super(null);
        }
    }

    public static final class ByThanks extends SortOption {
        public static final SortOption.ByThanks INSTANCE = new SortOption.ByThanks();

        private ByThanks() {
            super(null);
        }
    }

    public static final class Newest extends SortOption {
        public static final SortOption.Newest INSTANCE = new SortOption.Newest();

        private Newest() {
            super(null);
        }
    }
}
