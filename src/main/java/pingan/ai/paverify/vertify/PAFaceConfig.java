/*
 * Shared constants: file names for the face and eye cascade models, the lock files and the
 * license, plus frame rotate codes and camera orientation angles.
 */
package pingan.ai.paverify.vertify;

public class PAFaceConfig {


    // res files config
    public static final String PATH_AUTH_MODEL_FACE = "haarcascade_frontalface_alt.xml";
    public static final String PATH_AUTH_MODEL_EYE = "haarcascade_eye.xml";

    public static final String PATH_REG_LOCK = "lock_reg.dat";
    public static final String PATH_LANDMARK_LOCK = "lock_landmark.dat";
    public static final String PATH_LIVE_LOCK = "lock_live.dat";

    public static final String PATH_LICENSE = "license.txt";



    /**
     * Rotate codes are small indices from 0 to 3, while the orientation constants below are angles
     * in degrees, so one kind cannot be passed where the other is expected.
     */
    public static final int ROTATE_90_CLOCKWISE = 0;
    public static final int ROTATE_180 = 1;
    public static final int ROTATE_90_COUNTERCLOCKWISE = 2;
    public static final int ROTATE_360 = 3;

    public static final int CAMERA_ORIENTATION_0 = 0;
    public static final int CAMERA_ORIENTATION_90 = 90;
    public static final int CAMERA_ORIENTATION_180 = 180;
    public static final int CAMERA_ORIENTATION_270 = 270;
}
