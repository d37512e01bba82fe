/*
 * Writes a bitmap to storage as a full-quality JPEG, creating the target directory first. Every
 * failure is printed and swallowed, so the caller gets no sign that the write did not happen.
 */
package pingan.ai.paverify;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmapUtil {

    // write the bitmap as JPEG to path + name + ".jpg"; a null bitmap writes nothing
    public static void saveBitmap2Sdcard(String path, String name, Bitmap bitmap) {
        if (bitmap == null)
            return;
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                // If the directories cannot be made, opening the stream below throws and the catch
                // swallows it.
                file.mkdirs();
            }
            // The path and name are joined as plain strings, so path must end with a separator, as
            // in "dir/" + "alice" giving "dir/alice.jpg".
            fos = new FileOutputStream(path + name + ".jpg");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
