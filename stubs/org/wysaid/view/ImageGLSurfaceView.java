// Stand-in for the filter library's GL image view, whose renderer can't be had here: it holds the
// image and the filter, draws the image fitted into the view, and filters no pixel. Its surface
// comes back on every resume, as a GL surface does.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import org.wysaid.nativePort.CGENativeLibrary;

public class ImageGLSurfaceView extends GLSurfaceView {
    public enum DisplayMode { DISPLAY_ASPECT_FIT }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    private OnSurfaceCreatedCallback mSurfaceCreatedCallback;
    private Bitmap mImage;
    private String mConfig;
    private float mIntensity = 1.0f;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        mSurfaceCreatedCallback = callback;
    }

    /**
     * Ignored: the image is always drawn fitted, unlike the library, which has more modes.
     */
    public void setDisplayMode(DisplayMode mode) {
    }

    public void setImageBitmap(Bitmap bmp) {
        mImage = bmp;
        invalidate();
    }

    public void setFilterWithConfig(String config) {
        CGENativeLibrary.loadConfigImages(config);
        mConfig = config;
    }

    public void setFilterIntensity(float intensity) {
        mIntensity = intensity;
    }

    /** Gives a copy of the current image, or null when there is none. */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(mImage == null ? null : mImage.copy(Bitmap.Config.ARGB_8888, false));
    }

    /** Drops the image and the filter, as releasing the GL resources does. */
    public void release() {
        mImage = null;
        mConfig = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        if (mSurfaceCreatedCallback != null) {
            mSurfaceCreatedCallback.surfaceCreated();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mImage != null) {
            float scale = Math.min((float) getWidth() / mImage.getWidth(), (float) getHeight() / mImage.getHeight());
            float width = mImage.getWidth() * scale;
            float height = mImage.getHeight() * scale;
            float left = (getWidth() - width) / 2;
            float top = (getHeight() - height) / 2;
            canvas.drawBitmap(mImage, null, new RectF(left, top, left + width, top + height), null);
        }
    }
}
