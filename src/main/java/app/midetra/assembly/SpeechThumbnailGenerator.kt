/*
 * Renders an avatar thumbnail into a JPEG file. createRenderer builds a square native renderer
 * from shader assets and an attribute diff, then feeds it the assembled attribute bundles and the
 * split PCA bundles. makeImage runs that setup on Dispatchers.Default, renders a bitmap, fills
 * transparent areas with white, encodes it as JPEG at quality 100 and writes it to a temporary
 * file. The renderer is closed whether or not encoding and writing succeed.
 */
package app.midetra.assembly

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import app.midetra.avatars.data.AssetLoader
import app.midetra.avatars.data.PcaInfo
import app.midetra.avatars.gles.BitmapRendererNative
import app.midetra.avatars.storage.AvatarAssetsRepository
import io.magic.common.util.BitmapUtilsKt
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SpeechThumbnailGenerator(
    private val bundleAssembler: AvatarAssetsRepository,
    private val size: Int
){

    protected suspend fun createRenderer(
        jpgSrc: File,
        attributeFile: File,
        skeletonFile: String,
        pcaSrc: File
    ): BitmapRendererNative {
        val assets = AssetLoader.loadBundle(AssetLoader.AssetType.SHADERS)
        val attrBundle = bundleAssembler.diffAttributeFiles(attributeFile, pcaSrc)
        val attributeBundles = listOf(attrBundle)
        // Width and height both come from size, so the thumbnail is always square.
        val renderer = BitmapRendererNative(assets, attributeBundles, size, size, true, 1.5f)
        val pcaInfo = PcaInfo(pcaSrc)
        // True when the skeleton name contains "human" in any letter case, for example "Human_v2".
        val split = skeletonFile.contains("human", ignoreCase = true)
        val bundleMaps = bundleAssembler.assembleAllAttributesBundle(
            jpgSrc,
            attributeFile,
            pcaInfo,
            split,
            false
        )
        // Bundles are applied in list order, all at slot 0.
        for (map in bundleMaps) {
            renderer.applyAttributeBundle(map, 0)
        }
        val pcaBundles = bundleAssembler.splitPcaBundles(pcaInfo, jpgSrc)
        for (pcaBundle in pcaBundles) {
            renderer.applyPcaBundle(pcaBundle, 0)
        }
        return renderer
    }

    suspend fun makeImage(
        jpgSrc: File,
        attributeFile: File,
        skeletonFile: String,
        pcaSrc: File,
    ): File? = withContext(Dispatchers.Default) {
        val dst = createTempFile()
        val renderer = createRenderer(jpgSrc, attributeFile, skeletonFile, pcaSrc)
        try {
            val bitmap = renderer.renderToBitmap()
            val c = Canvas(bitmap)
            // Paint white behind the rendered content so transparent areas become white
            val paint = Paint()
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OVER))
            paint.setColor(Color.WHITE)
            c.drawPaint(paint)
            // JPEG has no alpha channel, which is why the white fill is drawn before encoding.
            val bytes = BitmapUtilsKt.toByteArray(bitmap, Bitmap.CompressFormat.JPEG, 100, true)
            dst.parentFile?.mkdirs()
            dst.writeBytes(bytes)
        } finally {
            // Runs even if rendering, encoding or writing throws, and that exception still
            // propagates to the caller.
            renderer.close()
        }
        dst
    }

}
