/*
 * Defines the camera contract: register open callbacks, open a camera by mode, start preview into
 * a SurfaceHolder with a per-frame PreviewCallback, stop and close it, and query orientation,
 * capture size and mode.
 */
package pingan.ai.paverify.camera.impl;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public interface ICameraEngine {

    void setOpenCameraCallback(IOpenCameraCallback callback);

    void openCamera(int cameraMode);

    void closeCamera();

    void setCamOpenCallback(CamOpenCallback callback);

    void startCameraPreview(SurfaceHolder surfaceHolder, Camera.PreviewCallback previewCallback);

    void stopCameraPreview();

    /**
     * 获取与屏幕的方向
     */
    int getCameraOrientation();

    /**
     * 获取采集图像宽
     */
    int getImageWidth();

    /**
     * 获取采集图像高
     */
    int getImageHeight();

    /**
     * 获取当前摄像机模式
     */
    int getCameraMode();
}
