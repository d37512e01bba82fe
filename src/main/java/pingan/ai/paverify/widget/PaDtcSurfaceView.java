/*
 * A SurfaceView that shows the camera preview through an injected ICameraEngine. It passes each
 * preview frame, together with the engine's current image size, camera mode and orientation, to a
 * detector callback. startPreview asks the engine to open the camera; when the engine reports the
 * open, preview is started on the UI thread with this holder and this view as the frame receiver.
 * surfaceDestroyed stops the preview and closes the camera. An engine must be set before
 * startPreview.
 */
package pingan.ai.paverify.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import pingan.ai.paverify.camera.CameraEngine;
import pingan.ai.paverify.camera.impl.CamOpenCallback;
import pingan.ai.paverify.camera.impl.ICameraEngine;
import pingan.ai.paverify.camera.impl.IOpenCameraCallback;
import pingan.ai.paverify.camera.impl.IOpenCameraInfo;
import pingan.ai.paverify.widget.impl.IDetectorPreviewCallback;
import pingan.ai.paverify.widget.impl.ISurfaceView;

public class PaDtcSurfaceView extends SurfaceView implements SurfaceHolder.Callback
        , Camera.PreviewCallback, ISurfaceView {
    private ICameraEngine mCameraEngine;
    /**
     * Used only in the one-argument constructor. All other code uses mCameraEngine.
     */
    private ICameraEngine cameraEngine;
    private IDetectorPreviewCallback mPreviewCallBack;
    private IOpenCameraInfo mOpenCameraInfo;
    /**
     * Starts true. It changes only through the callback installed by isOpenCamera, and only while
     * an IOpenCameraInfo listener is set.
     */
    private boolean isOpenCamera = true;

    /**
     * Right after this(...) mCameraEngine is still null, so a new CameraEngine is created and
     * stored in both fields.
     */
    public PaDtcSurfaceView(Context context) {
        this(context, null);

        if (getCameraEngine() != null) {
            cameraEngine = getCameraEngine();
        }
        if (cameraEngine == null) {
            cameraEngine = new CameraEngine(context);
            setCameraEngine(cameraEngine);
        }

    }

    /**
     * The layout-inflation path creates no engine, so setCameraEngine must be called before
     * startPreview or checkCameraEngine throws.
     */
    public PaDtcSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    private void checkCameraEngine() {
        if (mCameraEngine == null) {
            throw new RuntimeException("no cameraEngine to preview ,please setCameraEngine before");
        }
    }

    @Override
    public void setCameraEngine(ICameraEngine cameraEngine) {
        mCameraEngine = cameraEngine;
    }

    @Override
    public ICameraEngine getCameraEngine() {
        return mCameraEngine;
    }

    @Override
    public void startPreview(int cameraMode) {
        checkCameraEngine();

        final Runnable camOpenRunnable = new Runnable() {
            @Override
            public void run() {
                mCameraEngine.startCameraPreview(getHolder(), PaDtcSurfaceView.this);
            }
        };

        // The open callback is registered before openCamera, so it is already in place when the
        // engine reports the open.
        mCameraEngine.setCamOpenCallback(new CamOpenCallback() {
            @Override
            public void cameraHasOpened(final int mode) {
                // post moves startCameraPreview onto the view's UI thread, whatever thread the
                // engine reports the open on.
                post(camOpenRunnable);
            }
        });

        mCameraEngine.openCamera(cameraMode);

    }

    @Override
    public boolean isOpenCamera() {
        // Each call replaces the engine's open callback. The value returned is the one recorded by
        // an earlier report, not by this call.
        mCameraEngine.setOpenCameraCallback(new IOpenCameraCallback() {
            @Override
            public void isOpenCamera(boolean isOpen) {
                Log.i("xxx", "isOpenCamera1:  " + isOpen);

                if (mOpenCameraInfo != null) {
                    mOpenCameraInfo.setOpenCameraInfo(isOpen);
                    isOpenCamera = isOpen;
                }

            }
        });
        return isOpenCamera;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is stopped before the camera is closed.
        mCameraEngine.stopCameraPreview();
        mCameraEngine.closeCamera();

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped while no callback is set, for example after removeCallback.
        if (mPreviewCallBack != null) {
            int imageWidth = mCameraEngine.getImageWidth();
            int imageHeight = mCameraEngine.getImageHeight();
            int cameraMode = mCameraEngine.getCameraMode();
            int cameraOrientation = mCameraEngine.getCameraOrientation();
            mPreviewCallBack.onPreviewFrame(data, camera, cameraMode, cameraOrientation, imageWidth, imageHeight);
        }
    }

    @Override
    public void removeCallback() {
        // Only the listeners are cleared; the camera engine stays attached.
        mPreviewCallBack = null;
        mOpenCameraInfo = null;
    }


    @Override
    public void setCallback(IDetectorPreviewCallback facePreviewCallback) {
        mPreviewCallBack = facePreviewCallback;
    }


    public void setCameraInfoCallback(IOpenCameraInfo openCameraInfo) {
        mOpenCameraInfo = openCameraInfo;
    }

}
