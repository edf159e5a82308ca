/*
 * Renders an avatar offscreen through the native au-lib library, with Koin holding the Context
 * that library needs. setUp loads the library, starts Koin and writes a temporary shared pack, an
 * avatar folder with its export and a text scan file; tearDown stops Koin. One test checks the PNG
 * from PcaBitmapProducerImpl, the other the JPEG file from SpeechThumbnailGenerator, both at size
 * 64.
 */
package app.midetra.assembly

import android.content.Context
import android.graphics.BitmapFactory
import app.midetra.avatars.data.AvatarAssetBuilder
import app.midetra.avatars.data.SceneInfo
import app.midetra.avatars.data.Track
import app.midetra.avatars.data.asset_loader.HeadwearSuggesterImpl
import app.midetra.m.session.AvatarLoader
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An avatar's images are rendered offscreen by au-lib from its shared pack, its export and its scan. */
@RunWith(RobolectricTestRunner::class)
class AvatarRenderTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = RuntimeEnvironment.getApplication()
    // as the program joins them (MainModule): the builder with the native headwear suggester
    private val assembler = AvatarBundleAssemblerImpl(AvatarAssetBuilder(HeadwearSuggesterImpl.INSTANCE))
    private lateinit var shared: File
    private lateinit var avatar: File
    private lateinit var pca: File

    @Before
    fun setUp() {
        // The native library must be loaded before any rendering call reaches it.
        System.loadLibrary("au-lib")
        // AssetLoader reads the shaders through the Context that Koin holds
        startKoin { modules(module { single { context } }) }
        shared = folder.newFolder("shared")
        // Each shared file is created under its relative path, with its parent folders made first.
        for (name in listOf("eye_refl.png", "eyelashes.model.bin", "Hands/export.bin", "eye/pupil_03.png", "eye/iris_03.png")) {
            File(shared, name).apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(1, 2, 3))
        }
        avatar = folder.newFolder("avatar").also { File(it, "export.bin").writeBytes(byteArrayOf(1, 2, 3)) }
        pca = folder.newFile("pca").apply {
            writeText("pcaBinary 0.1 0.2\nskinColor 0.8 0.6 0.5\neyeIndexVal 3\neyeShape 03 0.2 0.3 0.4\n")
        }
    }

    @After
    fun tearDown() {
        // Only one Koin context can run at a time, so stopping it here lets the next test's setUp
        // start it again.
        stopKoin()
    }

    @Test
    fun avatarImageIsItsRenderAsPng() = runBlocking {
        // This loader yields no scenes and no tracks.
        val noStickers = object : AvatarLoader {
            override fun loadAvatars(sceneIndices: List<Int>, sceneFolders: List<File>) = emptyList<SceneInfo>()
            override fun loadTracks(trackIndices: List<Int>, trackFolders: List<File>) = emptyList<Track>()
        }
        val png = PcaBitmapProducerImpl(assembler, noStickers, 64).makeBitmap(shared, avatar, pca, "human", null)

        val image = BitmapFactory.decodeByteArray(png, 0, png.size)
        // The image's side equals the size 64 given to the producer.
        assertEquals(64, image.width)
        assertEquals(0xFFE0AC69.toInt(), image.getPixel(32, 32))
        // A corner pixel of 0 is fully transparent, so the avatar is drawn on an empty background.
        assertEquals(0, image.getPixel(0, 0))
    }

    @Test
    fun speechThumbnailIsTheAvatarAsJpeg() = runBlocking {
        val jpeg = SpeechThumbnailGenerator(assembler, 64).makeImage(shared, avatar, "human", pca)!!

        val image = BitmapFactory.decodeFile(jpeg.path)
        assertEquals(64, image.height)
        // Each channel is shifted out of the ARGB int (16 for red, 8 for green, 0 for blue) and
        // masked to one byte, then compared within a tolerance of 8.
        val centre = image.getPixel(32, 32)
        // JPEG is lossy: the avatar's tone comes back within a few steps
        listOf(16 to 0xE0, 8 to 0xAC, 0 to 0x69).forEach { (shift, tone) -> assertEquals(tone.toFloat(), (centre shr shift and 0xFF).toFloat(), 8f) }
    }
}
