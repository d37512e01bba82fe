/*
 * Drives PaFaceDetectorManager end to end under Robolectric, with the detector's native methods
 * answered by ShadowPFaceDetector. Synthetic NV21 frames are fed through a shadow front camera's
 * preview callback, and the test class is itself the listener that records each callback in order.
 * Registration (detect type 0) of five alike samples writes a 512-float template, a JPEG and an
 * XML record under path. Verification (type 1) compares the face with a named template and then
 * reports liveness, which the shadow scores from how the face box changes between frames.
 */
package pingan.ai.paverify.mananger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pingan.ai.paverify.FloatUtil;
import pingan.ai.paverify.camera.CameraEngine;
import pingan.ai.paverify.entity.FaceInfoData;
import pingan.ai.paverify.entity.PAFaceDetectorFrame;
import pingan.ai.paverify.mananger.impl.IPaFaceDetector;
import pingan.ai.paverify.vertify.PFaceDetector;
import pingan.ai.paverify.widget.PaDtcSurfaceView;
import pingan.ai.paverify.widget.PaDtcSurfaceViewTest;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectionTest implements IPaFaceDetector {
    /**
     * Person codes for frame(). The flat-chin variant is alice's pattern with the first 70 raw
     * columns of the face made bright.
     */
    private static final int ALICE = 0, BOB = 1, ALICE_WITH_FLAT_CHIN = 2, NOBODY = 3;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Holds one entry per register, compare and live callback, in arrival order; detectSuccess
     * keeps only the latest frame.
     */
    private final List<Object> results = new ArrayList<>();
    private PAFaceDetectorFrame detected;
    private PaFaceDetectorManager manager;
    private String path;

    public void registerSuccess(boolean isReg) {
        results.add(isReg);
    }

    public void detectSuccess(PAFaceDetectorFrame frame) {
        detected = frame;
    }

    public void compareSuccess(boolean isSame, float score, String pic) {
        // The score is reduced to whether it is above 0.46, so the list can be checked by equality
        // without an exact float.
        results.add(List.of(isSame, score > 0.46, pic));
    }

    public void liveSuccess(boolean isLive, float score) {
        results.add(isLive);
    }

    /**
     * A 640x480 NV21 frame from the front camera: a dark background and a 200-pixel face at
     * (220 + shift, 140), striped across for alice and down for bob. Upright, the raw frame's
     * left part is the face's lower part.
     */
    private static byte[] frame(int person, int shift) {
        // The frame holds 640*480 luma bytes plus half as many chroma bytes, and the chroma is
        // left at 0.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // Shift moves the face right; send passes 2*i, so each frame's face sits 2 pixels
                // to the right of the last one's, and this change is what the liveness score
                // measures.
                int fx = x - 220 - shift, fy = y - 140;
                boolean inFace = person != NOBODY && fx >= 0 && fx < 200 && fy >= 0 && fy < 200;
                // Alice's stripes are horizontal bands 10 rows high, and bob's are vertical bands
                // 10 columns wide.
                boolean stripe = ((person == BOB ? fx : fy) / 10) % 2 == 0;
                boolean flat = person == ALICE_WITH_FLAT_CHIN && fx < 70;
                // The luma is 16 outside the face, 255 on stripes and 140 between them. With a
                // minimum of 16 and a maximum of 255, the shadow's midpoint is 135.5, so both face
                // values are above it and the detected box is the full 200x200 square.
                nv21[y * 640 + x] = (byte) (!inFace ? 16 : stripe || flat ? 255 : 140);
            }
        }
        return nv21;
    }

    @Before
    public void startManager() {
        // The front camera, mounted at 270, has to be registered before the view exists; without
        // it no camera opens.
        PaDtcSurfaceViewTest.addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        Activity activity = Robolectric.setupActivity(Activity.class);
        PaDtcSurfaceView view = new PaDtcSurfaceView(activity);
        activity.setContentView(view);
        manager = new PaFaceDetectorManager(activity, view, 1);
        manager.setOnFaceDetectorListener(this);
        // The path keeps a trailing slash because files are named by joining strings, as in path +
        // "alice_register.xml".
        path = folder.getRoot() + "/";
        manager.setPath(path);
    }

    private void send(int person, int frames) {
        // Runs any tasks pending on the main looper before the frames are fed in.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < frames; i++) {
            shadowOf(((CameraEngine) manager.getCamera()).mCamera).invokePreviewCallback(frame(person, 2 * i));
        }
    }

    private void register(int person) {
        manager.setUserName("alice");
        manager.setDetectType(0);
        manager.startPreview();
        // Nine frames are sent, and the tests expect exactly five register callbacks from them.
        send(person, 9);
    }

    private void verify(String id, int person) throws Exception {
        manager.setDetectType(1);
        manager.setFaceIdArray(new String[]{id});
        manager.startPreview();
        // Clearing happens after startPreview and before the frames, so only the verification
        // callbacks are counted.
        results.clear();
        detected = null;
        send(person, 7);
    }

    @Test
    public void fiveAlikeSamplesRegisterAFace() {
        register(ALICE);

        assertEquals(List.of(true, true, true, true, true), results);
        assertTrue(detected != null);
        // 512 is the length of the feature the shadow returns.
        assertEquals(512, FloatUtil.readFloat(null, path, "alice_register.bin").length);
        assertTrue(new File(path, "alice.jpg").length() > 0);
        FaceInfoData.FaceInfoEntity record = new FaceInfoData().readFaceXmlFile(path + "alice_register.xml");
        assertEquals("alice.jpg", record.bitmapPath);
        // the second sample's face, raw x 224..423 of the front camera, stands upright at y 216..415
        assertEquals("140", record.rect_x);
        assertEquals("216", record.rect_y);
        assertEquals("200", record.rect_w);
    }

    @Test
    public void aFlatChinFailsTheQualityGate() {
        register(ALICE_WITH_FLAT_CHIN);

        // The bright columns fx < 70 become the lowest 70 rows of the upright box, which covers
        // its whole lower third. The shadow's mouth band therefore has no contrast, the last
        // callback is false and no template is written.
        assertEquals(List.of(true, true, true, true, false), results);
        assertFalse(new File(path, "alice_register.bin").exists());
    }

    @Test
    public void aSampleUnlikeTheLastFailsTheRoundAndRegistrationStartsOver() {
        manager.setUserName("alice");
        manager.setDetectType(0);
        manager.startPreview();
        send(ALICE, 2);
        send(BOB, 2);
        send(ALICE, 15);

        // The bob samples after alice's fail; registration then starts over, and the further alice
        // frames give a full round of five trues.
        assertEquals(List.of(true, false, false, false, false, true, true, true, true, true), results);
        assertEquals(512, FloatUtil.readFloat(null, path, "alice_register.bin").length);
    }

    @Test
    public void registeredFaceThatMovesIsMatchedAndLive() throws Exception {
        register(ALICE);
        verify("alice", ALICE);

        // The compare reports a match above 0.46 with the name "alice"; the live callback is true
        // because the face moves 2 pixels per frame.
        assertEquals(List.of(List.of(true, true, "alice"), true), results);
        assertEquals(200, detected.getRect_width());
        // The liveness bitmap is upright: the 640x480 raw frame becomes 480 wide and 640 high.
        assertEquals(480, detected.getLivnessBitmap().getWidth());
        assertEquals(640, detected.getLivnessBitmap().getHeight());
        // the head crop is 1.45 faces wide and 1.675 high
        assertEquals(291, detected.getLivnessHeadBitmap().getWidth());
        assertEquals(336, detected.getLivnessHeadBitmap().getHeight());
    }

    @Test
    public void anotherPersonIsReportedAfterThreeFrames() throws Exception {
        register(ALICE);
        verify("alice", BOB);

        // A different person gives no match, a score not above 0.46, and a fixed text in place of
        // a name.
        assertEquals(List.of(false, false, "不匹配"), results.get(0));
        assertEquals(2, results.size());
    }

    @Test
    public void noFaceOrNoTemplateGivesNoCallback() throws Exception {
        // NOBODY frames are a uniform 16, under the shadow's 64-level range, so no face is found
        // and no callback comes.
        register(NOBODY);
        assertTrue(results.isEmpty());

        // No template exists for "nobody", so even alice's frames produce no compare, live or
        // detect callback.
        verify("nobody", ALICE);
        assertTrue(results.isEmpty());
        assertTrue(detected == null);
    }

    @Test
    public void aStillFaceIsNotLive() {
        PFaceDetector detector = PFaceDetector.getInstance(RuntimeEnvironment.getApplication(), true);
        // The same unshifted frame is sent twice, so the face box does not change and the shadow
        // scores 0 - 30 = -30.
        detector.detectFace(frame(ALICE, 0), Camera.CameraInfo.CAMERA_FACING_FRONT, 90, 640, 480, 1);
        detector.detectFace(frame(ALICE, 0), Camera.CameraInfo.CAMERA_FACING_FRONT, 90, 640, 480, 1);

        assertEquals(-30, detector.getLiveInfo().score, 0);
        assertFalse(detector.getLiveInfo().is_live);

        detector.deInit();
        // After deInit, getInstance builds a new detector instead of handing back the old one.
        assertNotSame(detector, PFaceDetector.getInstance(RuntimeEnvironment.getApplication(), true));
    }
}
