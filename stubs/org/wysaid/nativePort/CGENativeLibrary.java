// Stand-in for the native filter library's Java side, whose native code can't be had here: a
// config's "@adjust lut NAME" images are loaded through the registered callback, as the native
// side does, but no pixel is filtered.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CGENativeLibrary {
    private static final Pattern LUT = Pattern.compile("@adjust\\s+lut\\s+(\\S+)");

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }

    /** Loads each image that the config names, as the native side does when a filter is set. */
    public static void loadConfigImages(String config) {
        if (config == null || loadImageCallback == null) {
            return;
        }
        Matcher matcher = LUT.matcher(config);
        while (matcher.find()) {
            Bitmap bmp = loadImageCallback.loadImage(matcher.group(1), callbackArg);
            if (bmp != null) {
                loadImageCallback.loadImageOK(bmp, callbackArg);
            }
        }
    }
}
