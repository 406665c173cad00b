/*
 * Tests SimpleEffectResourceProvider, fed a stream per effect id and writing into a temporary
 * folder, and also tests LibraryLoader when no native library can be loaded. The provider answers
 * through a callback, so each lookup waits on a latch for up to five seconds. A zip stream is
 * unpacked into a folder named after the effect, a plain stream is copied to a single file, and no
 * stream gives null.
 */
package ru.ok.gleffects

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.ok.gleffects.EffectRegistry.EffectId
import ru.ok.gleffects.impl.LibraryLoader
import ru.ok.gleffects.util.SimpleEffectResourceProvider
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/** The gl effects' loading: the native library's loader and the effects' resource packs. */
@RunWith(RobolectricTestRunner::class)
class GlEffectsLoaderTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Builds an in-memory zip. A null text makes an entry with no data, which is used here for a
     * directory name ending in a slash.
     */
    private fun zip(vararg entries: Pair<String, String?>): ZipInputStream {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { out ->
            for ((name, text) in entries) {
                out.putNextEntry(ZipEntry(name))
                text?.let { out.write(it.toByteArray()) }
                out.closeEntry()
            }
        }
        return ZipInputStream(ByteArrayInputStream(bytes.toByteArray()))
    }

    /**
     * Waits for the callback, then returns the file it delivered. Reading the file after await on
     * the latch makes the callback's write to it visible to this thread.
     */
    private fun resourcepack(provider: SimpleEffectResourceProvider, id: EffectId): File? {
        val done = CountDownLatch(1)
        var pack: File? = null
        provider.getEffectResourcepackFile(id) {
            pack = it
            done.countDown()
        }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        return pack
    }

    @Test
    fun anEffectsPackIsUnzippedIntoItsFolderOrCopiedAndNothingLandsOutsideIt() {
        val dir = File(tmp.root, "packs")
        val provider = SimpleEffectResourceProvider(RuntimeEnvironment.getApplication(), dir) { id ->
            when (id) {
                // The last entry's name climbs out of the target folder, and the test checks that
                // no file lands in the packs folder.
                EffectId.MORPHING -> zip("model.bin" to "weights", "shaders/" to null, "shaders/face.glsl" to "void main(){}", "../escaped.txt" to "x")
                EffectId.BEAUTY -> ByteArrayInputStream("lut".toByteArray())
                else -> null
            }
        }

        val morphing = resourcepack(provider, EffectId.MORPHING)
        // The effect's folder is named after its enum constant.
        assertEquals(File(dir, "MORPHING"), morphing)
        assertEquals("weights", File(morphing, "model.bin").readText())
        assertEquals("void main(){}", File(morphing, "shaders/face.glsl").readText())
        assertFalse(File(dir, "escaped.txt").exists())

        // A stream that isn't a zip becomes a single file holding its raw bytes.
        assertEquals("lut", resourcepack(provider, EffectId.BEAUTY)!!.readText())
        // No stream for NONE gives a null file.
        assertNull(resourcepack(provider, EffectId.NONE))
    }

    @Test
    fun withoutTheNativeLibraryTheLoaderReportsTheFailedLoad() {
        // With no external loader set and no native library available, loading fails and the load
        // error is kept.
        assertNull(ExternalLibraryLoaderHolder.externalLibraryLoader)
        assertFalse(LibraryLoader.isLoaded())
        assertFalse(LibraryLoader.loadLibrary("gl effects are off"))
        assertNotNull(LibraryLoader.getLoadError())
    }
}
