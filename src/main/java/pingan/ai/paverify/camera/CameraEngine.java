/*
 * Wraps the android.hardware.Camera API to open a front or back camera, set its preview size and
 * focus, and run a preview into a SurfaceHolder with a frame callback. openCamera releases any
 * open camera and picks a device by facing. It then applies parameters, reads the display
 * orientation and reports through the two callbacks, which must be set first. startCameraPreview
 * uses the orientation found at open; stopCameraPreview and closeCamera both release the device,
 * so a fresh openCamera is needed before the next preview. mCamera is public and set to null
 * whenever the device is released.
 */
package pingan.ai.paverify.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.List;

import pingan.ai.paverify.CameraUtil;
import pingan.ai.paverify.camera.impl.CamOpenCallback;
import pingan.ai.paverify.camera.impl.ICameraEngine;
import pingan.ai.paverify.camera.impl.IOpenCameraCallback;
import pingan.ai.paverify.config.FaceDetectorConfig;

public class CameraEngine implements ICameraEngine {

    private static final String TAG = CameraEngine.class.getSimpleName();
    private Context mContext;
    private int mCameraOrientation;
    /**
     * Front by default; openCamera replaces it only with a front or back value, and a
     * single-camera device replaces it with that camera's facing.
     */
    private int mCameraMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Filled from the preview size the driver accepted in setCameraParameters; zero until then.
     */
    private int mImageWidth;
    private int mImageHeight;
    public Camera mCamera = null;
    private CamOpenCallback mCamOpenCallback;
    private IOpenCameraCallback mOpenCameraCallback;

    public CameraEngine(Context context) {
        mContext = context;
    }

    @Override
    public void openCamera(int cameraMode) {

        try {
            // Releasing first means only one camera is held; a mode other than front or back keeps
            // the previous mode.
            closeCamera();
            if (cameraMode == Camera.CameraInfo.CAMERA_FACING_FRONT || cameraMode == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCameraMode = cameraMode;
            }
            // Errors, including a null IOpenCameraCallback, are printed and swallowed here.
            doOpenCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on this engine, so concurrent opens run one at a time.
     */
    private synchronized void doOpenCamera() {
        int i = 0;
        int numCameras = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        numCameras = Camera.getNumberOfCameras();
        for (; i < numCameras; ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            // The first camera with the wanted facing is tried and the search stops there even if
            // Camera.open throws, leaving mCamera null.
            if (cameraInfo.facing == mCameraMode) {
                try {
                    mCamera = Camera.open(i);
                } catch (Exception e) {
                    Log.i("xxx", "doOpenCamera2:  失败");
                    e.printStackTrace();
                }
                break;
            } else {
                // with a single camera, open it whatever way it faces
                if (numCameras == 1) {
                    try {
                        mCamera = Camera.open(i);
                        mCameraMode = cameraInfo.facing;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        // A missing CamOpenCallback is reported as failure even when a camera did open, and that
        // camera stays held until closed.
        if (mCamera == null || mCamOpenCallback == null) {
            mOpenCameraCallback.isOpenCamera(false);
        } else {
            setCameraParameters();
            // Orientation is computed after the facing may have changed, so it matches the camera
            // actually opened.
            mCameraOrientation = CameraUtil.getCameraDisplayOrientation(
                    mContext, mCameraMode);
            Log.i("xxx", "the mCameraOrientation :" + mCameraOrientation);
            mCamOpenCallback.cameraHasOpened(mCameraMode);
            mOpenCameraCallback.isOpenCamera(true);
        }
    }

    @Override
    public void closeCamera() {
        try {
            if (mCamera != null) {
                // The preview callback is cleared before release so no frame reaches it once the
                // camera is gone.
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startCameraPreview(SurfaceHolder gSurfaceHolder,
            Camera.PreviewCallback gCallback) {
        try {
            if (mCamera != null) {
                mCamera.setDisplayOrientation(mCameraOrientation);// 设置图片显示的方向
                mCamera.setPreviewCallback(gCallback);
                mCamera.setPreviewDisplay(gSurfaceHolder);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            // Any setup failure releases the camera, so mCamera is null afterwards and openCamera
            // must run again before another preview.
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        }
    }

    @Override
    public void stopCameraPreview() {
        try {
            if (mCamera != null) {
                // Stopping also releases the device, so this is not a pause that can be resumed.
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCameraParameters() {
        if (mCamera != null) {
            Camera.Parameters mParameters = mCamera.getParameters();
            if (mParameters != null) {
                // The recommended height and width from FaceDetectorConfig are passed in that
                // order to pick a supported preview size.
                Camera.Size size = CameraUtil.getPropPreviewSize(
                        mParameters.getSupportedPreviewSizes(), FaceDetectorConfig.recommendHeight,
                        FaceDetectorConfig.recommendWidth);
                mParameters.setPreviewSize(size.width, size.height);
                List<String> focusModes = mParameters.getSupportedFocusModes();// 获取支持的对焦模式
                // Continuous video focus is applied only when the device lists it; otherwise the
                // default focus mode stays.
                if (focusModes.contains("continuous-video")) {
                    mParameters.setFocusMode("continuous-video");
                }
                if (mParameters != null) {
                    mCamera.setParameters(mParameters);
                }
                // Parameters are read back so the stored size is what the camera took, not merely
                // what was asked for.
                mParameters = mCamera.getParameters();
                mImageHeight = mParameters.getPreviewSize().height;
                mImageWidth = mParameters.getPreviewSize().width;
            }
        }
    }

    @Override
    public int getCameraOrientation() {
        return mCameraOrientation;
    }

    @Override
    public int getCameraMode() {
        return mCameraMode;
    }

    @Override
    public int getImageWidth() {
        return mImageWidth;
    }

    @Override
    public int getImageHeight() {
        return mImageHeight;
    }

    @Override
    public void setCamOpenCallback(CamOpenCallback camOpenCallback) {
        mCamOpenCallback = camOpenCallback;
    }

    @Override
    public void setOpenCameraCallback(IOpenCameraCallback openCameraCallback) {
        mOpenCameraCallback = openCameraCallback;
    }
}
