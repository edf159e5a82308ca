/*
 * Collects camera frames in the order they are added and hands back at most capacity of them,
 * until clear empties the list.
 */
package app.midetra.face;

import java.util.ArrayList;
import java.util.List;

import app.midetra.avatars.camera.YuvFrame;
import kotlin.collections.CollectionsKt;

public final class FrameBuffer {
    private final int capacity;

    public FrameBuffer(int capacity) {
        this.capacity = capacity;
        this.frames = new ArrayList<>();
    }

    private final List<YuvFrame> frames;

    public final boolean addFrame(YuvFrame frame) {
        return this.frames.add(frame);
    }

    public final List<YuvFrame> getFrames() {
        // Kotlin's take returns the first capacity frames in insertion order, so frames added past
        // that point stay stored but are not returned.
        return CollectionsKt.take(this.frames, this.capacity);
    }

    public final boolean isFull() {
        return this.frames.size() == this.capacity;
    }

    public final void clear() {
        this.frames.clear();
    }
}
