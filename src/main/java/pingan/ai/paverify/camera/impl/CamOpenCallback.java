/*
 * Callback invoked when a camera has opened, receiving the rotation angle of the captured frames.
 */
package pingan.ai.paverify.camera.impl;

public interface CamOpenCallback {

	/**
	 * 摄像头打开完成，cameraOrientation是当前采集图像数据的旋转角度
	 */
	void cameraHasOpened(int cameraOrientation);
}
