/*
 * Receives each camera preview frame with the camera mode, orientation and image size.
 */
package pingan.ai.paverify.widget.impl;

import android.hardware.Camera;

public interface IDetectorPreviewCallback {
    void onPreviewFrame(byte[] data, Camera camera, int mode, int cameraOrientation, int width, int height);
}
