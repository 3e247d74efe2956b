/*
 * Robolectric tests for the camera screen. Each test registers cameras through ShadowCamera via
 * launch and sets the activity up. It then presses buttons or touches the GL view and checks the
 * opened camera, its parameters, button icons, log lines, toasts and media-scan broadcasts. The
 * current Camera is read from the CameraInstance singleton's private field. Saved pictures are
 * found through the paths in the scan broadcasts, in the order they were sent.
 */
package com.drarirel.kjh.luk_film2;

import static com.drarirel.kjh.luk_film2.AlbumActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.wysaid.camera.CameraInstance;
import org.wysaid.view.CameraRecordGLSurfaceView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    private static final int BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    private static final int FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Set by launch, which every test calls before touching the activity.
     */
    private CameraActivity activity;

    @Test
    public void startPreviewsTheBackCamera() {
        launch(BACK, FRONT);
        assertTrue(logged("libCGE_java", "view create OK"));
        // Id 0 is the back camera, since launch registers facings in argument order.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void withNoCameraOnlyTheLayoutAndTheAlbumButtonWork() {
        // No camera info is registered, so the activity starts without a camera and logs that.
        launch();
        assertTrue(logged("ContentValues", "no camera"));
        activity.findViewById(R.id.btn_album).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withThreeCamerasTheDualIdsFollowTheFacings() {
        // Each row of facings is paired with the row of expected IDs at the same index, for
        // example back, front, front with 2 then 1.
        int[][] facings = {{BACK, BACK, FRONT}, {BACK, FRONT, BACK}, {BACK, FRONT, FRONT}};
        String[][] ids = {{"1", "0"}, {"2", "0"}, {"2", "1"}};
        for (int i = 0; i < facings.length; i++) {
            // Camera info is cleared because launch only adds to what is registered. The log is
            // cleared after each case so that lines are matched only against the current launch.
            ShadowCamera.clearCameraInfo();
            launch(facings[i]);
            assertTrue(logged("ContentValues", "1st dual camera ID: " + ids[i][0]));
            assertTrue(logged("ContentValues", "2nd dual camera ID: " + ids[i][1]));
            ShadowLog.clear();
        }
    }

    @Test
    public void shotIsSavedAndAnnounced() {
        launch(BACK, FRONT);
        activity.findViewById(R.id.btn_takePicture).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.showedToast(activity.getString(R.string.alert_saving)));
        assertEquals(activity.getString(R.string.alert_saved), ShadowToast.getTextOfLatestToast());
        Bitmap saved = savedPicture(0);
        // The shot is a portrait 960 by 1280 frame.
        assertEquals(960, saved.getWidth());
        assertEquals(1280, saved.getHeight());
    }

    @Test
    public void shotWithNoFrameSaysSo() {
        launch(BACK, FRONT);
        // Stopping the shared camera leaves no frame for the shot.
        CameraInstance.getInstance().stopCamera();
        activity.findViewById(R.id.btn_takePicture).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.alert_savex), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getBroadcastIntents().isEmpty());
    }

    @Test
    public void timerShootsAfterZeroThenThreeThenTenCounts() throws Exception {
        launch(BACK, FRONT);
        View timer = activity.findViewById(R.id.btn_timer);
        // Three presses step the timer icon through off, 3 and 10. The cumulative waits of 1, 3, 8
        // and 10 s fall after the shot at 0 s, after 2 s, before 9 s and after it, giving counts
        // of 1, 2, 2 and 3.
        timer.performClick();
        assertIcon(R.drawable.ic_timer_white_36dp, timer);
        timer.performClick();
        assertIcon(R.drawable.ic_timer_3_white_36dp, timer);
        timer.performClick();
        assertIcon(R.drawable.ic_timer_10_white_36dp, timer);

        // timer(i) shoots on its run past i, one run a second from 0 s: at 0 s, 2 s and 9 s.
        Thread.sleep(1000);
        assertEquals(1, shots());
        Thread.sleep(2000);
        assertEquals(2, shots());
        Thread.sleep(5000);
        assertEquals(2, shots());
        Thread.sleep(2000);
        assertEquals(3, shots());
    }

    @Test
    public void flashAlternatesOffAndTorch() {
        launch(BACK, FRONT);
        View flash = activity.findViewById(R.id.btn_flash);
        // The first press sets flash off and the second sets torch; each mode has its own icon.
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertIcon(R.drawable.ic_flash_off_white_36dp, flash);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertIcon(R.drawable.ic_flash_torch_white_36dp, flash);
    }

    @Test
    public void switchAlternatesFrontAndBack() {
        launch(BACK, FRONT);
        View switchButton = activity.findViewById(R.id.switchCameraBtn);
        // Switching opens id 1, the front camera, and switching again reopens id 0.
        switchButton.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertIcon(R.drawable.ic_camera_front_white_36dp, switchButton);
        switchButton.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertIcon(R.drawable.ic_camera_rear_white_36dp, switchButton);
    }

    @Test
    public void ratioTogglesSquareAndPortraitAndRestartsThePreview() {
        launch(BACK, FRONT);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Progress 30 shows the reset to 100 that the ratio change causes.
        seekBar.setProgress(30);
        Camera before = camera();
        View ratio = activity.findViewById(R.id.btn_ratio);
        ratio.performClick();
        assertIcon(R.drawable.ic_crop_square_white_36dp, ratio);
        assertEquals(100, seekBar.getProgress());
        // A different Camera object shows the preview was restarted rather than just resized.
        assertNotSame(before, camera());
        assertTrue(shadowOf(camera()).isPreviewing());
        activity.findViewById(R.id.btn_takePicture).performClick();
        // Square saves come out 960 high, matching the 960-pixel width of the portrait shot.
        assertEquals(960, savedPicture(0).getHeight());

        ratio.performClick();
        assertIcon(R.drawable.ic_crop_portrait_white_36dp, ratio);
        activity.findViewById(R.id.btn_takePicture).performClick();
        // Index 1 is the second broadcast, the shot taken after returning to portrait, which is
        // 1280 high.
        assertEquals(1280, savedPicture(1).getHeight());
    }

    @Test
    public void openingTheFilterListLeavesRatioAndSwitchAlone() {
        launch(BACK, FRONT);
        // With the filter list open, ratio and switch must give the same results as in the tests
        // above.
        activity.findViewById(R.id.btn_filter).performClick();
        View ratio = activity.findViewById(R.id.btn_ratio);
        ratio.performClick();
        assertIcon(R.drawable.ic_crop_square_white_36dp, ratio);
        activity.findViewById(R.id.btn_takePicture).performClick();
        assertEquals(960, savedPicture(0).getHeight());
        View switchButton = activity.findViewById(R.id.switchCameraBtn);
        switchButton.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertIcon(R.drawable.ic_camera_front_white_36dp, switchButton);
    }

    @Test
    public void filterRowAndSeekBarWorkOnTheCameraView() {
        launch(BACK, FRONT);
        CameraRecordGLSurfaceView view = activity.findViewById(R.id.myGLSurfaceView);
        HorizontalListView list = activity.findViewById(R.id.mList);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        seekBar.setProgress(30);
        // Intensity is progress over 100, so 30 gives 0.3.
        assertEquals(0.3f, (float) ReflectionHelpers.getField(view, "mIntensity"), 0.0001f);

        activity.findViewById(R.id.btn_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        AlbumActivityTest.tap(list, list.getChildAt(5));
        assertEquals(CameraActivity.EFFECT_CONFIGS[5], ReflectionHelpers.getField(view, "mConfig"));
        assertTrue(logged("libCGE_java", "Loading file: filter5_luk.jpg"));
        assertEquals(100, seekBar.getProgress());
    }

    @Test
    public void tapFocusesThereAndAFailedFocusFallsBackToContinuousVideo() {
        launch(BACK, FRONT);
        View view = activity.findViewById(R.id.myGLSurfaceView);
        // Touching at half the width and a quarter of the height is logged as the fractions 0.5
        // and 0.25 once focus succeeds.
        touch(view, view.getWidth() / 2f, view.getHeight() / 4f);
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        assertTrue(logged("libCGE_java", String.format("Focus OK, pos: %g, %g", 0.5f, 0.25f)));

        touch(view, 10, 10);
        // A failed focus leaves the camera in continuous-video focus mode.
        shadowOf(camera()).invokeAutoFocusCallback(false, camera());
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, camera().getParameters().getFocusMode());
    }

    @Test
    public void albumButtonOpensTheAlbumAndCloses() {
        launch(BACK, FRONT);
        activity.findViewById(R.id.btn_album).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceCloses() {
        launch(BACK, FRONT);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Registers one CameraInfo per argument, with ids 0, 1 and so on in argument order, then sets
     * the activity up. With no arguments, no camera is registered.
     */
    private void launch(int... facings) {
        for (int id = 0; id < facings.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[id];
            ShadowCamera.addCameraInfo(id, info);
        }
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    /**
     * The Camera currently held by the singleton; it changes after a switch or a preview restart.
     */
    private static Camera camera() {
        return ReflectionHelpers.getField(CameraInstance.getInstance(), "mCameraDevice");
    }

    /**
     * Counts broadcasts as shots, one media scan per saved picture.
     */
    private int shots() {
        return shadowOf(activity).getBroadcastIntents().size();
    }

    /**
     * Fails unless the broadcast at that index is a media scan, then decodes the file it names.
     */
    private Bitmap savedPicture(int index) {
        List<Intent> scans = shadowOf(activity).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(index).getAction());
        return BitmapFactory.decodeFile(scans.get(index).getData().getPath());
    }

    /**
     * Compares the background's pixels with the decoded resource, so the button must carry its
     * icon as a BitmapDrawable background.
     */
    private void assertIcon(int expected, View button) {
        Bitmap icon = ((BitmapDrawable) button.getBackground()).getBitmap();
        assertTrue(icon.sameAs(BitmapFactory.decodeResource(activity.getResources(), expected)));
    }

    /**
     * Only a down event is sent; the focus request is checked right after it.
     */
    private static void touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
