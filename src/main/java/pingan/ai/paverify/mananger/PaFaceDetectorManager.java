/*
 * Connects camera preview frames to a face detector and runs either a five-step face registration
 * or a verification against stored features, reporting results through an IPaFaceDetector
 * listener. Each frame enters through onPreviewFrame and goes to detectFace, which is gated by
 * isStop. When a face is found, detectFace dispatches to register or compare according to
 * detectType. The volatile isStop flag is the shared switch: detectFace sets it while a frame is
 * processed, and register or compare decide whether detection resumes. Call setPath before
 * setFaceIdArray, and set the listener before startPreview, because the listener is called without
 * a null check.
 */
package pingan.ai.paverify.mananger;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Log;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import pingan.ai.paverify.DebugUtil;
import pingan.ai.paverify.FloatUtil;
import pingan.ai.paverify.SaveBitmapUtil;
import pingan.ai.paverify.TelephoneInfoUtls;
import pingan.ai.paverify.camera.CameraEngine;
import pingan.ai.paverify.camera.impl.ICameraEngine;
import pingan.ai.paverify.config.FaceDetectorConfig;
import pingan.ai.paverify.entity.FaceInfoData;
import pingan.ai.paverify.entity.ImageData;
import pingan.ai.paverify.entity.PAFaceDetectorFrame;
import pingan.ai.paverify.mananger.impl.IPaFaceDetector;
import pingan.ai.paverify.vertify.PFaceDetector;
import pingan.ai.paverify.vertify.PFaceUtils;
import pingan.ai.paverify.widget.PaDtcSurfaceView;
import pingan.ai.paverify.widget.impl.IDetectorPreviewCallback;
import pingan.ai.paverify.widget.impl.ISurfaceView;

/**
 * Description : 对外曝露的接口，负责人脸注册与比对，结果通过 {@link IPaFaceDetector} 回调
 */
public class PaFaceDetectorManager implements IDetectorPreviewCallback {

	private static final String TAG = PaFaceDetectorManager.class.getSimpleName();
	private PFaceDetector pFaceDetector;
	/**
	 * 相机打开的方式
	 */
	private int mCameraMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private ICameraEngine cameraEngine;
	private Context mContext;

	private ISurfaceView mSurfaceView;
	/**
	 * Starts true, so frames are ignored until startDetector (called from startPreview) clears it.
	 */
	private volatile boolean isStop = true;//人脸识别停止的标志位
	private static final Object object = new Object();
	private PFaceDetector.PFace mDetectFace;
	private boolean is_live_ok = false;//活体
	private boolean is_recg_ok = false;//识别

	private PAFaceDetectorFrame paDetectFrame = null;//对外提供的AuthFace类

	private int detectType;//detectType:0:注册，1：验证；
	private String userName;
	/**
	 * Static, so one counter is shared by every instance; the constructor resets it. It counts
	 * verification attempts that have not yet produced both a recognition and a liveness pass.
	 */
	private static int mFailNum = 0;//默认失败0次
	private IPaFaceDetector mIPaFaceDetector;
	private String path;
	/**
	 * Maps a face id to its stored feature vector; filled by initFeatureArray and searched by
	 * compare.
	 */
	private HashMap<String, float[]> mapId;
	private PFaceDetector.PRes compareInfo;
	private String compareName;
	/**
	 * Features from registration steps 1 to 4; each later step is compared with the one before it,
	 * and step 5 averages all of them.
	 */
	private float[] regfeature1;
	private float[] regfeature2;
	private float[] regfeature3;
	private float[] regfeature4;
	/**
	 * Frame counter used for frame skipping, both after a registration step and on result code -4;
	 * it is never reset.
	 */
	private int numface = 0;
	public boolean regTip = false;//注册时隔帧检测
	/**
	 * Current registration step, from 0 to 5; register increments it before acting.
	 */
	public int regNum = 0;//数量

	/**
	 * Holds the latest recognition and liveness results, so compare can report both once both pass
	 * or the failure limit is hit.
	 */
	class ResInFo {
		public PFaceDetector.PRes recg_info;
		public PFaceDetector.PLiveRes live_info;
	}

	ResInFo total_info;

	/**
	 * Reuses the surface view's camera engine if it has one; otherwise it creates one and attaches
	 * it, so the view and this manager drive the same engine.
	 */
	public PaFaceDetectorManager(Context context, PaDtcSurfaceView surfaceView, int liveType) {
		mFailNum = 0;
		Log.i("xxx", "Init PaFaceDetectorManager");
		if (surfaceView == null) {
			throw new RuntimeException("surfaceView can not be null");
		}
		this.mContext = context;
		this.mSurfaceView = surfaceView;

		total_info = new ResInFo();

		if (pFaceDetector == null) {
			pFaceDetector = PFaceDetector.getInstance(mContext, true);
		}
		if (mSurfaceView.getCameraEngine() != null) {
			cameraEngine = mSurfaceView.getCameraEngine();
		}
		if (cameraEngine == null) {
			cameraEngine = new CameraEngine(mContext);
			mSurfaceView.setCameraEngine(cameraEngine);
		}

		//新建一个对象用于保存结果
		mDetectFace = new PFaceDetector.PFace();
		mapId = new HashMap<String, float[]>();//按id保存特征

	}

	/**
	 * 设置相机类型
	 *
	 * @param cameraMode Camera.CameraInfo.CAMERA_FACING_FRONT 前置， Camera.CameraInfo.CAMERA_FACING_BACK 后置
	 */
	public void setCameraMode(int cameraMode) {
		// Any value other than front or back is ignored and the previous mode is kept.
		if (cameraMode != Camera.CameraInfo.CAMERA_FACING_FRONT && cameraMode != Camera.CameraInfo.CAMERA_FACING_BACK) {
			return;
		}
		this.mCameraMode = cameraMode;
	}

	/**
	 * Registers this object as the frame callback and clears isStop, so frames start flowing into
	 * detectFace.
	 */
	public void startPreview() {
		mSurfaceView.isOpenCamera();
		mSurfaceView.startPreview(mCameraMode);
		mSurfaceView.setCallback(this);//设置预览帧回调
		startDetector();
	}

	/**
	 * Leaves isStop unchanged; onPause also calls stopDetector.
	 */
	public void stopPreview() {
		cameraEngine.stopCameraPreview();
		mSurfaceView.removeCallback();
	}

	public void startDetector() {
		isStop = false;
	}

	public void stopDetector() {
		isStop = true;
	}

	public void onPause() {
		stopPreview();
		stopDetector();
	}

	public void setDetectType(int detectType) {
		this.detectType = detectType;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Reads each id's feature file from path, so setPath must be called first.
	 */
	public void setFaceIdArray(String[] faceIdArray) throws FileNotFoundException {
		//拿到特征点信息
		initFeatureArray(faceIdArray);
	}

	public void onDestory() {
		cameraEngine.closeCamera();
	}

	/**
	 * Unboxes element by element; a null element would throw a NullPointerException.
	 */
	private float[] tofloat(Float[] ff) {
		float[] featureArray = new float[ff.length];
		for (int j = 0; j < featureArray.length; j++) {
			featureArray[j] = ff[j].floatValue();
		}
		return featureArray;
	}

	//验证时特征数组缓存
	private void initFeatureArray(String[] faceIdArray) throws FileNotFoundException {
		// A null or empty array throws. Otherwise the map is cleared before reading, and any id
		// whose file yields an empty array is left out.
		if (null == faceIdArray || faceIdArray.length == 0) {
			throw new RuntimeException("userName can not be null");
		}
		mapId.clear();
		float[] featureArray;
		for (int i = 0; i < faceIdArray.length; i++) {
			String faceId = faceIdArray[i];
			//获取特征点
			Float[] idFeature = FloatUtil.readFloat(mContext, path, faceId + "_register.bin");
			if (idFeature.length == 0) continue;
			//导入mapID的各个数组数据，特征数据
			featureArray = tofloat(idFeature);
			mapId.put(faceId, featureArray);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera, int cameraMode, int orientation, int imageWidth, int imageHeight) {
		detectFace(camera, data, cameraMode, orientation, imageWidth, imageHeight);

	}

	/**
	 * 人脸检测和管理，核心在此
	 */
	private void detectFace(Camera camera, byte[] rotaYUV, int cameraMode, int orientation, int imageWidth, int imageHeight) {
		if (isStop) {//手动停止，判断人脸是否识别的标志位
			return;
		}
		// After a registration step, a frame is skipped whenever the incremented counter is odd.
		// Because numface is shared with the -4 branch, the next frame may proceed at once; for
		// example, if the count was 5, it becomes 6 and regTip is cleared.
		if (regTip) {
			numface++;
			if (numface%2 != 0) {
				Log.i("xxx", "detectFace: " + numface);
				return;
			}else {
				regTip = false;
			}
		}

		Log.i("xxx'", "cameraEngine: start detectface");
		// The result code is 0 when exactly the accepted detection case occurs; only 0 and -4 are
		// handled here.
		int faceNum = pFaceDetector.detectFace(rotaYUV, cameraEngine.getCameraMode(), cameraEngine
				.getCameraOrientation(), imageWidth, imageHeight, detectType);//人脸检测结果码
		Log.i("xxx'", "cameraEngine: end detectface" + faceNum);
		PFaceDetector.PFace face = new PFaceDetector.PFace();//用于接收人脸数据；
		// Face data is read at index 0 before the result code is checked.
		pFaceDetector.getFaceInfo(face, 0);
		if (faceNum == 0) {
			Log.i("xxx'", "cameraEngine: end detectface");
			if (face != null) {
				//设置图片及人脸框信息
				paDetectFrame = PAFaceDetectorFrame.getInstance();
				// regNum is 1 here just before register advances it to 2, so this frame is
				// attached as the step-2 image. Verification attaches its own frame below, using
				// the callback's mode and orientation instead of the engine's.
				if (regNum == 1) {
					ImageData data = new ImageData(rotaYUV, cameraEngine.getCameraMode(), cameraEngine.getCameraOrientation(), imageWidth, imageHeight);
					byte[] dataFrame = data.getImage();
					face.frameWidth = data.getWidth();
					face.frameHeight = data.getHeight();
					face.frameRotate = PFaceUtils.getFrameRotate(data.getCameraMode(), data.getOri());
					face.frame = Arrays.copyOf(dataFrame, dataFrame.length);
					paDetectFrame.setEAuthFaceInfo(paDetectFrame, face);
				}
				// Pauses detection while this frame is processed; register re-enables it, and
				// compare sets it according to the outcome.
				isStop = true;//处理期间暂停检测
				if (detectType == 0) {//注册
					register(rotaYUV);
				} else if (detectType == 1) {//验证
					ImageData data = new ImageData(rotaYUV, cameraMode, orientation, imageWidth, imageHeight);
					byte[] dataFrame = data.getImage();
					face.frameWidth = data.getWidth();
					face.frameHeight = data.getHeight();
					face.frameRotate = PFaceUtils.getFrameRotate(data.getCameraMode(), data.getOri());
					face.frame = Arrays.copyOf(dataFrame, dataFrame.length);
					paDetectFrame.setEAuthFaceInfo(paDetectFrame, face);

					compare(rotaYUV);
				}
			}
		} else if (faceNum == -4) {
			// Both paths leave the method, so this branch only advances the shared frame counter.
			numface++;
			if (numface%6 != 0) {
				Log.i("xxx", "detectFace: " + numface);
				return;
			}
		}
	}

	/**
	 * 注册唯一ID，保存人脸特征，保存当前录入的用户名
	 */
	public void register(byte[] rotaYUV) {

		// Arms frame skipping and re-enables detection, so a later frame becomes the next step.
		regTip = true;
		isStop = false;

		// Each call uses up one step whatever the comparison result. The fifth step resets regNum,
		// so the next call starts a new registration.
		regNum++;
		// Step 1 stores the first feature and reports success without any comparison.
		if (regNum == 1) {
			regfeature1 = pFaceDetector.getFeature(rotaYUV);//检测到一张脸后，获取当前这张人脸的特征值
			Log.i("xxx", "regfeature1: " + regfeature1[0]);
			mIPaFaceDetector.registerSuccess(true);
		} else if (regNum == 2) {
			// Steps 2 to 4 need the previous step's feature. A new feature is kept only if its
			// score against that feature exceeds compareScore. On a failed comparison, regNum has
			// still advanced.
			if (regfeature1 == null || regfeature1.length == 0) {
				mIPaFaceDetector.registerSuccess(false);
				return;
			}
			float[] regfeature = pFaceDetector.getFeature(rotaYUV);//检测到一张脸后，获取当前这张人脸的特征值
			PFaceDetector.PRes regInfo = pFaceDetector.getCompareInfo(regfeature1, regfeature);
			if (regInfo.score > FaceDetectorConfig.compareScore) {
				regfeature2 = regfeature;
				Log.i("xxx", "regfeature2: " + regfeature2[0]);
				mIPaFaceDetector.registerSuccess(true);
			} else {
				mIPaFaceDetector.registerSuccess(false);
			}
		} else if (regNum == 3) {
			if (regfeature2 == null || regfeature2.length == 0) {
				mIPaFaceDetector.registerSuccess(false);
				return;
			}
			float[] regfeature = pFaceDetector.getFeature(rotaYUV);//检测到一张脸后，获取当前这张人脸的特征值
			PFaceDetector.PRes regInfo = pFaceDetector.getCompareInfo(regfeature2, regfeature);
			if (regInfo.score > FaceDetectorConfig.compareScore) {
				regfeature3 = regfeature;
				Log.i("xxx", "regfeature3: " + regfeature3[0]);
				mIPaFaceDetector.registerSuccess(true);
			} else {
				mIPaFaceDetector.registerSuccess(false);
			}
		} else if (regNum == 4) {
			if (regfeature3 == null || regfeature3.length == 0) {
				mIPaFaceDetector.registerSuccess(false);
				return;
			}
			float[] regfeature = pFaceDetector.getFeature(rotaYUV);//检测到一张脸后，获取当前这张人脸的特征值
			PFaceDetector.PRes regInfo = pFaceDetector.getCompareInfo(regfeature3, regfeature);
			if (regInfo.score > FaceDetectorConfig.compareScore) {
				regfeature4 = regfeature;
				Log.i("xxx", "regfeature4: " + regfeature4[0]);
				mIPaFaceDetector.registerSuccess(true);
			} else {
				mIPaFaceDetector.registerSuccess(false);
			}
		}
		else if (regNum == 5) {
			// Reset at the start of step 5, so even an early return below makes the next call step
			// 1.
			regNum = 0;
			// The output length is fixed at 512, while the averaging loop runs over the length of
			// regfeature1.
			float[] regfea = new float[512];

			if (regfeature4 == null || regfeature4.length == 0) {
				mIPaFaceDetector.registerSuccess(false);
				return;
			}
			float[] regfeature = pFaceDetector.getFeature(rotaYUV);//检测到一张脸后，获取当前这张人脸的特征值
			PFaceDetector.PRes regInfo = pFaceDetector.getCompareInfo(regfeature4, regfeature);
			if (regInfo.score > FaceDetectorConfig.compareScore) {//与上一次特征相似
				// On a match, detection stays stopped after the fifth frame.
				isStop = true;
				Log.i("xxx", "regfeature: " + regfeature[0]);
				//将所有的特征值数组取平均
				float[][] arrays = new float[][]{regfeature1, regfeature2, regfeature3, regfeature4, regfeature};
				for(int i1 = 0;i1 < arrays[0].length;i1++){
					float n = 0;
					for (int j=0;j < arrays.length;j++) {
						n = n + arrays[j][i1];
						regfea[i1] = n/arrays.length;
					}
				}
				//对特征点质量分

				PFaceDetector.PQuality qualityInfo = pFaceDetector.getQualityInfo();
				float[] landmark_score = qualityInfo.landmark_score;
				float lanS_total = 0;
				for(int i1 = 26; i1 < landmark_score.length;i1++) {
					lanS_total = lanS_total + landmark_score[i1];
				}
				Log.i("xxx", "landmark_score: " + lanS_total/(landmark_score.length - 26));
				float lanS_eye = 0;
				for(int i1 = 26; i1 < 94 ;i1++){
					lanS_eye = lanS_eye + landmark_score[i1];
				}
				lanS_eye = lanS_eye/68;
				Log.i("xxx", "landmark_score_eye: " + lanS_eye);
				float lanS_nose = 0;
				for(int i1=94; i1 < 116;i1++) {
					lanS_nose = lanS_nose + landmark_score[i1];
				}
				lanS_nose = lanS_nose/22;
				Log.i("xxx", "landmark_score_nose: " + lanS_nose);
				float lanS_mouth = 0;
				for(int i1=116; i1 < 144;i1++) {
					lanS_mouth = lanS_mouth + landmark_score[i1];
				}
				lanS_mouth = lanS_mouth/28;
				Log.i("xxx", "landmark_score_mouth: " + lanS_mouth);

				// The averaged feature is saved only if all three region averages pass. It is
				// saved as userName + "_register.bin" under path, which is the name
				// initFeatureArray later reads by face id.
				if(lanS_eye > 0.8 && lanS_nose > 0.8 && lanS_mouth > 0.85) {
					FloatUtil.saveFloat(regfea, mContext, path, userName + "_register.bin");

					mIPaFaceDetector.registerSuccess(true);
					mIPaFaceDetector.detectSuccess(paDetectFrame);
				}else {
					mIPaFaceDetector.registerSuccess(false);
				}
			} else {
				mIPaFaceDetector.registerSuccess(false);
			}
			Log.i("xxx", "regfea: " + regfea.length);
			Log.i("xxx", "regfea: " + regfea[0]);
		}
		// Runs after every step that did not return early, including failed steps, and rewrites
		// the user's image and XML each time.
		if (paDetectFrame != null) {
			Bitmap livnessBitmap = paDetectFrame.getLivnessBitmap();
			SaveBitmapUtil.saveBitmap2Sdcard(path, userName, livnessBitmap);

			FaceInfoData.FaceInfoEntity faceInfoEntity = new FaceInfoData.FaceInfoEntity();
			faceInfoEntity.bitmapPath = userName + ".jpg";
			faceInfoEntity.rect_x = "" + paDetectFrame.getRect_x();
			faceInfoEntity.rect_y = "" + paDetectFrame.getRect_y();
			faceInfoEntity.rect_w = "" + paDetectFrame.getRect_width();
			faceInfoEntity.rect_h = "" + paDetectFrame.getRect_height();
			faceInfoEntity.time = TelephoneInfoUtls.getTime();
			faceInfoEntity.isUpload = "isNoload";
			FaceInfoData faceInfoData = new FaceInfoData();
			// The path is joined by plain concatenation, so path needs a trailing separator.
			faceInfoData.writeFaceXmlFile(faceInfoEntity, path + userName + "_register.xml");
		}

	}

	/**
	 * 比对人脸，获取结果
	 */
	public void compare(byte[] rotaYUV) {
		//比对特征点
		if (!is_recg_ok) {
			// The feature is extracted before the empty-map check. An empty map stops detection
			// without calling the listener.
			float[] comfeature = pFaceDetector.getFeature(rotaYUV);//检测到一张脸后，获取当前这张人脸的特征值
			//读取注册时保存的特征值
			Set<Map.Entry<String, float[]>> entries = mapId.entrySet();

			if (mapId.size() == 0) {
				isStop = true;
				Log.i("xxx", "compare:  mapid is enpty");
				return;
			}
			// The first id whose result is a match wins. Otherwise compareName is set to the
			// mismatch text and the last compared result is kept; HashMap iteration order is not
			// defined.
			for (Map.Entry<String, float[]> entry : entries) {
				float[] feature_tmp = entry.getValue();
				compareInfo = pFaceDetector.getCompareInfo(feature_tmp, comfeature);
				if (compareInfo.is_same) {
					Log.i("xxxx", "compareSuccess: " + compareInfo.is_same + ",id:" + entry.getKey() + ",score:" + compareInfo
							.score);
					is_recg_ok = true;
					compareName = entry.getKey();
					total_info.recg_info = compareInfo;
					break;
				} else {
					compareName = "不匹配";
					total_info.recg_info = compareInfo;
				}
				Log.i("xxxx", "compareSuccess2: " + compareInfo.is_same + ",id:" + entry.getKey() + ",score:" + compareInfo
						.score);
			}
		}
		// Liveness is checked until it passes once. Both flags persist across frames, so
		// recognition and liveness may pass on different frames.
		if (!is_live_ok) {
			PFaceDetector.PLiveRes liveinfo = pFaceDetector.getLiveInfo();
			if (liveinfo.is_live) {
				is_live_ok = true;
			}
			total_info.live_info = liveinfo;
			Log.i("xxxx", "liveinfoScore:" + liveinfo.score);
		}
		// On success, isStop stays true from detectFace, so detection halts until startDetector is
		// called again.
		if (is_recg_ok && is_live_ok) {

			mFailNum = 0;//默认失败0次
			is_recg_ok = false;
			is_live_ok = false;
			mIPaFaceDetector.compareSuccess(total_info.recg_info.is_same, total_info.recg_info.score, compareName);
			mIPaFaceDetector.liveSuccess(total_info.live_info.is_live, total_info.live_info.score);
			mIPaFaceDetector.detectSuccess(paDetectFrame);
		} else {
			// Failed attempts 1 and 2 resume detection. The third reports the latest results,
			// resets the flags and stops.
			mFailNum++;
			if (mFailNum >= 3) {
				isStop = true;//验证超过三次，isStop改为true，停止人脸识别
				mFailNum = 0;//默认失败0次
				is_recg_ok = false;
				is_live_ok = false;
				mIPaFaceDetector.compareSuccess(total_info.recg_info.is_same, total_info.recg_info.score, compareName);
				mIPaFaceDetector.liveSuccess(total_info.live_info.is_live, total_info.live_info.score);
				mIPaFaceDetector.detectSuccess(paDetectFrame);
			} else {
				isStop = false;//验证未超过三次，isStop改为false，继续进行人脸识别
			}

		}

	}

	/**
	 * 获取摄像头引用
	 */
	public ICameraEngine getCamera() {
		return cameraEngine;
	}

	public String getVersion() {
		return FaceDetectorConfig.VERSION;
	}

	public void setOnFaceDetectorListener(IPaFaceDetector iPaFaceDetector) {
		this.mIPaFaceDetector = iPaFaceDetector;
	}

	public void seeLog(boolean isSeeLog) {
		DebugUtil.setDebug(isSeeLog);
	}
}
