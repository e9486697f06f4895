/*
 * Base for the app's Robolectric tests: before every test it starts BackendStub, marks external
 * storage as mounted and nulls the static instance fields of three app singletons, so each test
 * builds them again for the new application. Tests then use keepUser to look logged in without
 * going through the login screen, login to drive that screen from the keyboard, and waitFor to run
 * the main looper while background requests finish, within ten seconds.
 */
package com.branedor.ylmanager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import backend.BackendStub;
import com.branedor.ylmanager.ui.login.LoginActivity;
import com.branedor.ylmanager.ui.update.UpdateManager;
import com.branedor.zxrlibrary.LoginInfo;
import com.branedor.zxrlibrary.ZxrApp;
import com.branedor.zxrlibrary.sharedprefrences.AppSharedPreferences;
import com.branedor.zxrlibrary.utils.VolleyUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Each test gets a fresh application, so the app's own singletons are dropped first. The back-end
 * stand-in is started once, on the port that the test JVM's proxy setting names.
 */
public abstract class AppTestBase {

    @Before
    public void resetSingletons() throws Exception {
        // Integer.getInteger gives null when the property is missing or is not a number.
        BackendStub.start(Integer.getInteger("http.proxyPort"));
        // Other tests write the service log and the update download under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clear(AppSharedPreferences.class, "instance");
        clear(VolleyUtil.class, "sInst");
        clear(UpdateManager.class, "sInst");
    }

    /**
     * The field must be static, since set is called with a null target; a renamed field throws
     * NoSuchFieldException here and fails every test in setup.
     */
    private static void clear(Class<?> singleton, String field) throws ReflectiveOperationException {
        Field f = singleton.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Puts the login straight on the app object; the tests expect screens and the service to treat
     * a non-null login as a signed-in user.
     */
    protected static void keepUser(String id, String phone, String token) {
        LoginInfo info = new LoginInfo();
        info.setId(id);
        info.setPhone(phone);
        info.setToken(token);
        ZxrApp.getInstance().setLoginInfo(info);
    }

    /**
     * Fills in the login screen and logs in with Done, as a user does; waits for a toast or the end.
     */
    protected static LoginActivity login(String phone, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        EditText pwd = (EditText) activity.findViewById(R.id.et_pwd);
        pwd.setText(password);
        pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A toast left from earlier in the same test makes this return at once, so tests that log
        // in twice must reset ShadowToast in between.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || activity.isFinishing());
        return activity;
    }

    /**
     * Runs the main looper until the condition holds; background threads deliver to it.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs what background threads have posted so far; the sleep gives them time to
            // post more before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
