package app.midetra.protocol.utils;

import app.proto.wrapper.BoolValue;
import app.proto.wrapper.BytesValue;
import app.proto.wrapper.Int32Value;
import app.proto.wrapper.Int64Value;
import app.proto.wrapper.StringValue;

import kotlin.b0.d.s;

public final class ValueFactoriesKt {

    public static final BoolValue ofBoolean(final boolean value) {
        // Only the value is set; the remaining field takes its default, chosen by the 2 mask.
        return new BoolValue(value, null, 2, null);
    }

    public static final BytesValue ofBytes(final byte[] src) {
        s.f(src, "$this$bv");
        // Wraps the whole array, from offset 0 with the default length, as a byte string.
        return new BytesValue(h.i_2.a_2.f(h.i_2.h_4, src, 0, 0, 3, null), null, 2, null);
    }

    public static final Int32Value ofInt(final int value) {
        return new Int32Value(value, null, 2, null);
    }

    public static final Int64Value ofLong(final long value) {
        return new Int64Value(value, null, 2, null);
    }

    public static final StringValue ofString(final String value) {
        // A null value is rejected here before the wrapper is built.
        s.f(value, "$this$sv");
        return new StringValue(value, null, 2, null);
    }
}
