/*
 * Tests shared library helpers, driving time with the main looper's clock. It covers SmsVerify's
 * countdown on a label, PowerUtil's wake lock around a callback, and ViewUtil's link from keyboard
 * actions to a button. It also checks the two buttons of DialogActivity's GPS prompt, and that
 * Receiver1 and Receiver2 are declared and take broadcasts.
 */
package com.branedor.zxrlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branedor.ylmanager.AppTestBase;
import com.branedor.ylmanager.Receiver1;
import com.branedor.ylmanager.Receiver2;
import com.branedor.zxrlibrary.ui.DialogActivity;
import com.branedor.zxrlibrary.utils.PowerUtil;
import com.branedor.zxrlibrary.utils.SmsVerify;
import com.branedor.zxrlibrary.utils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void smsVerifyCountsDownAndRestoresTheLabel() {
        TextView view = new TextView(app);
        new SmsVerify().verify(view);
        // 1.5 s of looper time passes the first one-second tick, so the label shows 59s and the
        // view stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("59s", view.getText().toString());
        assertFalse(view.isEnabled());
        // Sixty more seconds runs past the end of the countdown, which must restore the label text
        // and enable the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", view.getText().toString());
        assertTrue(view.isEnabled());
    }

    @Test
    public void wakeUpScreenHoldsTheLockWhileTheListenerRuns() {
        boolean[] heldInside = {false};
        // The lambda records the lock state while it runs; after wakeUpScreen returns, the same
        // lock must be released.
        PowerUtil.wakeUpScreen(() -> heldInside[0] = ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(heldInside[0]);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void editorActionsClickTheButton() {
        EditText et = new EditText(app);
        Button btn = new Button(app);
        AtomicInteger clicks = new AtomicInteger();
        btn.setOnClickListener(v -> clicks.incrementAndGet());
        ViewUtil.bindViewClickToEditText(et, btn);
        et.onEditorAction(EditorInfo.IME_ACTION_GO);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        et.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // Go and Search click the button and Next does not, giving 2.
        assertEquals(2, clicks.get());
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The Enter key press counts as the third click.
        assertEquals(3, clicks.get());
    }

    @Test
    public void gpsPromptOpensLocationSettingsOrCloses() {
        DialogActivity.start(app);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        // start is called with the application context, which needs FLAG_ACTIVITY_NEW_TASK to open
        // an activity.
        assertTrue((prompt.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, prompt).setup().get();
        // The buttons are found by position in the prompt's root layout: child 1 opens the
        // location settings and child 2 only closes the prompt, so reordering the layout breaks
        // this test.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(1).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        DialogActivity other = Robolectric.buildActivity(DialogActivity.class, prompt).setup().get();
        ((ViewGroup) ((ViewGroup) other.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void receiversAreDeclaredAndTakeBroadcasts() {
        for (Class<?> receiver : new Class<?>[]{Receiver1.class, Receiver2.class}) {
            Intent intent = new Intent(app, receiver).putExtra("any", 1);
            // Exactly one receiver matching the explicit intent shows that the class is declared
            // in the manifest.
            assertEquals(1, app.getPackageManager().queryBroadcastReceivers(intent, 0).size());
            app.sendBroadcast(intent);
        }
        // The broadcasts are delivered here, and the test passes as long as neither receiver
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
