/*
 * Describes the construction shown in an alert as one of three closed cases. Absent is a shared
 * singleton with no data. Existing carries a hash and a title, and Unknown carries only a hash.
 * Both data cases compare and hash by the byte contents of the hash.
 */
package app.zaltavan.construction;

import app.midetra.events2.AlertContent;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ConstructionState implements AlertContent {

    public static final class Absent extends ConstructionState {
        /**
         * The only instance, so callers can compare Absent by reference.
         */
        public static final Absent INSTANCE = new Absent();

        private Absent() {
            super(null);
        }
    }

    public static final class Existing extends ConstructionState {
        /**
         * The constructor stores the caller's array as given, so changing that array afterwards
         * changes this object's equality and hash.
         */
        private final byte[] constructionHash;
        private final String title;

        public final String getTitle() {
            return this.title;
        }

        // Only the hash takes part in equality
        @Override
        public boolean equals(Object other) {
            // Arrays.equals compares contents, so separate arrays holding the same bytes match. An
            // Existing never equals an Unknown, even when both hold the same bytes.
            return other instanceof Existing
                    && Arrays.equals(this.constructionHash, ((Existing) other).constructionHash);
        }

        @Override
        public int hashCode() {
            // Uses the same array contents as equals, which keeps the two consistent. A null hash
            // gives 0.
            return Arrays.hashCode(this.constructionHash);
        }

        @Override
        public String toString() {
            // Arrays.toString prints the bytes as a bracketed list, or "null" when the array is
            // null.
            String constHashStr = Arrays.toString(this.constructionHash);
            return "Existing(constructionHash=" + constHashStr + ", title=" + this.title + ")";
        }

        public Existing(byte[] constructionHash, String title) {
            super(null);
            this.constructionHash = constructionHash;
            this.title = title;
        }
    }

    public static final class Unknown extends ConstructionState {
        private final byte[] constructionHash;

        /**
         * Hands out the stored array itself, so a caller who writes into it changes this object's
         * equality.
         */
        public final byte[] getConstructionHash() {
            return this.constructionHash;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Unknown
                    && Arrays.equals(this.constructionHash, ((Unknown) other).constructionHash);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(this.constructionHash);
        }

        @Override
        public String toString() {
            String constHashStr = Arrays.toString(this.constructionHash);
            return "Unknown(constructionHash=" + constHashStr + ")";
        }

        public Unknown(byte[] constructionHash) {
            super(null);
            this.constructionHash = constructionHash;
        }
    }

    private ConstructionState() {}

    public ConstructionState(DefaultConstructorMarker constructorMarker) {
        this();
    }
}
