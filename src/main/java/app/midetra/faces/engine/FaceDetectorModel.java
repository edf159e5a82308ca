package app.midetra.faces.engine;

import android.graphics.RectF;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Face detector working on a 144 x 224 single-channel image.
 *
 * Output is a list of 4 float arrays:
 *          1) scores               => output[0]  3 floats
 *          2) bounding box         => output[1]  4 floats: [left, top, right, bottom]
 *          3) landmarks            => output[2]  LIMITED landmark count * 2 floats
 *          4) confidences          => output[3]  2 floats
 */
public final class FaceDetectorModel extends ImageModel {
    public static final FaceDetectorModelCompanion Companion = new FaceDetectorModelCompanion();

    private final float[][] faceScores = {new float[3]};
    private final float[][] boxes = {new float[4]};
    private final float[][] landmarks = {new float[(FaceLandmarkModel.LandmarkMode.LIMITED.getSize() * 2)]};
    private final float[][] confidences = {new float[2]};
    private final HashMap<Integer, Object> outputMap = MapsKt.hashMapOf(TuplesKt.to(0, faceScores), TuplesKt.to( 1, boxes), TuplesKt.to( 2, landmarks), TuplesKt.to( 3, confidences));

    @Override
    public HashMap<Integer, Object> getOutputs() {
        return outputMap;
    }

    public final RectF getBoundingBox()
    {   return new RectF( roundToPixel(boxes[0][0]), roundToPixel(boxes[0][1]), roundToPixel(boxes[0][2]), roundToPixel(boxes[0][3]));}
    public final boolean isAboveThreshold(float minScore)
    {   return confidences[0][1] > minScore;}

    public FaceDetectorModel(byte[] model) {
        super(model, new InputType.Dimensions.Size2D(144, 224), false, null);
    }

    public static final class FaceDetectorModelCompanion {
        private FaceDetectorModelCompanion() {}
    }
}
