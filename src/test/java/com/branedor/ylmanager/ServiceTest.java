/*
 * Tests Service1, which reads fixes from the location client and reports them. Each test plants a
 * fix in Robolectric's LocationManager and creates the service, then reads two files:
 * BackendStub.POSITIONS for what reached the server, and upload2.txt under external storage for
 * the service's own log. The cases are a successful upload, no kept user, no network, a destroyed
 * service and GPS switched off.
 */
package com.branedor.ylmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import backend.BackendStub;
import com.branedor.zxrlibrary.ui.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final File logFile = new File(Environment.getExternalStorageDirectory(), "yunlimanager/log/upload2.txt");

    /**
     * simulateLocation makes this the provider's last known location, which LocationClient reads;
     * the speed and bearing reach the upload as speed and direction.
     */
    private void fix(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(12.5f);
        location.setBearing(90f);
        shadowOf(lm).simulateLocation(location);
    }

    /**
     * A missing file reads as empty, so waitFor keeps polling instead of throwing.
     */
    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String log() {
        return read(logFile);
    }

    @Test
    public void gpsFixIsUploadedWithUsersPhone() throws Exception {
        keepUser("1001", "13800000099", "t");
        fix(LocationManager.GPS_PROVIDER, 39.9, 116.4);
        // Deleting the old file means only this test's upload can match.
        BackendStub.POSITIONS.delete();
        Robolectric.buildService(Service1.class).create();
        waitFor(() -> read(BackendStub.POSITIONS).contains("DRIVER,13800000099,"));
        // (?s) lets the dots span lines; the record holds the phone, a 14-digit time, then
        // longitude before latitude, then speed and direction.
        assertTrue(read(BackendStub.POSITIONS).matches("(?s).*DRIVER,13800000099,\\d{14},116.4,39.9,12.5,90.0,demo\n.*"));
        // The logged text reports that the upload to the server succeeded.
        waitFor(() -> log().contains("上传服务器成功"));
    }

    @Test
    public void noUserAndNoNetworkAreLogged() {
        fix(LocationManager.NETWORK_PROVIDER, 39.9, 116.4);
        Robolectric.buildService(Service1.class).create();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(log().contains("-没有用户信息"));

        keepUser("1001", "13800000099", "t");
        // With a kept user but no active network, the second service gets past the user check and
        // must log the network error.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildService(Service1.class).create();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(log().contains("-网络错误"));
    }

    @Test
    public void destroyedServiceStopsLocating() {
        fix(LocationManager.NETWORK_PROVIDER, 39.9, 116.4);
        ServiceController<Service1> service = Robolectric.buildService(Service1.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log().contains("-没有用户信息"));
        service.destroy();
        logFile.delete();
        // The log was deleted after destroy, so it stays empty only if no fix is handled during
        // the two minutes of looper time that follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("", log());
    }

    @Test
    public void gpsOffOpensPromptWhileAppIsOn() {
        keepUser("1001", "13800000099", "t");
        // With GPS off, LocationClient falls back to the network fix, and the service must both
        // log the missing GPS and start DialogActivity.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        fix(LocationManager.NETWORK_PROVIDER, 39.9, 116.4);
        Robolectric.buildService(Service1.class).create();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(log().contains("-没开GPS"));
        assertEquals(DialogActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
