/*
 * Tests what HomeActivity does after login. It starts Service1 and asks BackendStub for the
 * current version; for a newer optional version it shows a dialog, and confirming downloads the
 * package to external storage. The download is installed only when the PackageManager reads it as
 * this app with the installed signatures, and otherwise the file is deleted. A version request
 * that fails clears the login and returns to LaunchActivity.
 */
package com.branedor.ylmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import com.branedor.ylmanager.AppTestBase;
import com.branedor.ylmanager.Service1;
import com.branedor.ylmanager.ui.login.LaunchActivity;
import com.branedor.ylmanager.ui.login.LoginActivity;
import com.branedor.zxrlibrary.ZxrApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {

    private final File apk = new File(Environment.getExternalStorageDirectory(), "yunlimanager/download/ylmanager.apk");

    /**
     * Logs in through the login screen and opens the home screen it starts.
     */
    private HomeActivity loginAndOpenHome() throws InterruptedException {
        LoginActivity login = login("13800000001", "123456");
        // HomeActivity is built with the intent the login screen started, as the system would
        // deliver it.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private HomeActivity confirmOptionalUpdate() throws InterruptedException {
        HomeActivity home = loginAndOpenHome();
        assertEquals(Service1.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        // The dialog appears only after the version answer comes back on the main looper.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This is the optional-update prompt; its positive button starts the download.
        assertEquals("有新的版本，立即更新？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return home;
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // the device reads the downloaded package as this app, signed with the installed key
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The contents of the signature do not matter here; the same array on the installed
        // package and on the archive is what makes them match.
        Signature[] key = {new Signature("0a0b0c")};
        shadowOf(pm).getInternalMutablePackageInfo("com.branedor.ylmanager").signatures = key;
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.branedor.ylmanager";
        archive.signatures = key;
        // Makes getPackageArchiveInfo on the download path return this archive info.
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);

        HomeActivity home = confirmOptionalUpdate();
        // Home finishes once the install screen has been started.
        waitFor(home::isFinishing);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void packageSignedOtherwiseIsDeleted() throws Exception {
        // No archive info is registered for the download path here, so the package cannot be
        // matched to this app; it must be deleted and no install started.
        HomeActivity home = confirmOptionalUpdate();
        waitFor(home::isFinishing);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(apk.exists());
    }

    @Test
    public void failedVersionAnswerLogsOut() throws Exception {
        // The test expects BackendStub to fail the version request for this token, and that
        // failure must log the user out.
        keepUser("1001", "13800000001", "stale-token");
        // getHomeIntent opens home directly, with no login screen in front of it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getHomeIntent(RuntimeEnvironment.getApplication())).setup().get();
        waitFor(home::isFinishing);
        assertNull(ZxrApp.getInstance().getLoginInfo());
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
