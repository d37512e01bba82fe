/*
 * Two helpers around the face detector. One copies the model files named by the two config classes
 * out of the app's assets into a directory. The other turns a camera's facing and mounting
 * orientation into the rotate code that frames are processed with. The two share no state and can
 * be called in any order.
 */
package pingan.ai.paverify.vertify;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pingan.ai.paverify.config.PALivenessProfile;

public class PFaceUtils {
    public final static String TAG = PFaceUtils.class.getSimpleName();

    /**
     * Asset names; each is copied to a file of the same name directly under the target path.
     */
    private static final String[] MODELS = {
            PALivenessProfile.PATH_AUTH_MODEL_MOUTH, PALivenessProfile.PATH_AUTH_MODEL_EYE,
            PALivenessProfile.PATH_AUTH_MODEL_LANDMARK, PALivenessProfile.PATH_AUTH_MODEL_CASCADE,
            PALivenessProfile.PATH_AUTH_MODEL_3D, PAFaceConfig.PATH_AUTH_MODEL_FACE,
            PAFaceConfig.PATH_AUTH_MODEL_EYE};

    /**
     * Copies the model files from the app's assets into path; a model the app does not ship is
     * skipped.
     */
    public static void copyAllModel(Context context, String path) {
        // Each model has its own try block, so an asset that is absent or unreadable only logs and
        // the loop goes on to the next.
        for (String name : MODELS) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getAssets().open(name);
                // The target directory is not created here; if it is missing, every open fails and
                // is only logged.
                out = new FileOutputStream(new File(path, name));
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Log.i(TAG, "copyAllModel: " + name + " " + e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The rotate code (ROTATE_*) that turns the camera's raw frame upright. A front camera's
     * display orientation is mirrored, so its frame turns the other way.
     */
    public static int getFrameRotate(int cameraMode, int cameraOrientation) {
        int degrees = cameraOrientation;
        if (cameraMode == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera mounted at 270 gives (360 - 270) % 360 = 90, while a back camera
            // mounted at 90 keeps 90. The % 360 turns a mount of 0 into 0 rather than 360.
            degrees = (360 - cameraOrientation) % 360;
        }
        switch (degrees) {
            case PAFaceConfig.CAMERA_ORIENTATION_90:
                return PAFaceConfig.ROTATE_90_CLOCKWISE;
            case PAFaceConfig.CAMERA_ORIENTATION_180:
                return PAFaceConfig.ROTATE_180;
            case PAFaceConfig.CAMERA_ORIENTATION_270:
                return PAFaceConfig.ROTATE_90_COUNTERCLOCKWISE;
            default:
                // Any degrees that match none of the three cases, 0 included, fall through to
                // ROTATE_360.
                return PAFaceConfig.ROTATE_360;
        }
    }
}
