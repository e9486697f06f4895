/*
 * Drives the real launch flow under Robolectric with native graphics, so each screen's decor view
 * draws real pixels into an ARGB bitmap written as PNG. The second screen is built from the very
 * intent the first one started, so the pictures follow the path a device would take.
 */
package com.branedor.ylmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.branedor.ylmanager.ui.login.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does, from the launcher screen, follows it to the screen its timer
 * opens and saves a screenshot of each screen under target/screens/. Run by the README's start
 * command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // An explicit launcher intent, so the screen sees the same action and category as a start
        // from the home screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.branedor.ylmanager", LaunchActivity.class.getName());
        Activity screen = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        screenshot(screen);
        // Waits until the launch screen finishes, which its timer brings about.
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Built from the intent that was started, so the second screen receives its extras.
        screenshot(Robolectric.buildActivity(nextClass, next).setup().get());
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view has its size after setup; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " -> " + file.getAbsolutePath());
    }
}
