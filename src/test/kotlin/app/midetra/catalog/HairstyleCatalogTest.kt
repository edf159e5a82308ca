/*
 * Checks how the hairstyle catalog turns indices into asset folders, using a ModelProvider built
 * from a JSON string and a fresh temp directory of empty subfolders. HairstyleLoader gives the
 * first listed option that has a folder, or an empty string. HairstyleResolver gives a path or
 * null for each texture, or null overall when either analyzer flag is false.
 */
package app.midetra.catalog

import app.midetra.faces.engine.HairAnalyzer
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HairstyleCatalogTest {
    /**
     * Each call makes its own temp directory, so tests never see each other's folders.
     */
    private fun provider(json: String, vararg folders: String) = object : ModelProvider {
        private val dir = Files.createTempDirectory("catalog").toFile().apply {
            folders.forEach { File(this, it).mkdir() }
        }
        override fun getName() = "hair"
        override fun getDirectory() = dir
        override fun getJson() = json
    }

    @Test
    fun theHairFolderIsTheFirstListedOptionFoundAndNothingWhenTheStyleIsUnknown() {
        // haircut 0 = "afro", colour 1 = "curly"
        val loader = HairstyleLoader(provider("""{"afro":{"curly":["wavy","straight"]}}""", "h_straight_2", "h_wavy_1"))
        // List order decides: wavy is listed before straight, so h_wavy_1 wins even though
        // h_straight_2 also exists.
        assertEquals("h_wavy_1", loader.findHairFolder(0, 1))
        assertEquals("", loader.findHairFolder(1, 1))
    }

    @Test
    fun aBeardResolvesToTheFoldersItsTexturesStartAndOnlyWhenFaceHairIsSeen() {
        // beard 1 = "B02", moustache 0 = "M00"
        val json = """{"B02":{"bristle":{"M00":[["b2","m0","x9"]]}}}"""
        val resolver = HairstyleResolver(provider(json, "b2_full", "m0_thin"))
        // b2 and m0 match folders that start with them, and x9 matches none, so its slot is null.
        assertArrayEquals(arrayOf("b2_full", "m0_thin", null),
            resolver.resolvePaths(HairAnalyzer.Result(FloatArray(3), 1, 0, true, true)))
        assertNull(resolver.resolvePaths(HairAnalyzer.Result(FloatArray(3), 1, 0, false, true)))
        assertNull(resolver.resolvePaths(HairAnalyzer.Result(FloatArray(3), 1, 0, true, false)))
    }
}
