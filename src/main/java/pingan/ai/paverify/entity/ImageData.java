/*
 * A value holder for one preview frame's bytes, camera facing and orientation. It is filled once
 * by the constructor and has no setters, so it is only read after that.
 */
package pingan.ai.paverify.entity;

import pingan.ai.paverify.vertify.PAFaceConfig;

/**
 * One preview frame. Width and height are the upright frame's, swapped from the camera's where ori
 * is 90 or 270.
 */
public class ImageData {

    private byte[] image;
    private int cameraMode;
    private int ori;
    private int width;
    private int height;

    public ImageData(byte[] image, int cameraMode, int ori, int width, int height) {
        // The array is kept, not copied, so later changes the caller makes to it show through
        // getImage.
        this.image = image;
        this.cameraMode = cameraMode;
        this.ori = ori;
        // For example, a 640x480 frame with ori 90 is stored as width 480 and height 640, while
        // ori 0 or 180 keeps 640x480. The image bytes keep the camera's layout; only the reported
        // size is swapped.
        if (ori == PAFaceConfig.CAMERA_ORIENTATION_90 || ori == PAFaceConfig.CAMERA_ORIENTATION_270) {
            this.width = height;
            this.height = width;
        } else {
            this.width = width;
            this.height = height;
        }
    }

    public byte[] getImage() {
        return image;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public int getOri() {
        return ori;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
