/*
 * Stand-in for the native face library (caffe-jni, face_detect) behind PFaceDetector's native
 * methods, which cannot be had here: a Robolectric shadow, registered in robolectric.properties.
 * It takes the bright part of a dark frame for the one face and computes every answer from the
 * frames it is given.
 */
package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

import pingan.ai.paverify.YUVUtils;
import pingan.ai.paverify.config.FaceDetectorConfig;
import pingan.ai.paverify.vertify.PAFaceConfig;
import pingan.ai.paverify.vertify.PFaceDetector;

@Implements(PFaceDetector.class)
public class ShadowPFaceDetector {
    private static final int NO_FACE = -4;

    // upright luma of the last two frames with a face, and what was found in the last
    private float[] gray;
    private float[] previousGray;
    private int width, height, rotate;
    private int faceX, faceY, faceW, faceH;
    private float score;

    @Implementation
    protected void nativeUseLive(boolean isLive) {
    }

    @Implementation
    protected void nativeClassInit() {
    }

    @Implementation
    protected boolean nativeInitialize(String path) {
        return new File(path).isDirectory();
    }

    @Implementation
    protected void nativeDestroy() {
        gray = null;
        previousGray = null;
    }

    @Implementation
    protected int nativeDetectFaces(byte[] data, int rotate, int width, int height, int detectType, int flag) {
        boolean turned = rotate == PAFaceConfig.ROTATE_90_CLOCKWISE || rotate == PAFaceConfig.ROTATE_90_COUNTERCLOCKWISE;
        int w = turned ? height : width;
        int h = turned ? width : height;
        float[] upright = new float[w * h];
        // turned as BitmapUtils.getLivnessBitmap turns the bitmap: its 90 degrees are mirrored
        if (rotate == PAFaceConfig.ROTATE_90_CLOCKWISE) {
            YUVUtils.yuv2grayRotate270(upright, data, w, h);
        } else if (rotate == PAFaceConfig.ROTATE_180) {
            YUVUtils.yuv2grayRotate180(upright, data, w, h);
        } else if (rotate == PAFaceConfig.ROTATE_90_COUNTERCLOCKWISE) {
            YUVUtils.yuv2grayRotate90(upright, data, w, h);
        } else {
            YUVUtils.yuv2grayRotate0(upright, data, w, h);
        }
        float min = 255, max = 0;
        for (float v : upright) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        if (max - min < 64) {
            return NO_FACE;
        }
        int left = w, top = h, right = 0, bottom = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (upright[y * w + x] > (min + max) / 2) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        previousGray = gray;
        gray = upright;
        this.width = w;
        this.height = h;
        this.rotate = rotate;
        faceX = left;
        faceY = top;
        faceW = right - left + 1;
        faceH = bottom - top + 1;
        return 0;
    }

    @Implementation
    protected void nativeGetFaceInfo(PFaceDetector.PFace face, int idx) {
        face.faceX = faceX;
        face.faceY = faceY;
        face.faceW = faceW;
        face.faceH = faceH;
        face.frameWidth = width;
        face.frameHeight = height;
        face.frameRotate = rotate;
    }

    // the last detected face box resampled to 32 rows of 16, less their mean, scaled to unit length
    @Implementation
    protected float[] nativeGetFeature(byte[] compress) {
        float[] feature = new float[512];
        float mean = 0;
        for (int i = 0; i < feature.length; i++) {
            int y = faceY + (2 * (i / 16) + 1) * faceH / 64;
            int x = faceX + (2 * (i % 16) + 1) * faceW / 32;
            feature[i] = gray[y * width + x];
            mean += feature[i] / feature.length;
        }
        float norm = 0;
        for (int i = 0; i < feature.length; i++) {
            feature[i] -= mean;
            norm += feature[i] * feature[i];
        }
        for (int i = 0; i < feature.length; i++) {
            feature[i] /= (float) Math.sqrt(norm);
        }
        return feature;
    }

    // cosine similarity of the two features
    @Implementation
    protected boolean nativeGetCompareInfo(float[] template, float[] test) {
        float dot = 0, a = 0, b = 0;
        for (int i = 0; i < template.length; i++) {
            dot += template[i] * test[i];
            a += template[i] * template[i];
            b += test[i] * test[i];
        }
        score = (float) (dot / Math.sqrt(a * b));
        return score > FaceDetectorConfig.compareScore;
    }

    @Implementation
    protected float nativeGetScore() {
        return score;
    }

    // the mean absolute change of the face box between the last two frames, less 30
    @Implementation
    protected float[] nativeGetLive() {
        float change = 0;
        if (previousGray != null && previousGray.length == gray.length) {
            for (int y = faceY; y < faceY + faceH; y++) {
                for (int x = faceX; x < faceX + faceW; x++) {
                    change += Math.abs(gray[y * width + x] - previousGray[y * width + x]);
                }
            }
            change /= faceW * faceH;
        }
        return new float[]{change - 30};
    }

    // eyes (26..93) score the contrast of the box's upper third, nose (94..115) the middle one,
    // mouth (116..143) the lower one
    @Implementation
    protected int nativeGetQualityInfo(PFaceDetector.PQuality quality) {
        float[] bands = new float[3];
        for (int band = 0; band < 3; band++) {
            float min = 255, max = 0;
            for (int y = faceY + band * faceH / 3; y < faceY + (band + 1) * faceH / 3; y++) {
                for (int x = faceX; x < faceX + faceW; x++) {
                    min = Math.min(min, gray[y * width + x]);
                    max = Math.max(max, gray[y * width + x]);
                }
            }
            bands[band] = Math.min(1f, (max - min) / 128);
        }
        for (int i = 26; i < quality.landmark_score.length; i++) {
            quality.landmark_score[i] = bands[i < 94 ? 0 : i < 116 ? 1 : 2];
        }
        return 0;
    }
}
