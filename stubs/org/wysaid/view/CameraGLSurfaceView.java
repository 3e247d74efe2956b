// Stand-in for the filter library's GL camera view, whose renderer can't be had here: its surface
// comes when the view is attached or resumed, and then it opens the camera through CameraInstance;
// a shot is a blank frame of the recording size, and no pixel is filtered.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;

public class CameraGLSurfaceView extends GLSurfaceView {
    public interface OnCreateCallback {
        void createOver(boolean success);
    }

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    private OnCreateCallback mOnCreateCallback;
    private boolean mIsCameraBackForward = true;
    private int mRecordWidth = 480;
    private int mRecordHeight = 640;
    private String mConfig;
    private float mIntensity = 1.0f;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void presetCameraForward(boolean isBackForward) {
        mIsCameraBackForward = isBackForward;
    }

    public void presetRecordingSize(int width, int height) {
        mRecordWidth = width;
        mRecordHeight = height;
    }

    /** Shots here are frames of the recording size, so the picture size changes nothing. */
    public void setPictureSize(int width, int height, boolean isBigger) {
    }

    /**
     * Ignored here; the library's view uses it as the GL clear colour.
     */
    public void setClearColor(float r, float g, float b, float a) {
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
        mOnCreateCallback = callback;
    }

    public void setFilterWithConfig(String config) {
        CGENativeLibrary.loadConfigImages(config);
        mConfig = config;
    }

    public void setFilterIntensity(float intensity) {
        mIntensity = intensity;
    }

    public void setFlashLightMode(String mode) {
        cameraInstance().setFlashMode(mode);
    }

    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback focusCallback) {
        cameraInstance().focusAtPoint(x, y, focusCallback);
    }

    public void switchCamera() {
        mIsCameraBackForward = !mIsCameraBackForward;
        onResume();
    }

    /** Gives a blank frame of the recording size while the camera is open, else null. */
    public void takeShot(TakePictureCallback callback, boolean noMask) {
        callback.takePictureOK(cameraInstance().isCameraOpened()
                ? Bitmap.createBitmap(mRecordWidth, mRecordHeight, Bitmap.Config.ARGB_8888) : null);
    }

    /**
     * Runs the callback at once; the library's view first frees its GL resources on the GL thread.
     */
    public void release(Runnable releaseOKCallback) {
        if (releaseOKCallback != null) {
            releaseOKCallback.run();
        }
    }

    @Override
    public void onResume() {
        boolean opened = cameraInstance().tryOpenCamera(mIsCameraBackForward
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (mOnCreateCallback != null) {
            mOnCreateCallback.createOver(opened);
        }
    }

    @Override
    public void onPause() {
        cameraInstance().stopCamera();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        onPause();
        super.onDetachedFromWindow();
    }
}
