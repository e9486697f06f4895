/*
 * Runs LoginActivity against BackendStub. The account 13800000001 with password 123456 logs in as
 * id 1001, reaches HomeActivity and is offered again on the next login screen. A wrong password
 * shows the server's message, badly formed input is refused before any request, an unreachable
 * server asks the user to check the network, and a scan result is shown as a toast.
 */
package com.branedor.ylmanager.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.branedor.ylmanager.AppTestBase;
import com.branedor.ylmanager.R;
import com.branedor.ylmanager.ui.HomeActivity;
import com.branedor.zxrlibrary.ZxrApp;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    @Test
    public void knownUserReachesHomeAndIsOfferedNextTime() throws Exception {
        LoginActivity activity = login("13800000001", "123456");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", ZxrApp.getInstance().getLoginInfo().getId());
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void wrongPasswordToastsServerMessage() throws Exception {
        login("13800000001", "654321");
        // The toast repeats the server's text, saying the phone or password is wrong, and no login
        // is kept.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(ZxrApp.getInstance().getLoginInfo());
    }

    @Test
    public void badInputIsRefusedBeforeSending() throws Exception {
        // Ten digits fail the phone check, and five characters fail the password check below.
        login("1380000000", "123456");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Without the reset, the next login's wait would return at once on the earlier toast.
        ShadowToast.reset();
        login("13800000001", "12345");
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownToastsNetworkCheck() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Pointing the JVM's HTTP proxy at port 1 keeps the request from reaching BackendStub; the
        // finally block puts the port back, since system properties outlive the test.
        System.setProperty("http.proxyPort", "1");
        try {
            login("13800000001", "123456");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanResultIsToasted() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Calls onActivityResult as the zxing scanner would return to it, with its request code
        // and result extra.
        activity.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "QR-42"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("QR-42", ShadowToast.getTextOfLatestToast());
    }
}
