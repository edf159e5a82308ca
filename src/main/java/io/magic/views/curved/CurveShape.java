/*
 * Maps integer codes to a fixed set of curve shapes, with Unknown as the fallback for any code
 * that matches no shape.
 */
package io.magic.views.curved;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum CurveShape {
    Unknown (-1),
    RoundQuadRect(0),
    RoundCircleRect(1),
    Circle(2);

    private final int value;

    CurveShape(int value) { this.value = value; }

    public final int getValue() { return value; }

    public static final Companion Companion = new Companion(null);
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Checks the three known codes in turn. For example, 2 gives Circle, while 5 or -1 gives
         * Unknown.
         */
        public final CurveShape fromValue(int value) {
            if (value == RoundQuadRect.getValue()) { return RoundQuadRect; }
            if (value == RoundCircleRect.getValue()) { return RoundCircleRect; }
            if (value == Circle.getValue()) { return Circle; }
            return Unknown;
        }
    }
}
