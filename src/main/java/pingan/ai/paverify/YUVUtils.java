/*
 * Copies the first width*height bytes of a frame, the luma plane in NV21 data, into a float
 * grey-level array, optionally rotating or transposing on the way, and flips a float image
 * vertically. Each byte is masked with 0xFF, giving values 0 to 255. mGry and data must both hold
 * at least width*height entries, as indexing is unchecked.
 */
package pingan.ai.paverify;

public class YUVUtils {

	/**
	 * Swaps row i with row rows-1-i in place; with an odd row count the middle row stays put.
	 */
	public static void upsideDown(float[] mat, int cols, int rows) {
		int i = 0;
		int j = 0;
		float tmp = 0.f;
		for (i = 0; i < rows / 2; i++) {
			for (j = 0; j < cols; j++) {
				tmp = mat[i * cols + j];
				mat[i * cols + j] = mat[(rows - 1 - i) * cols + j];
				mat[(rows - 1 - i) * cols + j] = tmp;
			}
		}
	}

	/**
	 * Same mapping as yuv2grayRotate90.
	 */
	public static void yuv2gray(float[] mGry, byte[] data, int width, int height) {
		for (int i = 0, k = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				mGry[(height - 1 - j) * width + i] = data[k++] & 0xFF;
				if (mGry[(height - 1 - j) * width + i] < 0.) {
					mGry[(height - 1 - j) * width + i] = 0;
				}
			}
		}
	}

	/* 横屏 */
	public static void yuv2grayRotate0(float[] mGry, byte[] data, int width,
			int height) {
		// A straight row-by-row copy: byte k lands at index k.
		for (int i = 0, k = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				mGry[i * width + j] = data[k++] & 0xFF;
				if (mGry[i * width + j] < 0.) {
					mGry[i * width + j] = 0;
				}
			}
		}
	}

	/* 90度 */
	public static void yuv2grayRotate90(float[] mGry, byte[] data, int width,
			int height) {
		// The source is read as width rows of height bytes; source row i, column j goes to output
		// row height-1-j, column i, a quarter turn counterclockwise. With width 2 and height 3,
		// byte 0 lands at index 4, the bottom-left cell.
		for (int i = 0, k = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				mGry[(height - 1 - j) * width + i] = data[k++] & 0xFF;
				if (mGry[(height - 1 - j) * width + i] < 0.) {
					mGry[(height - 1 - j) * width + i] = 0;
				}
			}
		}
	}

	/* 180度 */
	public static void yuv2grayRotate180(float[] mGry, byte[] data, int width,
			int height) {
		for (int i = 0, k = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// The output index equals width*height-1-k, so the whole image is reversed, which
				// is a half turn.
				mGry[(height - i - 1) * width + (width - j - 1)] = data[k++] & 0xFF;
				if (mGry[(height - i - 1) * width + (width - j - 1)] < 0) {
					mGry[(height - i - 1) * width + (width - j - 1)] = 0;
				}
			}
		}
	}

	/* 270度 */
	public static void yuv2grayRotate270(float[] mGry, byte[] data, int width,
			int height) {
		for (int i = 0, k = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// Source row i, column j goes to output row j, column i, a transpose of the
				// width-row by height-column source.
				mGry[j * width + i] = data[k++] & 0xFF;
				if (mGry[j * width + i] < 0.) {
					mGry[j * width + i] = 0;
				}
			}
		}
	}
}
