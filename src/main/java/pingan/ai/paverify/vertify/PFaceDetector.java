/*
 * Wraps a native face library. The static block loads two JNI libraries, and getInstance builds
 * one shared detector whose init copies model files into the app's files directory and initializes
 * the native side with that path. The static mInitialized flag records whether loading and native
 * initialization both worked. Every method that calls native code after init checks this flag
 * first, and returns -1, null or a default result when it is false. Those methods are synchronized
 * on the instance, so native calls made through this object from different threads never
 * interleave.
 */
package pingan.ai.paverify.vertify;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

public class PFaceDetector {
    public final static String TAG = PFaceDetector.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before the constructor and init have finished.
     */
    private static volatile PFaceDetector instance = null;
    /**
     * Set true only when both loadLibrary calls succeed; init clears it when native initialization
     * fails. Because it is static, that failure disables the detector for the rest of the process.
     */
    private static boolean mInitialized = false;
    private static boolean Initialization = false;

    static {
        try {
            Log.e(TAG, "face detection library start");
            // Only UnsatisfiedLinkError is caught, so a missing library leaves the flag false and
            // the class still loads.
            System.loadLibrary("caffe-jni");
            Log.e(TAG, "caffe loead sucess");
            System.loadLibrary("face_detect");
            Log.e(TAG, "jni load sucess");
            mInitialized = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "detection" + e.toString());
            Log.e(TAG, "face detection library not found!");
            mInitialized = false;
        }
    }

    /**
     * Holder that nativeGetFaceInfo fills in place; getFaceInfo returns the same object it was
     * given.
     */
    public static class PFace implements Serializable {
        public int faceID;
        public float confidence;
        public byte[] frame;
        public int frameWidth;
        public int frameHeight;
        public int frameRotate;
        public float faceX, faceY, faceW, faceH;
        public float timeUse;
    }

    public static class PQuality implements Serializable {
        public float[] landmark_score;
        public float darkness;
        public float blurness;
        public float pitch, yaw, roll;
    }

    public static class PRes {
        public int ret_code;
        public boolean is_same;
        public float score;
    }

    public static class PLiveRes {
        public int ret_code;
        public boolean is_live;
        public float score;
    }


    /**
     * The first call creates the instance and runs init with this context and live flag. Later
     * calls, until deInit, return the same instance and ignore both arguments.
     */
    public static PFaceDetector getInstance(Context context, boolean liveType) {
        Log.i("xxx", "getInstance: " + Initialization);
        if (instance == null) {
            synchronized (PFaceDetector.class) {
                if (instance == null) {
                    // The instance is stored only after init returns, so no thread sees a detector
                    // before init has run. If native init fails, the instance is still stored,
                    // with mInitialized false.
                    PFaceDetector detector = new PFaceDetector();
                    Initialization = true;
                    detector.init(context, liveType);
                    instance = detector;
                }
            }
        }
        return instance;
    }

    public void init(Context context, boolean liveType) {
        // The model copy runs on every init, even when the library failed to load. Its target
        // directory is the same path handed to nativeInitialize.
        String path = context.getFilesDir().getAbsolutePath();
        Log.i("xxx", "path=" + path);
        PFaceUtils.copyAllModel(context, path);

        if (mInitialized && !TextUtils.isEmpty(path)) {
            Log.i("xxx", "Init model sss");
            // The live flag and class init are sent before nativeInitialize loads the models from
            // path.
            nativeUseLive(liveType);
            nativeClassInit();
            boolean is_success = nativeInitialize(path);
            if (!is_success) {
                mInitialized = false;
            }
            Log.i("xxx", "Init model eee = " + is_success);
        } else {
            Log.i(TAG, "init: " + mInitialized);
        }
    }

    /**
     * Clearing instance makes the next getInstance build and init a new detector. When
     * mInitialized is false, it returns before this and instance stays set.
     */
    public void deInit() {
        if (!mInitialized)
            return;

        nativeDestroy();
        instance = null;
    }

    /**
     * Returns -1 when the library is unavailable, otherwise the native result. The camera mode and
     * orientation are merged into one rotate code, detectType is passed on, and flag is always 0.
     */
    public synchronized int detectFace(byte[] data, int cameraMode, int camera_orientation,
                                       int width, int height, int detectType) {
        if (!mInitialized)
            return -1;

        long start = System.currentTimeMillis();
        // The camera mode and orientation are merged by PFaceUtils into the single rotate code the
        // native detector expects.
        int rotate = PFaceUtils.getFrameRotate(cameraMode, camera_orientation);
        int ret = nativeDetectFaces(data, rotate, width, height, detectType, 0);
        long end = System.currentTimeMillis();
        Log.e(TAG, "ret=" + ret);
        Log.e(TAG, "detect face cost time : " + (end - start));
        return ret;
    }

    public synchronized PFace getFaceInfo(PFace face, int idx) {
        if (!mInitialized)
            return null;

        nativeGetFaceInfo(face, idx);
        return face;
    }

    public synchronized float[] getFeature(byte[] data) {
        if (!mInitialized)
            return null;
        long start = System.currentTimeMillis();
        float[] features = nativeGetFeature(data);
        Log.i(TAG, "getFeatureTime: " + (System.currentTimeMillis() - start));
        return features;
    }

    /**
     * When the library is unavailable, it returns zeroed values and a zeroed 144-element landmark
     * array rather than null.
     */
    public synchronized PQuality getQualityInfo() {
        PQuality quality = new PQuality();
        quality.landmark_score = new float[144];
        if (!mInitialized)
            return quality;

        nativeGetQualityInfo(quality);
        return quality;
    }

    /**
     * ret_code 1 means the native compare did not run; 0 means it did. The default is_same is
     * false and the default score is 0.
     */
    public synchronized PRes getCompareInfo(float[] feature1, float[] feature2) {
        PRes result = new PRes();
        result.ret_code = 1;
        result.score = 0;
        result.is_same = false;
        if (!mInitialized) {
            return result;
        }

        // The score is read right after the comparison in a separate native call. The method lock
        // keeps other synchronized calls on this detector from running between the two.
        boolean is_same = nativeGetCompareInfo(feature1, feature2);
        float score = nativeGetScore();

        result.ret_code = 0;
        result.is_same = is_same;
        result.score = score;

        return result;
    }

    public synchronized PLiveRes getLiveInfo() {
        PLiveRes res = new PLiveRes();
        res.ret_code = 1;
        res.is_live = false;
        res.score = 0;
        if (!mInitialized) {
            return res;
        }
        long start = System.currentTimeMillis();
        float[] live_score = nativeGetLive();
        Log.i(TAG, "live_scoreTime: " + (System.currentTimeMillis() - start));
        // 活体检测成功判断
        boolean is_live = false;
        // Only the first element of the native array is used. For example, -12.5 is above -30, so
        // it counts as live; exactly -30 does not.
        if (live_score[0] > -30)
            is_live = true;
        res.ret_code = 0;
        res.is_live = is_live;
        res.score = live_score[0];

        return res;
    }

    ////////////////////////////////////////////////////////////
    // native definition
    ////////////////////////////////////////////////////////////
    private native void nativeUseLive(boolean isLive);

    private native boolean nativeInitialize(String path);

    private native int nativeDetectFaces(byte[] imgInput, int rotate, int width, int height,
                                         int detectType, int flag);

    private native void nativeGetFaceInfo(PFace face, int idx);

    private native float[] nativeGetFeature(byte[] compress);

    private native boolean nativeGetCompareInfo(float[] template, float[] test);

    private native float[] nativeGetLive();

    private native float nativeGetScore();

    private native int nativeGetQualityInfo(PQuality face);

    private native void nativeDestroy();

    private native void nativeClassInit();
}
