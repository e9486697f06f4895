/*
 * Tests the launch screen: it shows the version label and registers with the push SDK so that a
 * client id exists. It then finishes and opens LoginActivity when no user is kept, or HomeActivity
 * when one is.
 */
package com.branedor.ylmanager.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.branedor.ylmanager.AppTestBase;
import com.branedor.ylmanager.R;
import com.branedor.ylmanager.ui.HomeActivity;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest extends AppTestBase {

    private Intent launchAndWait() throws InterruptedException {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals("V1.12.1", ((TextView) activity.findViewById(R.id.tv)).getText().toString());
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PushManager.getInstance().getClientid(app) != null);
        // The next screen is started only when the launch screen finishes, so the wait must come
        // before reading it.
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensLoginWithoutUser() throws Exception {
        assertEquals(LoginActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void opensHomeForKeptUser() throws Exception {
        keepUser("7", "13800000001", "t");
        assertEquals(HomeActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }
}
