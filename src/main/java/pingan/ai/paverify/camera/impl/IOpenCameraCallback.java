package pingan.ai.paverify.camera.impl;

/**
 * Success or failure hook for opening, separate from the orientation report in CamOpenCallback.
 */
public interface IOpenCameraCallback {

	/**
	 * 打开摄像机回调
	 * @param openFlag [true/false] 表示打开成功/打开失败
	 */
	void isOpenCamera(boolean openFlag);
}
