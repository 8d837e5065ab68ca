/*
 * Checks the seven Config.deviceInfo slots against the phone that StartExample.setUpPhone
 * prepares. Each case changes one piece of the shadowed telephony or connectivity state, runs a
 * fresh DeviceInfoMgr over the activity and reads the static array, which every run overwrites.
 * http.proxyHost, set for the "wap" case, is a JVM-wide property, so tearDown clears it before
 * later tests.
 */
package com.mellavio.push.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.mellavio.union.MainActivity;
import com.mellavio.union.StartExample;
import com.mellavio.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoMgrTest {

    private MainActivity activity;
    private TelephonyManager telephony;

    @Before
    public void setUp() {
        StartExample.setUpPhone();
        activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        telephony = activity.getSystemService(TelephonyManager.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
    }

    @Test
    public void startFillsTheSevenSlotsFromThePhone() {
        // Slot 4 is the default display's width and height joined by '*'. Slots 0, 5 and 6 come
        // from setUpPhone's device ID, SIM operator code and Wi-Fi network.
        String size = activity.getWindowManager().getDefaultDisplay().getWidth() + "*"
                + activity.getWindowManager().getDefaultDisplay().getHeight();
        String[] expected = {"860000000000001", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, size, "中国移动", "wifi"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("slot " + i, expected[i], Config.deviceInfo[i]);
        }
    }

    @Test
    public void carrierComesFromTheSimOperatorCode() {
        // Codes 46000 and 46002 map to one name; a code not in the table, such as 31026, is
        // expected to give the fallback name.
        String[][] cases = {{"46000", "中国移动"}, {"46002", "中国移动"}, {"46001", "中国联通"},
                {"46003", "中国电信"}, {"31026", "未知"}};
        for (String[] c : cases) {
            shadowOf(telephony).setSimOperator(c[0]);
            new DeviceInfoMgr(activity).getDeviceInfo();
            // The code is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], Config.deviceInfo[5]);
        }
    }

    @Test
    public void networkKinds() {
        assertEquals("wifi", networkType(ConnectivityManager.TYPE_WIFI, "WIFI", true));

        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // On mobile the network subtype decides: LTE is expected as "3g" and EDGE as "2g".
        assertEquals("3g", networkType(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));

        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2g", networkType(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));

        System.setProperty("http.proxyHost", "localhost");
        // A set proxy host turns a mobile connection into "wap", even with EDGE still set from the
        // step above.
        assertEquals("wap", networkType(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));

        // A disconnected network gives "invalid" whatever its type, although the proxy property is
        // still set here.
        assertEquals("invalid", networkType(ConnectivityManager.TYPE_WIFI, "WIFI", false));
    }

    private String networkType(int type, String typeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // newInstance takes no type name, so it is set by reflection for getTypeName to report.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        new DeviceInfoMgr(activity).getDeviceInfo();
        return Config.deviceInfo[6];
    }
}
