/*
 * Creates MeAPSService under Robolectric and expects one of its "FNSDKUnity" log lines to carry
 * the amap key read from the test manifest.
 */
package com.mellavio.push.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MeAPSServiceTest {

    @Test
    public void createLogsTheKeyFromTheManifest() {
        Robolectric.buildService(MeAPSService.class).create();

        assertTrue(ShadowLog.getLogsForTag("FNSDKUnity").stream()
                .anyMatch(log -> log.msg.equals("fnsdk: [MeAPSService-getAmapKey()] amapKey:YOUR_AMAP_KEY")));
    }
}
