/*
 * Single-method listener that receives one boolean about camera settings.
 */
package pingan.ai.paverify.camera.impl;

public interface IOpenCameraInfo {

	/**
	 * 相机设置信息
	 */
	void setOpenCameraInfo(boolean flag);
}
