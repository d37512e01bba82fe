/*
 * Holds one shared record of a detected face frame: raw image bytes, face rectangle, pose and
 * quality values, and bitmaps derived from them. The single instance comes from getInstance,
 * created on its first call; callers fill it field by field through the setters or all at once
 * through setEAuthFaceInfo, which copies a PFace and then builds the two liveness bitmaps through
 * BitmapUtils. Because every caller of getInstance receives the same object, each fill overwrites
 * the values left by the previous one.
 */
package pingan.ai.paverify.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

import pingan.ai.paverify.BitmapUtils;
import pingan.ai.paverify.vertify.PFaceDetector;

public class PAFaceDetectorFrame implements Serializable {

    /**
     * Raw frame bytes as stored by setYuvData; the array reference is kept rather than copied, so
     * later writes to that array show up here.
     */
    private byte[] yuvData;
    /**
     * Face rectangle in whole pixels; setEAuthFaceInfo fills it through (int) casts, which drop
     * any fraction toward zero.
     */
    private int rect_x;
    private int rect_y;
    private int rect_width;
    private int rect_height;
    private float yaw;
    private float pitch;
    private float eyeHwratio;
    private float brightness;
    private String bright;
    private float[] points;
    private float motionblurness;
    private int frameWidth;
    private int frameHeight;
    private int detectFrameRotate;
    private Bitmap bitmapImage;
    private Bitmap livnessBitmap;
    private float rotate;
    private float mouthMotion;
    private float headMotion;
    private Bitmap livnessHeadBitmap;

    /**
     * Rotation codes with the same values as PALivenessProfile's set, except that value 3 is named
     * CV_ROTATE_0 here.
     */
    public static final int CV_ROTATE_90_CLOCKWISE = 0;
    public static final int CV_ROTATE_180 = 1;
    public static final int CV_ROTATE_90_COUNTERCLOCKWISE = 2;
    public static final int CV_ROTATE_0 = 3;

    /**
     * Lazily created shared instance; with the constructor private, getInstance is the only way to
     * obtain an object.
     */
    private static PAFaceDetectorFrame mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PAFaceDetectorFrame getInstance() {
        if (mInstance == null) {
            mInstance = new PAFaceDetectorFrame();
        }
        return mInstance;
    }

    private PAFaceDetectorFrame() {
    }

    public Bitmap getLivnessBitmap() {
        return livnessBitmap;
    }

    public void setLivnessBitmap(Bitmap livnessBitmap) {
        this.livnessBitmap = livnessBitmap;
    }

    public Bitmap getLivnessHeadBitmap() {
        return livnessHeadBitmap;
    }

    public void setLivnessHeadBitmap(Bitmap livnessHeadBitmap) {
        this.livnessHeadBitmap = livnessHeadBitmap;
    }

    public float getHeadMotion() {
        return headMotion;
    }

    public void setHeadMotion(float headMotion) {
        this.headMotion = headMotion;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getMouthMotion() {
        return mouthMotion;
    }

    public void setMouthMotion(float mouthMotion) {
        this.mouthMotion = mouthMotion;
    }

    public byte[] getYuvData() {
        return yuvData;
    }

    public void setYuvData(byte[] yuvData) {
        this.yuvData = yuvData;
    }

    public int getRect_x() {
        return rect_x;
    }

    public void setRect_x(int rect_x) {
        this.rect_x = rect_x;
    }

    public int getRect_y() {
        return rect_y;
    }

    public void setRect_y(int rect_y) {
        this.rect_y = rect_y;
    }

    public int getRect_width() {
        return rect_width;
    }

    public void setRect_width(int rect_width) {
        this.rect_width = rect_width;
    }

    public int getRect_height() {
        return rect_height;
    }

    public void setRect_height(int rect_height) {
        this.rect_height = rect_height;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getEyeHwratio() {
        return eyeHwratio;
    }

    public void setEyeHwratio(float eyeHwratio) {
        this.eyeHwratio = eyeHwratio;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public String getBright() {
        return bright;
    }

    public void setBright(String bright) {
        this.bright = bright;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public float getMotionblurness() {
        return motionblurness;
    }

    public void setMotionblurness(float motionblurness) {
        this.motionblurness = motionblurness;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public int getDetectFrameRotate() {
        return detectFrameRotate;
    }

    public void setDetectFrameRotate(int detectFrameRotate) {
        this.detectFrameRotate = detectFrameRotate;
    }

    public void setBitmapImage(Bitmap bitmapImage) {
        this.bitmapImage = bitmapImage;
    }

    /**
     * Writes into the paFaceDetectorFrame argument, not into this; the four rectangle values are
     * cast to int, e.g. a faceX of 12.7 becomes 12, and the other values are copied as they are.
     */
    public void setEAuthFaceInfo(PAFaceDetectorFrame paFaceDetectorFrame, PFaceDetector.PFace faceInfo) {
        paFaceDetectorFrame.setRect_x((int) faceInfo.faceX);
        paFaceDetectorFrame.setRect_y((int) faceInfo.faceY);
        paFaceDetectorFrame.setRect_width((int) faceInfo.faceW);
        paFaceDetectorFrame.setRect_height((int) faceInfo.faceH);
        // The frame array is shared with the PFace by reference.
        paFaceDetectorFrame.setYuvData(faceInfo.frame);
        paFaceDetectorFrame.setFrameWidth(faceInfo.frameWidth);
        paFaceDetectorFrame.setFrameHeight(faceInfo.frameHeight);
        paFaceDetectorFrame.setDetectFrameRotate(faceInfo.frameRotate);
        // The bitmaps are built last, after the rectangle, frame data, size and rotation are
        // stored, and in this order because the head bitmap call is given the liveness bitmap just
        // set.
        paFaceDetectorFrame.setLivnessBitmap(BitmapUtils.getLivnessBitmap(paFaceDetectorFrame));
        paFaceDetectorFrame.setLivnessHeadBitmap(BitmapUtils.getLivnessHeadBitmap(paFaceDetectorFrame, paFaceDetectorFrame.getLivnessBitmap()));
    }

}
