/*
 * Tests AMapLocationMgr through the instance MainActivity creates, with location and phone-state
 * permissions granted once the activity runs. initAMap's choice of key is read back from its
 * latest "packageName:" log under "FNSDKUnity". The location client's state is read from its
 * private field. The client works on its own thread, so started and tick poll it while pushing the
 * main looper's clock forward, instead of checking once. The cases cover a successful GPS fix,
 * sixteen failed fixes, activity destroy and the address strings a fix yields.
 */
package com.mellavio.push.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.mellavio.union.MainActivity;
import com.mellavio.union.StartExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AMapLocationMgrTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AMapLocationMgr mgr;

    @Before
    public void setUp() {
        StartExample.setUpPhone();
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        activity = controller.get();
        // Granted on the application before any initAMap call, which every test makes after setUp.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        mgr = activity.aMapLocationMgr;
    }

    @Test
    public void gpsFixIsKeptAndStopsTheClient() {
        // Package names and keys alternate, split by '#'; the pair whose package is this app's,
        // the second here, is expected to be used.
        mgr.initAMap(activity, "com.other.game#otherKey#com.mellavio.union#unionKey");
        assertEquals("packageName:com.mellavio.union,apiKey:unionKey", lastLog());
        assertTrue(started(true));

        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(39.9);
        gps.setLongitude(116.4);
        gps.setAccuracy(5);
        // the client asks for GPS on a thread of its own and takes a fix some seconds after it starts
        for (int i = 0; i < 100 && mgr.location == null; i++) {
            // Fresh wall-clock and elapsed-realtime stamps each round keep the fix from looking
            // stale, over up to 100 rounds of one looper second each.
            gps.setTime(System.currentTimeMillis());
            gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(gps);
            tick(1000);
        }
        assertNotNull(mgr.location);
        // An error code of 0 marks a usable fix, and such a fix is expected to stop the client.
        assertEquals(0, mgr.location.getErrorCode());
        assertEquals(39.9, mgr.location.getLatitude(), 0.01);
        assertFalse(started(false));
    }

    @Test
    public void addressPartsOfAFix() {
        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        fix.setErrorCode(0);
        fix.setProvince("广东省");
        fix.setCity("广州市");
        fix.setDistrict("天河区");
        fix.setAddress("广东省广州市天河区体育西路");
        // No initAMap here, so the getters are expected to work from the fix alone. Each adds the
        // next part to the one before, while getAddress returns the address as set.
        mgr.onLocationChanged(fix);

        assertEquals("广东省", mgr.getProvince());
        assertEquals("广东省广州市", mgr.getLocality());
        assertEquals("广东省广州市天河区", mgr.getSubLocality());
        assertEquals("广东省广州市天河区体育西路", mgr.getAddress());
    }

    @Test
    public void sixteenthFailedFixStopsTheClient() {
        mgr.initAMap(activity, "com.mellavio.union#unionKey");
        assertTrue(started(true));
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(12);
        for (int i = 0; i < 15; i++) {
            mgr.onLocationChanged(failed);
        }
        // Fifteen failures still leave the client running; the sixteenth stops it, and none of
        // them is kept as location.
        assertTrue(started(false));

        mgr.onLocationChanged(failed);
        assertFalse(started(false));
        assertNull(mgr.location);
    }

    @Test
    public void activityDestroyStopsTheClient() {
        mgr.initAMap(activity, "com.mellavio.union#unionKey");
        assertTrue(started(true));
        // MainActivity.onDestroy calls the manager's onDestroy, which is expected to stop the
        // client.
        controller.pause().stop().destroy();
        assertFalse(started(false));
    }

    @Test
    public void keyPairs() {
        // A trailing package without a key is ignored; the complete pair before it is still used.
        mgr.initAMap(activity, "com.mellavio.union#unionKey#com.orphan");
        assertEquals("packageName:com.mellavio.union,apiKey:unionKey", lastLog());

        mgr.initAMap(activity, null);
        // With null, the newest packageName log still reads the earlier pair.
        assertEquals("packageName:com.mellavio.union,apiKey:unionKey", lastLog());

        mgr.initAMap(activity, "com.other.game#otherKey");
        // With no pair for this app's package, the key is logged empty.
        assertEquals("packageName:com.mellavio.union,apiKey:", lastLog());
    }

    /** Whether the client runs, once it has turned to the state awaited or five seconds of its clock have passed. */
    private boolean started(boolean awaited) {
        AMapLocationClient client = ReflectionHelpers.getField(mgr, "locationClient");
        // 50 rounds of 100 ms make the five seconds; the last state is returned either way, so a
        // timeout fails the caller's assertion.
        for (int i = 0; i < 50 && client.isStarted() != awaited; i++) {
            tick(100);
        }
        return client.isStarted();
    }

    /** Gives the client's own thread a moment, then lets the main looper's clock run on. */
    private static void tick(long millis) {
        try {
            // A real 20 ms whatever millis is, since idleFor moves only the main looper's clock
            // and not the client's thread.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FNSDKUnity");
        // Newest first, so the latest packageName entry wins; null when initAMap has logged none.
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("packageName:")) {
                return logs.get(i).msg;
            }
        }
        return null;
    }
}
