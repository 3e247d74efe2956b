// Stand-in for the filter library's camera holder, whose device side can't be had here: it works
// the camera through android.hardware.Camera; no frame is read from it.
package org.wysaid.camera;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;

public class CameraInstance {
    private static CameraInstance instance;
    private Camera mCameraDevice;

    public static synchronized CameraInstance getInstance() {
        if (instance == null) {
            instance = new CameraInstance();
        }
        return instance;
    }

    /** Opens and previews the first camera that faces that way; false when there is none. */
    public boolean tryOpenCamera(int facing) {
        stopCamera();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                mCameraDevice = Camera.open(id);
                mCameraDevice.startPreview();
                return true;
            }
        }
        return false;
    }

    public boolean isCameraOpened() {
        return mCameraDevice != null;
    }

    public void stopCamera() {
        if (mCameraDevice != null) {
            mCameraDevice.stopPreview();
            mCameraDevice.release();
            mCameraDevice = null;
        }
    }

    public void setFocusMode(String focusMode) {
        Camera.Parameters params = mCameraDevice.getParameters();
        params.setFocusMode(focusMode);
        mCameraDevice.setParameters(params);
    }

    public void setFlashMode(String flashMode) {
        Camera.Parameters params = mCameraDevice.getParameters();
        params.setFlashMode(flashMode);
        mCameraDevice.setParameters(params);
    }

    /** Focuses on the area around (x, y), each 0..1 of the preview. */
    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
        int centerX = (int) (x * 1800) - 900;
        int centerY = (int) (y * 1800) - 900;
        Rect area = new Rect(centerX - 100, centerY - 100, centerX + 100, centerY + 100);
        Camera.Parameters params = mCameraDevice.getParameters();
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
        mCameraDevice.setParameters(params);
        mCameraDevice.autoFocus(callback);
    }
}
