/*
 * Cuts face regions out of a camera frame. Each crop asks the landmark model for a box given as
 * fractions of a caller-supplied face rectangle, scales it into frame pixels, and clamps it to the
 * frame size fixed at construction. It then reshapes the box to the output's shape. Byte crops
 * keep the box width and derive the height from the target aspect, and the CropHelper encodes
 * them. Bitmap crops either square the box and decode the helper's bytes, or force a 6:1 strip
 * drawn from a caller bitmap.
 */
package app.midetra.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.midetra.avatars.cnn.helpers.CropHelper;
import app.midetra.faces.engine.FaceLandmarkModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class FaceCropper {
    private final CropHelper cropper;
    private final FaceLandmarkModel classifier;
    /**
     * The frame size is read once here and bounds every box, whatever frame the crop rectangle
     * came from.
     */
    private final int frameWidth;
    private final int frameHeight;

    public final CropHelper getCropper() {
        return this.cropper;
    }

    public FaceCropper(CropHelper cropper, FaceLandmarkModel faceNetworkClassifier, NeuralNetworkProcessor.FrameSize frameSize) {
        Intrinsics.checkNotNullParameter(cropper, "cropper");
        Intrinsics.checkNotNullParameter(faceNetworkClassifier, "faceNetworkClassifier");
        Intrinsics.checkNotNullParameter(frameSize, "frameSize");
        this.cropper = cropper;
        this.classifier = faceNetworkClassifier;
        this.frameWidth = frameSize.getWidth();
        this.frameHeight = frameSize.getHeight();
    }

    /**
     * Byte crop of the face at 90x63, so the box height becomes 0.7 of its width; the four int
     * arguments reach the landmark model as two ranges.
     */
    public final byte[] cropFaceBytes(Rect rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        return this.cropRegionBytes(
                90,
                63,
                1,
                16,
                -1,
                -1,
                rect);
    }

    /**
     * Maps the model's relative box into frame pixels through cropRect: cropRect
     * (100,50)-(300,250) with relative left 0.25 and width 0.5 gives box left 150 and right 250.
     * Edges are then clamped to the frame, and the box is rebuilt around its centre at the target
     * aspect.
     */
    private byte[] cropRegionBytes(int targetWidth, int targetHeight, int padXpct, int padYpct, int minPadXpx, int minPadYpx, Rect cropRect) {
        // Передаём «int-пары» в FaceNetworkClassifier как IntRange
        IntRange pad = new IntRange(padXpct, padYpct);
        IntRange bias = new IntRange(minPadXpx, minPadYpx);
        // Only the byte crops use LIMITED landmark mode; the bitmap crops ask for FULL with no
        // second range.
        RectF relativeBox = this.classifier.getBoundingBox(FaceLandmarkModel.LandmarkMode.LIMITED, pad, bias);

        int fw = this.frameWidth;
        int fh = this.frameHeight;

        RectF srcRectF = new RectF(cropRect);
        float prop = (float) targetHeight / (float) targetWidth;

        RectF box = new RectF();
        box.left   = srcRectF.left + relativeBox.left * srcRectF.width();
        box.top    = srcRectF.top  + relativeBox.top  * srcRectF.height();
        box.right  = box.left + relativeBox.width()  * srcRectF.width();
        box.bottom = box.top  + relativeBox.height() * srcRectF.height();

        if (box.left < 0f)   box.left   = 0f;
        if (box.top < 0f)    box.top    = 0f;
        if (box.right  > fw) box.right  = fw;
        if (box.bottom > fh) box.bottom = fh;

        // Подгоняем бокс под пропорции цели, сохраняя ширину
        float halfWidth = box.width() / 2f;
        // Height follows width: a 100 px wide box with prop 63/90 = 0.7 gets halfHeight 35, so it
        // becomes 70 px tall around the same centre.
        float halfHeight = prop * halfWidth;
        float cx = box.centerX();
        float cy = box.centerY();
        box.left   = cx - halfWidth;
        box.right  = cx + halfWidth;
        box.top    = cy - halfHeight;
        box.bottom = cy + halfHeight;

        Rect out = new Rect();
        // roundOut floors left and top and ceils right and bottom, so the integer rectangle always
        // contains the float box.
        box.roundOut(out);
        return this.cropper.cropToBytes(out, targetWidth, targetHeight);
    }

    /**
     * Eye-strip crop at 112x64, so the box height is 64/112 of its width, about 0.57; unlike the
     * face crop it passes the non-negative pair 2 and 16 as the second range.
     */
    public final byte[] cropEyesBytes(Rect rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        return this.cropRegionBytes(112,
                64,
                0,
                29,
                2,
                16,
                rect);
    }

    /**
     * Same box mapping and clamping as cropRegionBytes, but with optional squaring instead of a
     * fixed aspect, and the helper's bytes are decoded back into a Bitmap of the target size.
     */
    private Bitmap cropToRegion(
        CropHelper helper,
        int targetWidth,
        int targetHeight,
        int padXpct,
        int padYpct,
        boolean makeSquare,
        RectF rectPixels
        ) {
    // Преобразуем «int-пару» в IntRange
    IntRange codes = new IntRange(padXpct, padYpct);

    // 1) относительный бокс landmark'ов в долях (0..1)
    RectF relativeBox = classifier.getBoundingBox(FaceLandmarkModel.LandmarkMode.FULL, codes, null);

    // 2) границы кадра в пикселях
    int fw = this.frameWidth;
    int fh = this.frameHeight;

    // 3) переводим доли -> пиксели в координатах rectPixels
    float width = rectPixels.width();
    float height = rectPixels.height();

    RectF box = new RectF();
    box.left   = rectPixels.left + relativeBox.left * width;
    box.top    = rectPixels.top  + relativeBox.top  * height;
    box.right  = box.left + relativeBox.width()  * width;
    box.bottom = box.top  + relativeBox.height() * height;

    // 4) клампим по кадру
    if (box.left < 0f) {
        box.left = 0f;
    }
    if (box.top < 0f) {
        box.top = 0f;
    }
    if (box.right > fw) {
        box.right = fw;
    }
    if (box.bottom > fh) {
        box.bottom = fh;
    }

    // 5) (опционально) выровнять аспект КВАДРАТОМ
    if (makeSquare) {
        // Squares on the larger side: an 80x120 box becomes 120x120 around the same centre.
        float need = Math.max(box.width(), box.height()) / 2.0f;
        float cx = box.centerX();
        float cy = box.centerY();
        box.left   = cx - need;
        box.right  = cx + need;
        box.top    = cy - need;
        box.bottom = cy + need;
    }

    // 6) вырезаем
    Rect roiR = new Rect();
    box.roundOut(roiR);
    return helper.toBitmap(helper.cropToBytes(roiR, targetWidth, targetHeight), targetWidth, targetHeight);
}


    /**
     * Square 96x96 face crop, with tight choosing the smaller pad pair 42/50 instead of 50/58.
     * Rows 24 to 71, the middle half, are then stretched to 64x64 without filtering, so the width
     * shrinks by 2/3 and the height grows by 4/3.
     */
    public final Bitmap cropFaceBitmap(Rect rect, boolean tight) {
        Intrinsics.checkNotNullParameter(rect, "rect");

        Bitmap faceBmp = this.cropToRegion(this.cropper, 96, 96, tight ? 42 : 50, tight ? 50 : 58, true, new RectF(rect));
        Bitmap strip = Bitmap.createBitmap(faceBmp, 0, 24, 96, 48);
        // Each intermediate bitmap is recycled once the next one exists, so only out survives the
        // call.
        faceBmp.recycle();
        Bitmap out = Bitmap.createScaledBitmap(strip, 64, 64, false);
        strip.recycle();
        Intrinsics.checkNotNullExpressionValue(out, "out");
        return out;
    }

    /**
     * Crops a wide 6:1 strip from srcBitmap. The landmark box is placed in cropPix and clamped to
     * the frame. It is padded by 5% of its width per side and 30% of its height per side, forced
     * to 6:1, and then resampled to targetWidth x targetHeight.
     */
    public final Bitmap cropPaddedBitmap(Bitmap srcBitmap, int targetWidth, int targetHeight, int padXpct, int padYpct, RectF cropPix) {
        Intrinsics.checkNotNullParameter(srcBitmap, "srcBitmap");
        Intrinsics.checkNotNullParameter(cropPix, "cropPix");

        // relative box of the landmarks (0..1 range)
        IntRange pad = new IntRange(padXpct, padYpct);
        RectF relativeBox = this.classifier.getBoundingBox(FaceLandmarkModel.LandmarkMode.FULL, pad, null);

        // frame bounds
        int fw = this.frameWidth;
        int fh = this.frameHeight;

        float srcWidth = cropPix.width();
        float srcHeight = cropPix.height();

        RectF box = new RectF();

        box.left   = cropPix.left + relativeBox.left * srcWidth;
        box.top    = cropPix.top  + relativeBox.top  * srcHeight;
        box.right  = box.left + relativeBox.width()  * srcWidth;
        box.bottom = box.top  + relativeBox.height() * srcHeight;

        if (box.left < 0f) {
            box.left = 0f;
        }

        if (box.top < 0f) {
            box.top = 0f;
        }

        if (box.right > (float)fw) {
            box.right = fw;
        }

        if (box.bottom > (float)fh) {
            box.bottom = fh;
        }

        float width  = box.width();
        float height = box.height();

        // Example: a 100x20 box gains 5 px per side and 6 px per side, becoming 110x32.
        float padX = width  * 0.05f;
        float padY = height * 0.3f;

        box.left   -= padX;
        box.right  += padX;
        box.top    -= padY;
        box.bottom += padY;

        // Too narrow: the height is kept and the width grows to 6x height; a 110x32 box needs 192,
        // extra 82, so left moves out 41 and right 41.
        if (box.width() / box.height() < 6f) {
            // widen the box to a 6:1 aspect ratio
            float neededWidth = box.height() * 6f;
            float leftShift = (float) ((int) ((neededWidth - box.width()) / 2.0F));
            float extraWidth = neededWidth - box.width();
            box.left -= leftShift;
            box.right += (float) ((int) (extraWidth - leftShift));
        } else {
            // round the width up to a multiple of 6 and fit the height to a sixth of it
            float paddedWidth = box.width();
            // Otherwise the width is rounded up to a multiple of 6 and the height set to width/6:
            // a 250x30 box becomes 252 wide (1 px per side) and 42 tall (6 px per side).
            if ((int) paddedWidth % 6 != 0) {
                paddedWidth += 6f - paddedWidth % 6f;
            }

            float neededHeight = paddedWidth / 6f;
            float extraWidth = paddedWidth - box.width();
            float leftShift = extraWidth / 2.0F;
            float rightShift = paddedWidth - box.width() - leftShift;
            box.left -= leftShift;
            box.right += rightShift;
            float topShift = (neededHeight - box.height()) / 2.0F;
            float bottomShift = neededHeight - box.height() - topShift;
            box.top -= topShift;
            box.bottom += bottomShift;
        }

        // crop source bitmap
        Rect roiR = new Rect();
        box.roundOut(roiR);
        // The crop is first drawn at twice the target size with bitmap filtering, then scaled down
        // again, so the final image is resampled in two steps.
        int doubleWidth = targetWidth * 2;
        int doubleHeight = targetHeight * 2;
        Bitmap doubled = Bitmap.createBitmap(doubleWidth, doubleHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(doubled);
        Rect doubledRect = new Rect(0, 0, doubleWidth, doubleHeight);

        // roiR is used directly in srcBitmap's pixel coordinates, so srcBitmap has to share the
        // coordinate space of cropPix and the frame bounds.
        canvas.drawBitmap(srcBitmap, roiR, doubledRect, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        Bitmap bmpOut = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

        new Canvas(bmpOut).drawBitmap(doubled, doubledRect, new Rect(0, 0, targetWidth, targetHeight), new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // Only the temporary double-size bitmap is recycled; srcBitmap is left untouched for the
        // caller.
        doubled.recycle();

        Intrinsics.checkNotNullExpressionValue(bmpOut, "bmpOut");
        return bmpOut;

    }
}
