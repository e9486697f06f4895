package com.branedor.ylmanager.ui.update;

import static com.branedor.ylmanager.ui.update.UpdateManager.FORCE_UPDATE;
import static com.branedor.ylmanager.ui.update.UpdateManager.OPTION_UPDATE;
import static com.branedor.ylmanager.ui.update.UpdateManager.WONT_UPDATE;
import static com.branedor.ylmanager.ui.update.UpdateManager.checkUpdateStatus;
import static org.junit.Assert.assertEquals;

import com.branedor.zxrlibrary.bean.AppVersion;

import org.junit.Test;

public class UpdateManagerTest {

    private static AppVersion version(Long versionNo, Long lastForceUpdateVersionCode) {
        AppVersion v = new AppVersion();
        v.setVersionNo(versionNo);
        v.setLastForceUpdateVersionCode(lastForceUpdateVersionCode);
        return v;
    }

    @Test
    public void statusFollowsTheInstalledVersionCode() {
        assertEquals(WONT_UPDATE, checkUpdateStatus(null));
        assertEquals(WONT_UPDATE, checkUpdateStatus(version(null, 300L)));
        assertEquals(WONT_UPDATE, checkUpdateStatus(version(210L, 300L)));
        assertEquals(OPTION_UPDATE, checkUpdateStatus(version(211L, null)));
        assertEquals(OPTION_UPDATE, checkUpdateStatus(version(211L, 209L)));
        assertEquals(FORCE_UPDATE, checkUpdateStatus(version(211L, 210L)));
    }
}
