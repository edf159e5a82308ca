/*
 * Builds a face scan, turns it into PcaInfo and checks its derived fields, its dump and reload,
 * how makeup names are read and written, and which inputs the constructors refuse with
 * IllegalArgumentException.
 */
package app.midetra.avatars.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.midetra.avatars.cnn.Pca;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PcaInfoTest {
    @Before
    public void loadNativeLibrary() {
        System.loadLibrary("au-lib");
    }

    /**
     * shapeLength is passed apart from the first array; 3 matches its length, and 0 makes the scan
     * the last test expects to be refused.
     */
    private static Pca scan(int shapeLength) {
        return new Pca(new float[] {0.5f, -1f, 2f}, shapeLength, new float[] {0.1f, 0.2f}, 2,
                new float[] {0.8f, 0.6f, 0.5f}, new float[] {0.2f, 0.1f, 0f}, 3,
                "hair_07", "beard_02", null, "", "", new float[] {0.3f, 0.2f, 0.1f},
                new float[] {0.4f, 0.3f, 0.2f}, new float[0], new float[] {1f, 0f}, new byte[] {1, 2});
    }

    @Test
    public void faceScanBecomesAvatarDataThatSurvivesStorage() {
        PcaInfo scanned = new PcaInfo(scan(3), new AssetsBundle());
        assertEquals(Arrays.asList(new PcaInfo.AssetItem("hair_07", 0.3f, 0.2f, 0.1f),
                new PcaInfo.AssetItem("beard_02", 0.4f, 0.3f, 0.2f)), Arrays.asList(scanned.getFacial()));
        assertEquals("03", scanned.getEyeIndex());
        assertArrayEquals(new float[] {0.8f, 0.6f, 0.5f}, scanned.getSkinColor(), 0f);
        assertTrue(scanned.getHasGlasses());
        // The first candidate equals the scan's third array, 0.1 and 0.2, and the second is far
        // from it, so index 0 is expected.
        assertEquals(0, scanned.getEyebrowID(Arrays.asList(new float[] {0.1f, 0.2f}, new float[] {5f, 5f})));

        // dump(null) gives bytes that the byte-array constructor reads back; equal toString output
        // stands for equal contents, and the glasses bytes survive the trip.
        PcaInfo stored = new PcaInfo(scanned.dump(null));
        assertEquals(scanned.toString(), stored.toString());
        assertArrayEquals(new byte[] {1, 2}, stored.getGlassesBinary());
    }

    @Test
    public void makeupIsKeptAsBinAndStoredAsPng() {
        PcaInfo info = new PcaInfo("pcaBinary 1\nmakeup lips_02.png 1 0 0\n".getBytes(StandardCharsets.UTF_8));
        // The makeup line names lips_02.png but the parsed asset is lips_02.bin; the dump writes
        // the .png name back, so stored data keeps its original form.
        assertEquals("lips_02.bin", info.getMakeup()[0].getAssetName());
        String stored = new String(info.dump(null), StandardCharsets.UTF_8);
        assertTrue(stored, stored.contains("makeup lips_02.png 1 0 0\n"));
    }

    @Test
    public void unreadableDataAndShapelessScansAreRefused() {
        assertThrows(IllegalArgumentException.class,
                () -> new PcaInfo("nonsense 1".getBytes(StandardCharsets.UTF_8)));
        assertThrows(IllegalArgumentException.class, () -> new PcaInfo(scan(0), new AssetsBundle()));
    }
}
