/*
 * Groups the integer codes and float limits used for liveness detection: result and prompt codes,
 * action bit flags, model file names, rotation codes, orientation angles and threshold/max/min
 * triples for each measure. It holds only constants, so its values matter only through the code
 * that compares against them.
 */
package pingan.ai.paverify.config;

public class PALivenessProfile {
    /**
     * Liveness
     */
    public static final int LD_RESULT_INIT = 1900;
    /**
     * Codes 1900-1906 form the in-progress and prompt range, and every other code here is 2000 or
     * higher, so code < 2000 separates them in a single comparison.
     */
    public static final int LD_RESULT_DETECTING = 1901;
    public static final int LD_RESULT_PLS_OPEN_MOUTH = 1902;
    public static final int LD_RESULT_PLS_BLINK = 1903;
    public static final int LD_RESULT_PLS_SHAKE = 1904;
    public static final int LD_RESULT_PLS_NOD = 1905;
    public static final int LD_RESULT_PLS_ROLL = 1906;

    public static final int LD_RESULT_ERROR = 2000;
    public static final int LD_RESULT_SUCCESS = 2001;
    public static final int LD_RESULT_NO_FACE = 2002;
    public static final int LD_RESULT_MOUTH_OPEN_TOO = 2003;
    public static final int LD_RESULT_EYES_CLOSE_TOO = 2004;
    public static final int LD_RESULT_ROLL_TOO = 2005;
    public static final int LD_RESULT_YAW_TOO = 2006;
    public static final int LD_RESULT_NOD_TOO = 2007;
    public static final int LD_RESULT_PHONE_SHAKE = 2100;           //手机抖动
    public static final int LD_RESULT_NOT_CONTINUE_ATTACK = 2101;   //视频不连续攻击

    /**
     * 3000 is a separate value, outside both the 19xx and the 20xx-21xx result blocks.
     */
    public static final int LD_UPDATE_AUDIO_STATE = 3000;
    /**
     * Each LDM value is a distinct bit, so actions combine with OR and are tested with AND:
     * LDM_OPEN_MOUTH | LDM_BLINK_EYES is 0x06, and (mask & LDM_YAW) != 0 checks for one action.
     */
    public static final int LDM_NORMAL_FACE = 0x01;
    public static final int LDM_OPEN_MOUTH = 0x02;
    public static final int LDM_BLINK_EYES = 0x04;
    public static final int LDM_YAW = 0x08;
    public static final int LDM_NOD = 0x10;
    public static final int LDM_ROLL = 0x20;
    /**
     * Bit 30 is well clear of the low action bits 0x01-0x20, so it can share the same mask.
     */
    public static final int LDM_AUDIO = 0x40000000;

    /**
     * 0x80000000 does not fit a positive int, so this constant equals Integer.MIN_VALUE; any mask
     * with this bit set is negative, which makes a test like mask > 0 false.
     */
    public static final int LDM_FRAME_INFO = 0x80000000;

    /**
     * Model names carry no directory part, only file names.
     */
    public static final String PATH_AUTH_MODEL_MOUTH = "mouth_8p_2c_ss.fnetmodel";
    public static final String PATH_AUTH_MODEL_EYE = "eye_6p_2c_2i_ss.fnetmodel";
    public static final String PATH_AUTH_MODEL_LANDMARK = "landmark.fnetmodel";
    public static final String PATH_AUTH_MODEL_CASCADE = "model_124.bin";
    public static final String PATH_AUTH_MODEL_3D = "3d_68pts.model";  //交互式活体需要的模型

    /**
     * Rotation codes are indexes 0-3, not degrees; value 3 is called CV_ROTATE_360 here, while
     * PAFaceDetectorFrame gives the same value the name CV_ROTATE_0.
     */
    public static final int CV_ROTATE_90_CLOCKWISE = 0;
    public static final int CV_ROTATE_180 = 1;
    public static final int CV_ROTATE_90_COUNTERCLOCKWISE = 2;
    public static final int CV_ROTATE_360 = 3;

    /**
     * Orientation constants, unlike the rotation codes above, hold the angle in degrees itself.
     */
    public static final int CAMERA_ORIENTATION_0 = 0;
    public static final int CAMERA_ORIENTATION_90 = 90;
    public static final int CAMERA_ORIENTATION_180 = 180;
    public static final int CAMERA_ORIENTATION_270 = 270;

    /* sdk recommend parameter */
    /**
     * 测试阶段参数
     */
    public static final float FACE_CONFIDENCE_THRESHOLD = 0.8f;
    /**
     * Confidence limits: the 0.8 threshold lies inside [0.3, 1.0], and every threshold/max/min
     * triple in this class likewise keeps min <= threshold <= max.
     */
    public static final float FACE_CONFIDENCE_MIN = 0.3f;
    public static final float FACE_CONFIDENCE_MAX = 1.0f;

    public static final float FACE_MOUTH_CLOSE_THRESHOLD = 0.15f;
    public static final float FACE_MOUTH_CLOSE_MAX = 0.25f;
    public static final float FACE_MOUTH_CLOSE_MIN = 0.10f;

    public static final float FACE_EYE_OPEN_THRESHOLD = 0.20f;
    public static final float FACE_EYE_OPEN_MAX = 0.25f;
    public static final float FACE_EYE_OPEN_MIN = 0.10f;

    /**
     * Yaw, pitch and roll all share a 15 degree threshold inside a 10-30 degree span, both here
     * and in the liveness block below.
     */
    public static final float FACE_YAW_THRESHOLD = 15.0f;
    public static final float FACE_YAW_MAX = 30.0f;
    public static final float FACE_YAW_MIN = 10.0f;

    public static final float FACE_PITCH_THRESHOLD = 15.0f;
    public static final float FACE_PITCH_MAX = 30.0f;
    public static final float FACE_PITCH_MIN = 10.0f;

    public static final float FACE_ROLL_THRESHOLD = 15.0f;
    public static final float FACE_ROLL_MAX = 30.0f;
    public static final float FACE_ROLL_MIN = 10.0f;

    /***
     * 转化阶段参数
     */
    // 张嘴参数
    public static final float LIVENESS_MOUTH_OPEN_THRESHOLD = 0.3f;   //hwratio 大于这个值 认为张嘴(判断fmcs > 这个值）
    /**
     * Mouth-open band is [0.2, 0.45] around the 0.3 threshold.
     */
    public static final float LIVENESS_MOUTH_OPEN_MAX = 0.45f;        //hwratio 大于这个值一律不认为张嘴
    public static final float LIVENESS_MOUTH_OPEN_MIN = 0.2f;         //hwratio 小于这个值一律不认为闭嘴

    // 眨眼参数
    public static final float LIVENESS_EYE_OPEN_THRESHOLD = 0.2f;     //hwratio 小于这个值认为睁眼（判断fecs < 这个值）
    /**
     * The eye-open band [0.15, 0.3] and the eye-close band [0.08, 0.12] do not overlap, leaving
     * ratios between 0.12 and 0.15 in neither band.
     */
    public static final float LIVENESS_EYE_OPEN_MAX = 0.3f;           //hwratio 大于这个值一律不认为睁眼;
    public static final float LIVENESS_EYE_OPEN_MIN = 0.15f;          //hwratio 大于这个值认为半睁 半睁半不睁
    public static final float LIVENESS_EYE_CLOSE_THRESHOLD = 0.10f;   //hwratio 大于这个值认为闭眼（判断fmcs > 这个值)
    public static final float LIVENESS_EYE_CLOSE_MAX = 0.12f;         //hwratio 大于这个值一律不认为闭眼
    public static final float LIVENESS_EYE_CLOSE_MIN = 0.08f;         //hwratio 大于这个值认为半闭眼 半闭眼但不闭眼

    // 偏航参数
    public static final float LIVENESS_YAW_THRESHOLD = 15.0f;
    /**
     * Same yaw, pitch and roll values as the test-stage block, repeated under the liveness names.
     */
    public static final float LIVENESS_YAW_MAX = 30.0f;
    public static final float LIVENESS_YAW_MIN = 10.0f;

    // 俯仰参数
    public static final float LIVENESS_PITCH_THRESHOLD = 15.0f;
    public static final float LIVENESS_PITCH_MAX = 30.0f;
    public static final float LIVENESS_PITCH_MIN = 10.0f;

    // 翻滚参数
    public static final float LIVENESS_ROLL_THRESHOLD = 15.0f;
    public static final float LIVENESS_ROLL_MAX = 30.0f;
    public static final float LIVENESS_ROLL_MIN = 10.0f;

}
