/*
 * Static helpers that wrap a single boolean, integer, string or byte array in its matching wrapper
 * message, each built with empty unknown fields.
 */
package app.midetra.protocol.utils;

import app.proto.wrapper.BoolValue;
import app.proto.wrapper.BytesValue;
import app.proto.wrapper.Int32Value;
import app.proto.wrapper.Int64Value;
import app.proto.wrapper.StringValue;

import kotlin.jvm.internal.Intrinsics;

import okio.ByteString;

public final class ValueFactoriesKt {

    public static final BoolValue ofBoolean(final boolean value) {
        // Only the value is set; the unknown fields are left empty.
        return new BoolValue(value, ByteString.EMPTY);
    }

    public static final BytesValue ofBytes(final byte[] src) {
        // A null array fails here.
        Intrinsics.checkNotNullParameter(src, "$this$bv");
        // Converts the array to a ByteString before wrapping it.
        return new BytesValue(ByteString.of(src), ByteString.EMPTY);
    }

    public static final Int32Value ofInt(final int value) {
        return new Int32Value(value, ByteString.EMPTY);
    }

    public static final Int64Value ofLong(final long value) {
        return new Int64Value(value, ByteString.EMPTY);
    }

    public static final StringValue ofString(final String value) {
        // A null string fails here.
        Intrinsics.checkNotNullParameter(value, "$this$sv");
        return new StringValue(value, ByteString.EMPTY);
    }
}
