/*
 * Exercises PaDtcSurfaceView together with the manager on shadow cameras. It covers which camera
 * opens, its display orientation and preview size, the opened or failed report, the arguments the
 * frame callback gets, and the camera's release on pause, destroy and surface loss. addCamera is
 * public because FaceDetectionTest registers its camera with it before a view is made.
 */
package pingan.ai.paverify.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

import pingan.ai.paverify.camera.CameraEngine;
import pingan.ai.paverify.mananger.PaFaceDetectorManager;

@RunWith(RobolectricTestRunner.class)
public class PaDtcSurfaceViewTest {
    /**
     * opened gets each flag the camera-info callback reports; frames gets the mode, orientation,
     * width and height of each frame handed on.
     */
    private final List<Boolean> opened = new ArrayList<>();
    private final List<int[]> frames = new ArrayList<>();

    public static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * The view is placed in an activity before the manager is built. The mode is set before
     * startPreview, and the frame callback is set afterwards but before the looper runs.
     */
    private PaFaceDetectorManager startOn(PaDtcSurfaceView view, int cameraMode) {
        Robolectric.setupActivity(Activity.class).setContentView(view);
        PaFaceDetectorManager manager = new PaFaceDetectorManager(view.getContext(), view, 1);
        view.setCameraInfoCallback(flag -> opened.add(flag));
        manager.setCameraMode(cameraMode);
        manager.startPreview();
        view.setCallback((data, camera, mode, orientation, width, height) ->
                frames.add(new int[]{mode, orientation, width, height}));
        // Idling the main looper leaves a camera open and previewing by the time startOn returns,
        // as the tests go on to assert.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    private static Camera cameraOf(PaFaceDetectorManager manager) {
        // Reaches into the engine's camera field, so this helper depends on getCamera returning a
        // CameraEngine.
        return ((CameraEngine) manager.getCamera()).mCamera;
    }

    /**
     * The camera object is read again after the restart, so later release checks look at the
     * camera now held.
     */
    private static Camera restart(PaFaceDetectorManager manager) {
        manager.startPreview();
        shadowOf(Looper.getMainLooper()).idle();
        return cameraOf(manager);
    }

    @Test
    public void laidOutViewPreviewsTheFrontCameraAndHandsOnFrames() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // The two-argument constructor with null attributes has to behave like the one-argument
        // one.
        PaFaceDetectorManager manager = startOn(new PaDtcSurfaceView(Robolectric.buildActivity(Activity.class).get(), null),
                Camera.CameraInfo.CAMERA_FACING_FRONT);

        Camera camera = cameraOf(manager);
        assertTrue(shadowOf(camera).isPreviewing());
        // This agrees with CameraUtil.getCameraDisplayOrientation at display rotation 0: (360 -
        // (270 + 0) % 360) % 360 = 90.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        assertEquals(480, camera.getParameters().getPreviewSize().height);
        assertEquals(List.of(true), opened);

        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertEquals(1, frames.size());
        // Mode 1 is CAMERA_FACING_FRONT, and 640 by 480 is the preview size chosen above.
        assertArrayEquals(new int[]{1, 90, 640, 480}, frames.get(0));
    }

    @Test
    public void noCameraIsReportedAsNotOpened() {
        // No camera was registered, so the one report is false.
        startOn(new PaDtcSurfaceView(Robolectric.buildActivity(Activity.class).get()), Camera.CameraInfo.CAMERA_FACING_FRONT);

        assertEquals(List.of(false), opened);
    }

    @Test
    public void otherModesAreIgnoredAndTheCameraIsReleasedOnPauseDestroyAndSurfaceLoss() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        PaDtcSurfaceView view = new PaDtcSurfaceView(Robolectric.buildActivity(Activity.class).get());
        PaFaceDetectorManager manager = startOn(view, Camera.CameraInfo.CAMERA_FACING_BACK);
        // Mode 7 matches neither facing; after the restart the back camera, id 1, is the one
        // opened.
        manager.setCameraMode(7);
        Camera camera = restart(manager);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // For the back camera at 90 with no display rotation: (90 - 0 + 360) % 360 = 90.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        manager.onPause();
        assertTrue(shadowOf(camera).isReleased());
        // A preview frame that arrives after onPause no longer reaches the frame callback.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertTrue(frames.isEmpty());

        camera = restart(manager);
        manager.onDestory();
        assertTrue(shadowOf(camera).isReleased());

        camera = restart(manager);
        // Surface loss is simulated by calling surfaceDestroyed on every callback registered with
        // the view's holder.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(view.getHolder());
        }
        assertTrue(shadowOf(camera).isReleased());
    }
}
