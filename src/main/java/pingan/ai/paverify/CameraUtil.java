package pingan.ai.paverify;

import android.content.Context;
import android.hardware.Camera;
import android.view.WindowManager;

import java.util.List;

public class CameraUtil {

    /**
     * The degrees Camera.setDisplayOrientation needs for the camera facing cameraMode; the front
     * camera's result compensates its mirror.
     */
    public static int getCameraDisplayOrientation(Context context, int cameraMode) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraMode) {
                break;
            }
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Surface.ROTATION_0..ROTATION_270 are 0..3
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The supported preview size of the given height and width, else the nearest one.
     */
    public static Camera.Size getPropPreviewSize(List<Camera.Size> sizes, int height, int width) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - width) + Math.abs(size.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                best = size;
            }
        }
        return best;
    }
}
