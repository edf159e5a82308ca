package app.midetra.faces.engine;

import android.graphics.RectF;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;

import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Landmark model working on a 128 x 128 single-channel image given as bytes.
 *
 * All outputs are bytes; they are converted to floats after each run.
 */
public final class FaceLandmarkModel extends ImageModel {
    public static final FaceLandmarkModelCompanion Companion = new FaceLandmarkModelCompanion();

    /* Landmark indices used for the extended bounding box */
    private static final int[] boxLandmarkIndices = {0, 1, 15, 16, 42, 45, 39, 36, 37, 30, 31, 35, 33, 44, 48, 54};

    private final int inputChannels = 1;

    private final byte[][] faceBytes = {new byte[2]};
    private final byte[][] contourBytes = {new byte[56]};
    private final byte[][] leftEyeBytes = {new byte[(LandmarkMode.LIMITED.getSize() * 2)]};
    private final byte[][] rightEyeBytes = {new byte[(LandmarkMode.FULL.getSize() * 2)]};
    private final byte[][] visibilityBytes = {new byte[3]};
    private final byte[][] occlusionBytes = {new byte[3]};

    private final float[][] faceScores = {new float[2]};
    private final float[][] contourPoints = {new float[56]};
    private final float[][] leftEyePoints = {new float[(LandmarkMode.LIMITED.getSize() * 2)]};
    private final float[][] rightEyePoints = {new float[(LandmarkMode.FULL.getSize() * 2)]};
    private final float[][] visibilityScores = {new float[3]};
    private final float[][] occlusionScores = {new float[3]};

    private final HashMap<Integer, Object> outputMap = MapsKt.hashMapOf(TuplesKt.to( 0, faceBytes), TuplesKt.to( 1, contourBytes), TuplesKt.to( 2, leftEyeBytes), TuplesKt.to( 3, rightEyeBytes), TuplesKt.to( 4, visibilityBytes), TuplesKt.to(5, occlusionBytes));
    @Override
    public HashMap<Integer, Object> getOutputs(){ return outputMap; }

    public enum LandmarkMode {
        FULL (86), LIMITED (68);
        private final int size;
        LandmarkMode(int size)
        {   this.size = size;                   } public final int getSize()
        {   return size;                        }
    }

    /** Maps a byte from [0, 255] to [0, 1]. */
    private float toUnitFloat(byte value)
    {   return (float)(value & 255) / 255;      }
    /** Maps a byte from [0, 255] to [-1, 1]. */
    private float toSignedCoordinate(byte value)
    {   return (toUnitFloat(value) * 2 - 1);    }
    private float toPointCoordinate(byte value)
    {   return roundToPixel(toSignedCoordinate(value));}


    /** Converts the byte outputs of the last run into the float arrays. */
    private void decodeOutputs() {
        int index = 0;
        for (byte value : faceBytes[0]) {
            faceScores[0][index] = toUnitFloat(value);
            index++;
        }
        index = 0;
        for (byte value : visibilityBytes[0]) {
            visibilityScores[0][index] = toSignedCoordinate(value);
            index++;
        }
        index = 0;
        for (byte value : rightEyeBytes[0]) {
            rightEyePoints[0][index] = toPointCoordinate(value);
            index++;
        }
        index = 0;
        for (byte value : leftEyeBytes[0]) {
            leftEyePoints[0][index] = toPointCoordinate(value);
            index++;
        }
        index = 0;
        for (byte value : contourBytes[0]) {
            contourPoints[0][index] = toUnitFloat(value);
            index++;
        }
        index = 0;
        for (byte value : occlusionBytes[0]) {
            occlusionScores[0][index] = toUnitFloat(value);
            index++;
        }
    }

    /** Grows a box sideways by a share of its width, upwards by twice and downwards by once a share of its height. */
    private RectF padBox(RectF box, float horizontal, float vertical) {
        float dx = horizontal * Math.abs(box.right - box.left);
        float dy = vertical * Math.abs(box.bottom - box.top);
        return new RectF(box.left - dx, box.top - 2 * dy, box.right + dx, box.bottom + dy);
    }

    private float[] getPoints(FaceLandmarkModel.LandmarkMode landmarksMode) {
        switch (landmarksMode) {
            case FULL:
                return rightEyePoints[0];
            case LIMITED:
                return leftEyePoints[0];
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    protected int getChannels() {
        return this.inputChannels;
    }

    /**
     * Executes the model on a single-channel image of size 128 x 128 given as bytes.
     *
     * @param image Input should contain *in sequence* 128 rows of length 128.
     */
    @Override
    public void detectFromPixels(byte[] image) {
        ByteBuffer byteBuffer = getInputs()[0];
        ((Buffer)byteBuffer).rewind();
        byteBuffer.put( image);
        runInference();
        decodeOutputs();
    }

    /**
     * Bounding box of the landmarks in the given index range.
     *
     * Points whose position falls inside the excluded range are skipped.
     */
    public final RectF getBoundingBox(FaceLandmarkModel.LandmarkMode landsMarksMode, IntRange indexes, IntRange excluded) {
        float[] points = getPoints(landsMarksMode);
        int index = indexes.getFirst() * 2;
        float maxX = Float.MIN_VALUE;
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = Float.MIN_VALUE;
        while (index < indexes.getLast() * 2) {
            float x = points[index++];
            float y = points[index++];
            if (excluded == null || index < excluded.getFirst() * 2 || index > excluded.getLast() * 2) {
                minX = RangesKt.coerceAtMost(minX, x);
                maxX = RangesKt.coerceAtLeast(maxX, x);
                minY = RangesKt.coerceAtMost(minY, y);
                maxY = RangesKt.coerceAtLeast(maxY, y);
            }
        }
        return new RectF(minX, minY, maxX, maxY);
    }

    /**
     * Bounding box of selected LIMITED landmarks, padded by 15% of its width
     * to the sides, 20% of its height above and 10% below.
     */
    public final RectF getExtendedBoundingBox() {
        float[] points = getPoints(LandmarkMode.LIMITED);
        float maxX = Float.MIN_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = Float.MIN_VALUE;
        float minX = Float.MAX_VALUE;
        for (int landmark : boxLandmarkIndices) {
            float x = points[landmark * 2];
            float y = points[landmark * 2 + 1];
            minX = RangesKt.coerceAtMost(minX, x);
            maxX = RangesKt.coerceAtLeast(maxX, x);
            minY = RangesKt.coerceAtMost(minY, y);
            maxY = RangesKt.coerceAtLeast(maxY, y);
        }
        return padBox(new RectF(minX, minY, maxX, maxY), 0.15f, 0.1f);
    }

    public final float[] getContourPoints() {
        return contourPoints[0];
    }

    public final float[] getVisibilityScores() {
        return visibilityScores[0];
    }

    /** True when the face score exceeds 0.3. */
    public final boolean isFaceDetected() {
        return faceScores[0][1] > 0.3f;
    }

    /** Returns true if either of the last two occlusion scores exceeds 0.5. */
    public final boolean isOccluded() {
        return this.occlusionScores[0][1] > 0.5f || this.occlusionScores[0][2] > 0.5f;
    }

    public static final class FaceLandmarkModelCompanion {
        private FaceLandmarkModelCompanion() {
        }
    }

    public FaceLandmarkModel(byte[] model, boolean isGPUSupported) {
        super(model, new InputType.Dimensions.Size2D(128, 128), isGPUSupported, null);
    }
}
