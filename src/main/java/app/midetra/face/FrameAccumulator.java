/*
 * Accumulates per-frame face data over a run of frames. Landmark and embedding vectors are summed
 * element by element, X/Y totals are set from outside, and an integer history collects per-frame
 * values whose most frequent entry acts as a vote. Means divide by the frameCount fixed at
 * construction rather than by how many vectors were added. They are therefore true averages only
 * when exactly that many vectors went in. reset() zeroes the state for the next run.
 */
package app.midetra.face;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.Grouping;
import kotlin.collections.GroupingKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class FrameAccumulator {
    /**
     * Fixed sizes 142 and 128: a longer input throws ArrayIndexOutOfBoundsException in the add
     * methods, and a shorter one updates only the leading entries.
     */
    private final float[] landmarkSums = new float[142];
    private final float[] embeddingSums = new float[128];
    private float totalX;
    private float totalY;
    /**
     * Divisor for every mean; 0 makes the means NaN or infinite, since float division does not
     * throw.
     */
    private final int frameCount;
    private byte[] payload;
    private final List<Integer> history = new ArrayList<>();
    private int label;

    public FrameAccumulator(int frameCount) {
        this.frameCount = frameCount;
    }

    public final List<Integer> getHistory() { return this.history; }

    public final int getLabel() { return this.label; }

    public final void setLabel(int label) { this.label = label; }

    public final byte[] getPayload() { return this.payload; }

    public final void setPayload(byte[] payload) { this.payload = payload; }

    /**
     * Adapts any Iterable to a Kotlin Grouping keyed by each element's int value, so eachCount
     * yields one count per distinct integer.
     */
    private final class IntKeySource implements Grouping {
        final Iterable source;

        @Override
        public Object keyOf(Object element) {
            return ((Number) element).intValue();
        }

        @Override
        public Iterator<Integer> sourceIterator() {
            return source.iterator();
        }

        public IntKeySource(Iterable source) { this.source = source; }
    }

    // Самое частое значение в истории; 0, если история пуста.
    public final int mostFrequentValue() {
        List<Integer> history = this.history;
        Iterator iterator = GroupingKt.eachCount(new IntKeySource(history)).entrySet().iterator();
        Object best;
        if (!iterator.hasNext()) {
            best = null;
        } else {
            best = iterator.next();
            if (iterator.hasNext()) {
                int bestCount = ((Number) ((Map.Entry) best).getValue()).intValue();

                do {
                    Object candidate = iterator.next();
                    int count = ((Number) ((Map.Entry) candidate).getValue()).intValue();
                    // The strict comparison keeps the earlier entry on ties, so for history
                    // [3,5,3,5] the result is whichever value the count map yields first.
                    if (bestCount < count) {
                        best = candidate;
                        bestCount = count;
                    }
                } while (iterator.hasNext());
            }
        }

        Map.Entry res = (Map.Entry) best;
        if (res != null) {
            Integer value = (Integer) res.getKey();
            if (value != null) {
                return value;
            }
        }

        return 0;
    }

    public final void addEmbedding(float[] pca) {
        Intrinsics.checkNotNullParameter(pca, "pca");
        int length = pca.length;

        for (int i = 0; i < length; i++) {
            this.embeddingSums[i] += pca[i];
        }
    }

    public final void addLandmarks(float[] pca) {
        Intrinsics.checkNotNullParameter(pca, "pca");
        int length = pca.length;

        for (int i = 0; i < length; i++) {
            this.landmarkSums[i] += pca[i];
        }
    }

    public final float[] meanEmbedding() {
        float[] sums = this.embeddingSums;
        Collection<Float> means = new ArrayList<>(sums.length);

        for (float sum : sums) {
            // Example: a summed entry of 12.0 with frameCount 4 gives a mean of 3.0.
            means.add(sum / (float) this.frameCount);
        }

        return CollectionsKt.toFloatArray(means);
    }

    public final float meanY() {
        return this.totalY / (float)this.frameCount;
    }

    public final float meanX() {
        return this.totalX / (float)this.frameCount;
    }

    public final float[] meanLandmarks() {
        float[] sums = this.landmarkSums;
        Collection<Float> means = new ArrayList<>(sums.length);

        for (float sum : sums) {
            means.add(sum / (float) this.frameCount);
        }

        return CollectionsKt.toFloatArray(means);
    }

    public final float getTotalX() {
        return this.totalX;
    }

    /**
     * totalX and totalY are written only through these setters or reset; nothing here adds to them
     * per frame.
     */
    public final void setTotalX(float totalX) {
        this.totalX = totalX;
    }

    public final float getTotalY() {
        return this.totalY;
    }

    public final void setTotalY(float totalY) {
        this.totalY = totalY;
    }

    /**
     * frameCount is final and survives reset, while payload becomes null and label 0.
     */
    public final void reset() {
        ArraysKt.fill(this.landmarkSums, 0.0F, 0, this.landmarkSums.length);
        ArraysKt.fill(this.embeddingSums, 0.0F, 0, this.embeddingSums.length);
        this.totalX = 0.0F;
        this.totalY = 0.0F;
        this.payload = null;
        this.label = 0;
        this.history.clear();
    }
}
