/*
 * Integer tip codes grouped by hundreds: 101-113 for capture conditions, 201-202 for action
 * prompts, 301-302 for final results.
 */
package pingan.ai.paverify.config;

public class UserTips {
    public static final int TOO_DARK = 101;             //太暗
    public static final int TOO_LIGHT = 102;            //太亮
    public static final int TOO_FAR = 103;              //太远
    public static final int TOO_BLUR = 104;             //太模糊
    public static final int MUTII_FACE = 105;
    public static final int HAS_FACE = 106;             //人脸采集中
    public static final int NO_FACE = 107;             //未检测到人脸
    public static final int TOO_RIGHT = 108;             //偏右
    public static final int TOO_LEFT = 109;             //偏左
    public static final int TOO_UP = 110;             //偏上
    public static final int TOO_DOWN = 111;             //偏下
    public static final int TOO_NEAR = 112;             //太近
    public static final int EYES_CLOSED = 113;          //闭眼
    public static final int DECTECT_MOUTH_START = 201;  //开始张嘴
    public static final int DECTECT_HEAD_START = 202;   //开始点头
    public static final int DETECTION_SUCCESS = 301;    //认证成功
    public static final int DETECTION_FAILED_DISCONTINUITYATTACK = 302;    //不连续攻击
    /**
     * Codes 1-5 form a second set whose comments match 101-105; each equals its counterpart minus
     * 100, e.g. TOO_DAR is 1 against TOO_DARK at 101, and MUTII_FAC is 5 against MUTII_FACE at
     * 105.
     */
    public static final int TOO_DAR = 1;             //太暗
    public static final int TOO_LIGH = 2;            //太亮
    public static final int TOO_FA = 3;              //太远
    public static final int TOO_BLU = 4;             //太模糊
    public static final int MUTII_FAC = 5;
}
