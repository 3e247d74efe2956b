/*
 * Builds the launcher activity from the package manager's launch intent rather than a fixed class.
 * It then waits for the version check, so that any update dialog it raises is already showing.
 * Only after that does it print the view tree and draw the decor view.
 */
package com.drarirel.kjh.luk_film2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.io.FileOutputStream;

/**
 * The start: plays the host's part. It gives the host a back and a front camera, launches the
 * activity that the manifest names as launcher, prints the views it shows and draws its screen
 * into target/start.png. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Ids 0 and 1 are registered as back and front, in that order.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class named by the launch intent is loaded by name; asSubclass throws if it is not
        // an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // Joins the check's thread and idles the main looper, so its outcome is on screen before
        // printing.
        VersionCheckTest.awaitVersionCheck();
        View screen = activity.getWindow().getDecorView();
        print(screen, "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog lives in its own window rather than under the decor view, so only its message
        // is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + org.robolectric.Shadows.shadowOf(dialog).getMessage());
        }

        // Uses the decor view's laid-out size, which setup has already produced.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start.png");
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * Prints only visible views, depth first, so a hidden group's children are skipped too. Each
     * line holds the indent, the resource entry name or "-", the class name and, for a TextView,
     * its text in quotes. Each level adds two spaces.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An id of 0 or less, such as NO_ID, is printed as "-".
        String id = view.getId() > 0 && view.getResources() != null
                ? view.getResources().getResourceEntryName(view.getId()) : "-";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + id + " " + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
