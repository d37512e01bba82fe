/*
 * Checks that FloatUtil saves a float array to a file and reads it back as boxed Floats in the
 * same order, and that reading an absent file gives an empty array.
 */
package pingan.ai.paverify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FloatUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void floatsComeBackInOrder() {
        String dir = folder.getRoot().getPath() + "/features";
        // The save gets a directory that does not exist yet, with a trailing slash; the read gets
        // the same directory without the slash.
        FloatUtil.saveFloat(new float[]{0.5f, -1.25f, 3f}, null, dir + "/", "a.bin");

        assertArrayEquals(new Float[]{0.5f, -1.25f, 3f}, FloatUtil.readFloat(null, dir, "a.bin"));
    }

    @Test
    public void missingFileReadsEmpty() {
        assertEquals(0, FloatUtil.readFloat(null, folder.getRoot().getPath(), "none.bin").length);
    }
}
