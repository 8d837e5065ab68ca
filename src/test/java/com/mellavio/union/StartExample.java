/*
 * Prepares the phone the Robolectric tests share and launches the app once. setUpPhone shadows the
 * application's telephony and connectivity services, so it has to run before MainActivity is
 * built, as onCreate reads device info. start does both and prints Config.deviceInfo for a look by
 * hand.
 */
package com.mellavio.union;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mellavio.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Starts the app in its host: sets up the phone, launches MainActivity and prints the device slots. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /** A China Mobile SIM on a connected Wi-Fi network. */
    public static void setUpPhone() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // DeviceInfoMgrTest expects this ID in slot 0 and this operator code's carrier name in
        // slot 5.
        shadowOf(telephony).setDeviceId("860000000000001");
        shadowOf(telephony).setSimOperator("46000");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection so the connection reports "WIFI", which shows up as
        // "wifi" in slot 6.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    @Test
    public void start() {
        setUpPhone();
        Robolectric.buildActivity(MainActivity.class).create().start().resume();
        System.out.println("Config.deviceInfo: " + Arrays.toString(Config.deviceInfo));
    }
}
