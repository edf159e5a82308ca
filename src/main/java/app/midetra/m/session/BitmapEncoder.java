/*
 * Declares two Spectrum encoding calls: one re-encodes an encoded source into a sink with optional
 * EXIF, the other encodes a Bitmap with a rotation.
 */
package app.midetra.m.session;

import android.graphics.Bitmap;

import com.facebook.spectrum.SpectrumResult;

public interface BitmapEncoder {

    SpectrumResult encodeFile(
        com.facebook.spectrum.EncodedImageSource file,
        com.facebook.spectrum.EncodedImageSink encodeOptions,
        boolean insertEXIF
    );

    SpectrumResult encodeBitmap(
        Bitmap bitmap,
        com.facebook.spectrum.EncodedImageSink encodeOptions,
        int rotationDegrees
    );
}
