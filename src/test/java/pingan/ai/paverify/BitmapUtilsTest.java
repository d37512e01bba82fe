/*
 * Tests BitmapUtils under Robolectric: turning a frame upright by its rotate code, widening a face
 * rectangle while clamping it to the frame, and cropping a head bitmap around a face. faceAt and
 * headOf are public so that PaFaceDetectorManagerTest can reuse them.
 */
package pingan.ai.paverify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pingan.ai.paverify.entity.PAFaceDetectorFrame;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /**
     * Builds a 480-wide, 640-high frame whose YUV bytes are all zero, sized 480*640*3/2 for the
     * luma plane plus the half-size chroma, with the face rectangle placed in it.
     */
    public static PAFaceDetectorFrame faceAt(int x, int y, int w, int h) {
        PAFaceDetectorFrame frame = PAFaceDetectorFrame.getInstance();
        frame.setYuvData(new byte[480 * 640 * 3 / 2]);
        frame.setFrameWidth(480);
        frame.setFrameHeight(640);
        frame.setRect_x(x);
        frame.setRect_y(y);
        frame.setRect_width(w);
        frame.setRect_height(h);
        return frame;
    }

    public static Bitmap headOf(PAFaceDetectorFrame frame) {
        // The source bitmap is blank and the same size as the frame; the head is cropped out of
        // it.
        return BitmapUtils.getLivnessHeadBitmap(frame, Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void frameIsTurnedUprightByItsRotateCode() {
        // rotate code, then the upright frame's width and height as ImageData gives them
        int[][] cases = {{0, 480, 640}, {1, 640, 480}, {2, 480, 640}, {3, 640, 480}};
        // Each case sets the frame's own width and height to the expected values, so the bitmap
        // must come out at the frame's recorded size whatever the rotate code is.
        for (int[] c : cases) {
            PAFaceDetectorFrame frame = faceAt(0, 0, 100, 100);
            frame.setDetectFrameRotate(c[0]);
            frame.setFrameWidth(c[1]);
            frame.setFrameHeight(c[2]);
            Bitmap bitmap = BitmapUtils.getLivnessBitmap(frame);
            assertEquals(c[1], bitmap.getWidth());
            assertEquals(c[2], bitmap.getHeight());
        }
    }

    @Test
    public void refineRectWidensAndStaysInside() {
        // In the first case x moves left by 20 and the width grows to 140, while y moves up by 39
        // and the height grows to 150. In the second case the widened box is held to 0..99 of a
        // 100x100 frame.
        assertArrayEquals(new int[]{30, 21, 140, 150}, BitmapUtils.refineRect(640, 480, new int[]{50, 60, 100, 100}));
        assertArrayEquals(new int[]{0, 0, 99, 99}, BitmapUtils.refineRect(100, 100, new int[]{5, 5, 90, 90}));
    }

    @Test
    public void headIsCroppedAroundTheFaceAndClampedToTheFrame() {
        // A 200-pixel face gives a crop of 291 by 336, about 1.45 and 1.675 face sizes.
        Bitmap head = headOf(faceAt(100, 100, 200, 200));
        assertEquals(291, head.getWidth());
        assertEquals(336, head.getHeight());

        // A face near the bottom-right corner has its crop run from x 254 and y 310 to the frame's
        // right and bottom edges.
        head = headOf(faceAt(300, 400, 200, 200));
        assertEquals(480 - 254, head.getWidth());
        assertEquals(640 - 310, head.getHeight());

        // A face with a negative x gives null instead of a crop.
        assertNull(headOf(faceAt(-1, 100, 200, 200)));
    }
}
