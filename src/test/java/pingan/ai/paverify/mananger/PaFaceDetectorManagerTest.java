/*
 * Checks the manager's version string, and that seeLog switches the library's debug logging on and
 * off, observed through BitmapUtils' log tag during a head crop.
 */
package pingan.ai.paverify.mananger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import pingan.ai.paverify.BitmapUtils;
import pingan.ai.paverify.BitmapUtilsTest;
import pingan.ai.paverify.widget.PaDtcSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class PaFaceDetectorManagerTest {

    @Test
    public void versionAndDebugLogSwitch() {
        Context context = RuntimeEnvironment.getApplication();
        // The application context and a bare view are enough here; no activity or camera is
        // needed.
        PaFaceDetectorManager manager = new PaFaceDetectorManager(context, new PaDtcSurfaceView(context), 1);
        assertEquals("1.0.0", manager.getVersion());

        manager.seeLog(true);
        // The head crop is done only for the log lines it writes.
        BitmapUtilsTest.headOf(BitmapUtilsTest.faceAt(100, 100, 200, 200));
        assertFalse(ShadowLog.getLogsForTag(BitmapUtils.TAG).isEmpty());

        // The log is cleared so that the second check sees only what is logged after
        // seeLog(false).
        ShadowLog.reset();
        manager.seeLog(false);
        BitmapUtilsTest.headOf(BitmapUtilsTest.faceAt(100, 100, 200, 200));
        assertTrue(ShadowLog.getLogsForTag(BitmapUtils.TAG).isEmpty());
    }
}
