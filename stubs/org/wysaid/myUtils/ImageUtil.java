// Stand-in for the filter library's image helper: saves a bitmap as a JPEG file.
package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {
    /** Writes the bitmap as a new JPEG file under FileUtil.getPath(); returns its path, or null. */
    public static String saveBitmap(Bitmap bmp) {
        try {
            File file = File.createTempFile("IMG_", ".jpg", new File(FileUtil.getPath()));
            try (OutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("ImageUtil", "can't save the picture", e);
            return null;
        }
    }
}
