/*
 * Robolectric tests that drive the album screen through its buttons, filter list, seek bar, back
 * key and lifecycle, and check what it shows, logs, toasts, broadcasts and starts. The shown image
 * is read back from the GL view's result bitmap. The chosen filter and intensity are read from
 * that view's private fields by name, so renaming those fields breaks these checks. logged and tap
 * are package-visible so CameraActivityTest reuses them.
 */
package com.drarirel.kjh.luk_film2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.wysaid.view.ImageGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode gives decoded and drawn bitmaps real pixels, which the sameAs and size
 * checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumActivityTest {
    /**
     * Kept so a test can drive later lifecycle steps, such as pause and resume, after setup.
     */
    private ActivityController<AlbumActivity> controller;
    private AlbumActivity activity;
    private ImageGLSurfaceView imageView;

    @Before
    public void launch() {
        // No network, so the version check, which has tests of its own, reaches no server.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // setup takes the activity through create, start and resume, so start-time work such as
        // the topic subscription and the permission request has already run when a test begins.
        controller = Robolectric.buildActivity(AlbumActivity.class).setup();
        activity = controller.get();
        imageView = activity.findViewById(R.id.mainImageView);
    }

    @Test
    public void startShowsTheSampleSubscribesAndChecksPermissions() {
        // Before any pick, the sample drawable is what the view shows.
        assertTrue(shownImage().sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.eximg)));
        assertTrue(logged("FirebaseMessaging", "subscribed to en_notice_analog"));
        // No permission is granted in the test, so all three are expected to be reported denied,
        // in this order.
        assertTrue(logged("TedPermission", "denied: [" + Manifest.permission.CAMERA + ", "
                + Manifest.permission.WRITE_EXTERNAL_STORAGE + ", " + Manifest.permission.READ_EXTERNAL_STORAGE + "]"));
    }

    /**
     * The Korean locale qualifier switches the topic's prefix from en, seen in the default-locale
     * test above, to ko.
     */
    @Test
    @Config(qualifiers = "ko")
    public void koreanDeviceSubscribesToTheKoreanTopic() {
        assertTrue(logged("FirebaseMessaging", "subscribed to ko_notice_analog"));
    }

    @Test
    public void galleryPickIsShownScaledToFit2048() throws Exception {
        activity.findViewById(R.id.galleryBtn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // 4096x3072 is scaled by 2048/4096 = 0.5 to 2048x1536, keeping 4:3. The 300x200 pick
        // already fits within 2048 and keeps its size.
        pickImage(pick.intent, imageFile(4096, 3072));
        assertEquals(2048, shownImage().getWidth());
        assertEquals(1536, shownImage().getHeight());

        pickImage(pick.intent, imageFile(300, 200));
        assertEquals(300, shownImage().getWidth());
        assertEquals(200, shownImage().getHeight());
    }

    @Test
    public void unreadablePickToastsAndKeepsTheImage() throws Exception {
        activity.findViewById(R.id.galleryBtn).performClick();
        pickImage(shadowOf(activity).getNextStartedActivityForResult().intent, File.createTempFile("pick", ".txt"));

        assertEquals(activity.getString(R.string.alert_cant), ShadowToast.getTextOfLatestToast());
        // 640 is the width of the sample shown at start, so the unreadable pick left the old image
        // in place.
        assertEquals(640, shownImage().getWidth());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void filterButtonTogglesTheListAndATapAppliesThatRowsFilter() {
        HorizontalListView list = activity.findViewById(R.id.mList);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Progress is moved away from 100 first so that its reset to 100 on choosing a filter can
        // be seen.
        seekBar.setProgress(40);

        activity.findViewById(R.id.btn_filter).performClick();
        // Idling runs the list's pending layout so that its row children exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.mText)).getText().toString());
        }
        List<String> expected = new ArrayList<>();
        // Eleven titles, luk_00 to luk_10, are read by adding 0 to 10 to the first string id. This
        // relies on those ids being consecutive.
        for (int i = 0; i <= 10; i++) {
            expected.add(activity.getString(R.string.luk_00 + i));
        }
        assertEquals(expected, titles);
        ImageView icon = list.getChildAt(3).findViewById(R.id.mImage);
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.filter_c)));

        // The tapped row's index selects the entry at the same index in EFFECT_CONFIGS, and the
        // filter's texture file must actually open, not just be named.
        tap(list, list.getChildAt(3));
        assertEquals(AlbumActivity.EFFECT_CONFIGS[3], ReflectionHelpers.getField(imageView, "mConfig"));
        assertTrue(logged("libCGE_java", "Loading file: filter3_luk.jpg"));
        assertFalse(logged("libCGE_java", "Can not open file filter3_luk.jpg"));
        assertEquals(100, seekBar.getProgress());

        activity.findViewById(R.id.btn_filter).performClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void filterListScrollsWhenDraggedWithoutChoosingARow() {
        HorizontalListView list = activity.findViewById(R.id.mList);
        activity.findViewById(R.id.btn_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The finger moves 200 left in two steps, which passes the slop, so the offset becomes 200
        // and row 0's left edge sits at -200.
        drag(list, 300, -200);
        assertEquals(-200, list.getChildAt(0).getLeft());
        // A drag must not choose a filter, so no config is set yet.
        assertEquals(null, ReflectionHelpers.getField(imageView, "mConfig"));
        // The tap targets row 7 wherever it now sits on screen after the scroll.
        tap(list, list.getChildAt(7));
        assertEquals(AlbumActivity.EFFECT_CONFIGS[7], ReflectionHelpers.getField(imageView, "mConfig"));

        // An overlong drag is clamped to the maximum, so the last row's right edge meets the
        // list's right edge; the drag back the other way clamps to 0.
        drag(list, 300, -5000);
        assertEquals(list.getWidth(), list.getChildAt(10).getRight());
        drag(list, 0, 5000);
        assertEquals(0, list.getChildAt(0).getLeft());
    }

    @Test
    public void seekBarSetsTheFilterIntensity() {
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(40);
        // Intensity is progress over 100, so 40 gives 0.4.
        assertEquals(0.4f, (float) ReflectionHelpers.getField(imageView, "mIntensity"), 0.0001f);
    }

    @Test
    public void saveWritesTheResultAndAnnouncesIt() {
        activity.findViewById(R.id.saveSingleFrameBtn).performClick();
        // Idling runs the save's queued steps and toasts.
        shadowOf(Looper.getMainLooper()).idle();

        // showedToast searches every toast shown, since the saving toast is followed by the saved
        // one.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.alert_saving)));
        assertEquals(activity.getString(R.string.alert_saved), ShadowToast.getTextOfLatestToast());
        // The first broadcast is the media scan of the new file, and its data URI gives the saved
        // file's path.
        Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        Bitmap saved = BitmapFactory.decodeFile(scan.getData().getPath());
        assertEquals(640, saved.getWidth());
    }

    @Test
    public void saveWithNoResultSaysSo() {
        // Releasing the view leaves no result bitmap to save, so no file is written and nothing is
        // scanned.
        imageView.release();
        activity.findViewById(R.id.saveSingleFrameBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.alert_savex), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getBroadcastIntents().isEmpty());
    }

    @Test
    public void settingsButtonSlidesInTheSettingsScreen() {
        activity.findViewById(R.id.btn_setting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.anim_slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        // The activity is started from the same intent to check that the settings screen comes up
        // without finishing.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertFalse(setting.isFinishing());
    }

    @Test
    public void cameraButtonOpensTheCameraAndCloses() {
        activity.findViewById(R.id.btn_camera).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondBackPressSoonAfterCloses() {
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.alert_back), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lateSecondBackPressOnlyHintsAgain() {
        activity.onBackPressed();
        Toast hint = ShadowToast.getLatestToast();
        // 2500 ms is past the 2000 ms window, so the second press counts as a new first press and
        // shows a new toast instead of closing.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        activity.onBackPressed();
        assertNotSame(hint, ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void imageAndFilterComeBackAfterPauseAndResume() {
        ((HorizontalListView) activity.findViewById(R.id.mList)).performItemClick(null, 4, 0);
        // Both the filter and the image must survive the GL view going through pause and resume.
        controller.pause().resume();

        assertEquals(AlbumActivity.EFFECT_CONFIGS[4], ReflectionHelpers.getField(imageView, "mConfig"));
        assertTrue(shownImage().sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.eximg)));
    }

    /**
     * The one-slot array lets the lambda hand back the bitmap. Its value is read right after the
     * call returns, so the callback must have run by then.
     */
    private Bitmap shownImage() {
        Bitmap[] result = new Bitmap[1];
        imageView.getResultBitmap(bmp -> result[0] = bmp);
        return result[0];
    }

    /**
     * Delivers the result as if the gallery had returned the file's URI with RESULT_OK.
     */
    private void pickImage(Intent pick, File file) {
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Writes a blank PNG of the given size to a temp file; callers only check dimensions.
     */
    private static File imageFile(int width, int height) throws Exception {
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * True when any captured entry under the tag has exactly this message.
     */
    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    /**
     * Sends down then up at the row's horizontal centre with no move in between, so the list sees
     * no drag and reports a click on that row.
     */
    static void tap(View list, View row) {
        float x = (row.getLeft() + row.getRight()) / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /**
     * Sends down, two moves of half the distance each, then up. The first move alone covers half
     * the distance, so a by of -200 already counts as a drag. Idling afterwards runs the layout
     * the moves requested before the caller reads positions.
     */
    private static void drag(View list, float fromX, float by) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, fromX + by / 2, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, fromX + by, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, fromX + by, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
