package io.magic.common.util

import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class UtilRulesTest {

    private val burst = flow {
        emit(1)
        delay(50)
        emit(2)
        delay(500)
        emit(3)
    }

    @Test
    fun throttleKeepsTheFirstOfABurstAndDebounceTheLast() = runBlocking {
        assertEquals(listOf(1, 3), burst.throttleFirst(300L).toList())
        assertEquals(listOf(2, 3), burst.debounce(300L).toList())
    }

    @Test
    fun unzipUnpacksWithProgressAndRefusesABrokenArchive() {
        val dir = Files.createTempDirectory("unzip").toFile()
        val archive = File(dir, "pack.zip")
        ZipOutputStream(archive.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("models/"))
            zip.putNextEntry(ZipEntry("models/head.bin"))
            zip.write(ByteArray(300) { 7 })
            zip.putNextEntry(ZipEntry("colors.txt"))
            zip.write("red".toByteArray())
        }
        val progress = mutableListOf<Pair<Long, Long>>()
        archive.unzipTo(File(dir, "out")) { done, total -> progress += done to total }
        assertEquals(300L, File(dir, "out/models/head.bin").length())
        assertEquals("red", File(dir, "out/colors.txt").readText())
        assertEquals(listOf(300L to 303L, 303L to 303L), progress)

        val broken = File(dir, "broken.zip").apply { writeText("not a zip archive") }
        assertThrows(ZipException::class.java) { unzipTo(broken, File(dir, "none")) { _, _ -> } }
        assertTrue(!File(dir, "none").exists())
    }

    @Test
    fun colorsTurnIntoChannelFractionsAndBack() {
        assertArrayEquals(floatArrayOf(1f, 0f, 0.2f, 0.4f), 0x66FF0033.argbToFloatArray(), 0.001f)
        assertEquals(0x66FF0033, floatArrayToArgb(0x66FF0033.argbToFloatArray()))
        // Three channels give an opaque colour.
        assertEquals(0xFF808080.toInt(), floatArrayToArgb(floatArrayOf(0.5f, 0.5f, 0.5f)))
    }
}
