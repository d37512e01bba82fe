/*
 * Checks YUVUtils' conversion of luma bytes to floats on a 3x2 frame for each rotation, and its
 * in-place row flip.
 */
package pingan.ai.paverify;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class YUVUtilsTest {
    // luma of a 3x2 frame (rows "1 2 3" and "4 5 250"), then two chroma bytes
    private static final byte[] FRAME = {1, 2, 3, 4, 5, (byte) 250, (byte) 128, (byte) 128};

    /**
     * The two size arguments are the output's: 3 by 2 for 0 and 180, and 2 by 3 when the frame is
     * turned. The case -90 goes through yuv2gray, which is expected to match yuv2grayRotate90.
     */
    private static float[] gray(int rotation) {
        float[] out = new float[6];
        if (rotation == 0) {
            YUVUtils.yuv2grayRotate0(out, FRAME, 3, 2);
        } else if (rotation == 90) {
            YUVUtils.yuv2grayRotate90(out, FRAME, 2, 3);
        } else if (rotation == -90) {
            YUVUtils.yuv2gray(out, FRAME, 2, 3);
        } else if (rotation == 180) {
            YUVUtils.yuv2grayRotate180(out, FRAME, 3, 2);
        } else {
            YUVUtils.yuv2grayRotate270(out, FRAME, 2, 3);
        }
        return out;
    }

    @Test
    public void lumaTurnedByEachRotation() {
        // The byte (byte) 250 holds -6; the expected 250 shows that luma is read as unsigned.
        assertArrayEquals(new float[]{1, 2, 3, 4, 5, 250}, gray(0), 0);
        // At 90 the output is 2 wide and 3 high, with rows {3,250}, {2,5} and {1,4}: the input's
        // right column becomes the top row.
        assertArrayEquals(new float[]{3, 250, 2, 5, 1, 4}, gray(90), 0);
        assertArrayEquals(gray(90), gray(-90), 0);
        assertArrayEquals(new float[]{250, 5, 4, 3, 2, 1}, gray(180), 0);
        assertArrayEquals(new float[]{1, 4, 2, 5, 3, 250}, gray(270), 0);
    }

    @Test
    public void upsideDownSwapsRowsAndKeepsTheMiddle() {
        float[] mat = {1, 2, 3, 4, 5, 6};
        // The array is read as 3 rows of 2. The first and last rows trade places and the middle
        // row stays.
        YUVUtils.upsideDown(mat, 2, 3);
        assertArrayEquals(new float[]{5, 6, 3, 4, 1, 2}, mat, 0);
    }
}
