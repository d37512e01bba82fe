/*
 * View contract: inject a camera engine, start preview for a camera mode, attach or remove a frame
 * callback, and query whether the camera opened.
 */
package pingan.ai.paverify.widget.impl;

import pingan.ai.paverify.camera.impl.ICameraEngine;

public interface ISurfaceView {

    void setCameraEngine(ICameraEngine cameraEngine);

    ICameraEngine getCameraEngine();

    void startPreview(int cameraMode);

    void setCallback(IDetectorPreviewCallback facePreviewCallback);

    void removeCallback();

    boolean isOpenCamera();

}
