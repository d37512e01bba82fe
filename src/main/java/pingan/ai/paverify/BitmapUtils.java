/*
 * Turns a face detector frame's NV21 bytes into an upright Bitmap, cuts an enlarged face region
 * out of such a bitmap, and grows {x, y, w, h} boxes around a face. getLivnessBitmap encodes the
 * raw buffer through YuvImage to JPEG and decodes it. It then hands the result to rotateBitmap,
 * which frees the intermediate bitmap whenever a new one is made. getLivnessHeadBitmap delegates
 * to getBitmapImage, which reads the face box and frame size from the same frame object and crops
 * the given bitmap. Decode errors, negative boxes and empty buffers come back as null instead of
 * exceptions.
 */
package pingan.ai.paverify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

import pingan.ai.paverify.entity.PAFaceDetectorFrame;

public class BitmapUtils {
    public static final String TAG = BitmapUtils.class.getSimpleName();

    public static Bitmap getLivnessBitmap(PAFaceDetectorFrame face) {
        Bitmap bitmap = null;
        int width, height;
        float rotate = 0;

        // The frame's rotate code maps to 90, 270 or 180 degrees; any other code, including none,
        // means no rotation.
        if (face.getDetectFrameRotate() == PAFaceDetectorFrame.CV_ROTATE_90_CLOCKWISE) {
            rotate = 90;
        } else if (face.getDetectFrameRotate() == PAFaceDetectorFrame.CV_ROTATE_90_COUNTERCLOCKWISE) {
            rotate = 270;
        } else if (face.getDetectFrameRotate() == PAFaceDetectorFrame.CV_ROTATE_180) {
            rotate = 180;
        } else {
            rotate = 0;
        }

        width = face.getFrameWidth();
        height = face.getFrameHeight();
        // For a quarter turn the buffer is read with width and height swapped, so a 640x480 frame
        // marked CV_ROTATE_90_CLOCKWISE is encoded as 480 wide and 640 tall before being rotated.
        if (rotate == 270 || rotate == 90) {
            width = face.getFrameHeight();
            height = face.getFrameWidth();
        }
        try {
            YuvImage image = new YuvImage(face.getYuvData(),
                    ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 over the full-frame rect keeps JPEG loss lowest; the JPEG bytes exist
            // only to feed BitmapFactory.
            image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
            bitmap = BitmapFactory
                    .decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // bitmap stays null if anything above threw, and then no rotation is attempted and null is
        // returned.
        if (bitmap != null) {
            bitmap = rotateBitmap(bitmap, rotate);
        }
        return bitmap;
    }

    /**
     * The crop box and clamping sizes come from the frame but the pixels come from bitmap, so
     * bitmap should be at least the frame's size in the same coordinates.
     */
    public static Bitmap getLivnessHeadBitmap(PAFaceDetectorFrame face,
            Bitmap bitmap) {
        return getBitmapImage(face, bitmap);

    }

    /**
     * Rotates by rotate degrees, mirrors horizontally for 90 only, and recycles origin unless
     * createBitmap handed origin itself back.
     */
    private static Bitmap rotateBitmap(Bitmap origin, float rotate) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotate);
        // 围绕原地进行旋转
        DebugUtil.i(TAG, "rotate:" + rotate);
        if (rotate == 90) {
            matrix.postScale(-1, 1);//水平镜像
        }
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                false);
        // With rotate 0 the matrix is identity and createBitmap may return the source object,
        // which must not be recycled because it is also the result.
        if (newBM != null && newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

    private static Bitmap getBitmapImage(PAFaceDetectorFrame faceInfo,
            Bitmap bmp) {

        try {
            int x = faceInfo.getRect_x();
            int y = faceInfo.getRect_y();
            int w = faceInfo.getRect_width();
            int h = faceInfo.getRect_height();
            int img_width = faceInfo.getFrameWidth();
            int img_height = faceInfo.getFrameHeight();
            DebugUtil.i(TAG,
                    " feynman x:" + x + " y:" + y + " w:" + w + " h" + h
                            + " width:" + img_width + " height:" + img_height);
            // A negative coordinate or size means there is no usable face box, so no crop is made.
            if (x < 0 || y < 0 || w < 0 || h < 0) {
                return null;
            }
            // The four values go straight into left, top, right and bottom, so rect.width() is w
            // minus x and the later width works out to w itself.
            RectF rect = new RectF(x, y, w, h);
            byte[] data = faceInfo.getYuvData();
            if (data.length == 0) {
                return null;
            }

            float ratio = 1.45f;
            int x0 = (int) rect.left;
            int y0 = (int) rect.top;
            int width = (int) rect.width() + x0;
            int height = (int) rect.height() + y0;

            // With x=100, y=100, w=h=200: width=height=200, x0=54, x1=344, y0=9, y1=344. The box
            // grows 22.5% each side horizontally, 45% upward, and ends 1.675 heights below y0.
            x0 = (int) (x0 - width * (ratio - 1.0f) * 0.5);
            int x1 = (int) (x0 + width * ratio);
            // Clamping happens after x1 is derived, so a box pushed past the left edge is cut
            // short, not shifted right; nw counts both end columns, 291 in the example.
            x0 = x0 < 0 ? 0 : x0;
            x1 = x1 > img_width - 1 ? img_width - 1 : x1;
            int nw = x1 - x0 + 1;

            y0 = (int) (y0 - height * (ratio - 1.0f));
            int y1 = (int) (y0 + height * (1.0 + (ratio - 1.0f) * 1.5));
            y0 = y0 < 0 ? 0 : y0;
            y1 = y1 > img_height - 1 ? img_height - 1 : y1;
            int nh = y1 - y0 + 1;

            return Bitmap.createBitmap(bmp, x0, y0, nw, nh);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * rect and the result are {x, y, w, h}. For {50, 60, 100, 100} the result is {30, 21, 140,
     * 150}. The x shift of 0.2w against 0.4w growth keeps it centred horizontally, while height
     * grows 50% and mostly upward.
     */
    public static int[] refineRect(int width, int height, int[] rect) {
        // rect is only read and must hold at least four entries; the result is a new array.
        int[] new_rect = new int[4];
        float opencv_x_expand_ratio = 0.2f;
        float opencv_width_expand_ratio = 0.4f; // 宽度比例
        new_rect[0] = (int) (rect[0] - opencv_x_expand_ratio * rect[2]);

        // The top moves up by about 0.38 h, so with h 100 the example's y of 60 becomes 21 after
        // int truncation.
        new_rect[1] = (int) (rect[1] - 0.38000000566244124 * rect[3]);
        new_rect[2] = (int) (rect[2] + opencv_width_expand_ratio * rect[2]);
        new_rect[3] = (int) (rect[3] + 0.5000000074505806 * rect[3]);
        if (new_rect[0] < 0) {
            new_rect[0] = 0;
        }
        if (new_rect[1] < 0) {
            new_rect[1] = 0;
        }
        // Right and bottom edges are pulled in to end one short of the image size: with width 150
        // the example's x 30 and w 140 give w 119.
        if (new_rect[2] + new_rect[0] >= width) {
            new_rect[2] = width - new_rect[0] - 1;
        }
        if (new_rect[3] + new_rect[1] >= height) {
            new_rect[3] = height - new_rect[1] - 1;
        }

        return new_rect;
    }
}
