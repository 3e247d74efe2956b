// Stand-in for the filter library's file helper: the folder where pictures are saved.
package org.wysaid.myUtils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    public static String getPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
