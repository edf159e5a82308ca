/*
 * Holds the Y, U and V planes of one camera frame as three byte arrays and returns them unchanged
 * through getters. toString, hashCode and equals all work over the three arrays.
 */
package app.midetra.avatars.camera;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class YuvFrame {
    private final byte[] yChannel;
    private final byte[] uChannel;
    private final byte[] vChannel;

    public final byte[] getYChannel() {
        return this.yChannel;
    }

    public final byte[] getUChannel() {
        return this.uChannel;
    }

    public final byte[] getVChannel() {
        return this.vChannel;
    }

    public YuvFrame(byte[] yChannel, byte[] uChannel, byte[] vChannel) {
        this.yChannel = yChannel;
        this.uChannel = uChannel;
        this.vChannel = vChannel;
    }

    @Override
    public String toString() {
        // Prints every byte of all three planes, so the string grows with the frame size.
        return "YUV(yChannel=" + Arrays.toString(this.yChannel) + ", uChannel=" + Arrays.toString(this.uChannel) + ", vChannel=" + Arrays.toString(this.vChannel) + ")";
    }

    @Override
    public int hashCode() {
        byte[] y = this.yChannel;
        // Combines the content hashes of the planes as (y*31 + u)*31 + v, using 0 for a null
        // plane.
        return ((y != null ? Arrays.hashCode(y) : 0) * 31 + (this.uChannel != null ? Arrays.hashCode(this.uChannel) : 0)) * 31 + (this.vChannel != null ? Arrays.hashCode(this.vChannel) : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof YuvFrame) {
                YuvFrame frame = (YuvFrame) other;
                // areEqual falls back to Object.equals, which compares arrays by reference, so two
                // frames match only when each slot holds the same array instance or both are null.
                if (Intrinsics.areEqual(this.yChannel, frame.yChannel) && Intrinsics.areEqual(this.uChannel, frame.uChannel) && Intrinsics.areEqual(this.vChannel, frame.vChannel)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
