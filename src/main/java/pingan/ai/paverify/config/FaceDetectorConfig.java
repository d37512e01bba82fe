/*
 * Constant holder: a version string, a recommended 640x480 capture size and a 0.46 comparison
 * score value.
 */
package pingan.ai.paverify.config;

public class FaceDetectorConfig {

    public static final String VERSION = "1.0.0";
    public static final int recommendWidth = 640;
    public static final int recommendHeight = 480;
    public static final double compareScore = 0.46;

    public FaceDetectorConfig() {
    }

}
