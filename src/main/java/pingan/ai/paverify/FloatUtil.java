/*
 * Stores a float array as raw big-endian four-byte values through DataOutputStream and reads such
 * a file back into boxed Floats. Both methods print and swallow I/O errors, so callers see only a
 * missing file or a shorter or empty array.
 */
package pingan.ai.paverify;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FloatUtil {
    private static float[] floatArray;

    // write the floats to the file filePath + fileName
    public static void saveFloat(float[] buffer, Context mContext,
            String filePath, String fileName) {
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        // A null buffer writes nothing and creates no directory.
        if (null == buffer)
            return;

        try {

            // Only filePath is created as a directory; fileName is appended with no separator, so
            // filePath must end with one for the file to land inside it.
            File file = new File(filePath);
            if (!file.exists()) {

                file.mkdirs();
            }
            fos = new FileOutputStream(filePath + fileName);
            dos = new DataOutputStream(fos);
            // 将float数组写到dos里面
            for (float f : buffer) {
                // Each float takes four bytes, so a 10-element buffer makes a 40-byte file.
                dos.writeFloat(f);
            }
            // 将dos里面的数据刷到硬盘上
            dos.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null && fos != null) {
                    dos.close();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // read the file and parse the float data
    public static Float[] readFloat(Context mContext, String path,
            String name) {
        InputStream fis = null;
        DataInputStream dis = null;
        List<Float> floatLists = new ArrayList<Float>();
        // floats starts empty, so a missing or empty file, or an error before the copy, returns a
        // zero-length array, not null.
        Float[] floats = new Float[floatLists.size()];
        floatArray = new float[floats.length];

        try {

            // Unlike saveFloat, a separator is put between path and name here.
            fis = new FileInputStream(path + "/" + name);
            dis = new DataInputStream(fis);
            // available() on a file stream reports the bytes left, so the loop stops at end of
            // file; a tail shorter than four bytes makes readFloat throw, and the catch then
            // leaves floats empty.
            while (dis.available() > 0) {
                float c = dis.readFloat();
                floatLists.add(c);
            }

            for (int i = 0; i < floatLists.size(); i++) {
                // toArray allocates a full-size array whenever the one passed is too small, so the
                // last pass returns every value read.
                floats = floatLists.toArray(new Float[i]);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null && dis != null) {
                    fis.close();
                    dis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return floats;
    }

}
