/*
 * Listener for the results of face registration, detection, comparison (with score and picture)
 * and liveness (with score).
 */
package pingan.ai.paverify.mananger.impl;

import pingan.ai.paverify.entity.PAFaceDetectorFrame;

public interface IPaFaceDetector {
    void registerSuccess(boolean isReg);

    void detectSuccess(PAFaceDetectorFrame frame);

    void compareSuccess(boolean isSame, float score, String pic);

    void liveSuccess(boolean isLive, float score);
}
