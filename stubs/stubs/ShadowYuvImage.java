/*
 * Stand-in for the NV21-to-JPEG encoder that Robolectric lacks (YuvImage.compressToJpeg writes
 * nothing there): a Robolectric shadow, registered in robolectric.properties, that encodes the
 * luma of the rectangle as a gray JPEG with javax.imageio.
 */
package stubs;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage yuvImage;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        BufferedImage image = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_BYTE_GRAY);
        byte[] data = yuvImage.getYuvData();
        int stride = yuvImage.getStrides()[0];
        for (int y = 0; y < rectangle.height(); y++) {
            for (int x = 0; x < rectangle.width(); x++) {
                image.getRaster().setSample(x, y, 0, data[(rectangle.top + y) * stride + rectangle.left + x] & 0xFF);
            }
        }
        try {
            return ImageIO.write(image, "jpg", stream);
        } catch (IOException e) {
            return false;
        }
    }
}
