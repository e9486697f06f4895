/*
 * Tests two public paths of UpdateManager. checkUpdateStatus turns a server AppVersion into no
 * update, an optional update or a forced update by comparing it with the installed version code.
 * downloadApk shows a dialog that must close with a toast when the download fails and leave no
 * temporary file behind.
 */
package com.branedor.ylmanager.ui.update;

import static com.branedor.ylmanager.ui.update.UpdateManager.FORCE_UPDATE;
import static com.branedor.ylmanager.ui.update.UpdateManager.OPTION_UPDATE;
import static com.branedor.ylmanager.ui.update.UpdateManager.WONT_UPDATE;
import static com.branedor.ylmanager.ui.update.UpdateManager.checkUpdateStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;

import com.branedor.ylmanager.AppTestBase;
import com.branedor.zxrlibrary.bean.AppVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest extends AppTestBase {

    /**
     * Either number may be null, and the checks below fix what the status must be in that case.
     */
    private static AppVersion version(Long versionNo, Long lastForceUpdateVersionCode) {
        AppVersion v = new AppVersion();
        v.setVersionNo(versionNo);
        v.setLastForceUpdateVersionCode(lastForceUpdateVersionCode);
        return v;
    }

    @Test
    public void statusFollowsTheInstalledVersionCode() {
        // These pass with an installed code of 210. A null version, a null number or 210 means no
        // update. 211 is optional when the last forced code is null or 209, and forced when it is
        // 210, so an update is forced once that code reaches the installed one.
        assertEquals(WONT_UPDATE, checkUpdateStatus(null));
        assertEquals(WONT_UPDATE, checkUpdateStatus(version(null, 300L)));
        assertEquals(WONT_UPDATE, checkUpdateStatus(version(210L, 300L)));
        assertEquals(OPTION_UPDATE, checkUpdateStatus(version(211L, null)));
        assertEquals(OPTION_UPDATE, checkUpdateStatus(version(211L, 209L)));
        assertEquals(FORCE_UPDATE, checkUpdateStatus(version(211L, 210L)));

        // Raising the installed code to 211 moves both limits up by one, as the next two checks
        // show.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.branedor.ylmanager").versionCode = 211;
        assertEquals(WONT_UPDATE, checkUpdateStatus(version(211L, 210L)));
        assertEquals(FORCE_UPDATE, checkUpdateStatus(version(212L, 211L)));
    }

    @Test
    public void failedDownloadClosesTheDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getInstance().downloadApk(activity, "http://api-dev.example/apk/missing.apk");
        Dialog missing = ShadowDialog.getLatestDialog();
        // The dialog is already showing before the download runs, so it can be checked at once.
        assertTrue(missing.isShowing());
        waitFor(() -> !missing.isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // a folder where the download is saved makes writing it fail
        File temp = new File(Environment.getExternalStorageDirectory(), "yunlimanager/download/ylmanager.apk_temp");
        // A folder at the temporary file's path makes saving fail even when the server answers
        // with the package.
        assertTrue(temp.mkdirs());
        ShadowToast.reset();
        UpdateManager.getInstance().downloadApk(activity, "http://api-dev.example/apk/ylmanager.apk");
        Dialog unsaved = ShadowDialog.getLatestDialog();
        waitFor(() -> !unsaved.isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // After the failure the temporary path must be gone, folder included.
        assertFalse(temp.exists());
    }
}
