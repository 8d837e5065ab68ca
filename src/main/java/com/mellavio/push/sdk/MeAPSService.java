/*
 * Extends the AMap location service so that each of its two onCreate entry points logs, reads the
 * AMap key from the app's manifest metadata, and then hands over to the parent.
 */
package com.mellavio.push.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amap.api.location.APSService;

public class MeAPSService extends APSService {


    public void onCreate() {
        log("[MeAPSService-onCreate()] Start");
        getAmapKey();
        super.onCreate();
    }

    @Override
    public void onCreate(Context context) {
        log("[MeAPSService-onCreate(Context)] Start");
        getAmapKey();
        super.onCreate(context);
    }

    /**
     * Prefixes every line of a multi-line message, so "a\nb" logs as "fnsdk: a" and "fnsdk: b". A
     * null message logs as "fnsdk: null".
     */
    private void log(String msg) {
        Log.i("FNSDKUnity", "fnsdk: " + (msg!=null?msg.replace("\n", "\nfnsdk: "):"null") );
    }

    @SuppressWarnings({ "static-access", "deprecation" })
    private void getAmapKey() {
        try {
            //MetaData在ApplicationInfo中......必须要在ApplicationInfo中指定flag位PackageManager.GET_META_DATA
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The key is only logged and not kept. If the metadata bundle is absent, the exception
            // is caught below and logged, so onCreate still reaches super.
            String amapKey = applicationInfo.metaData.getString("com.amap.api.v2.apikey");
            log("[MeAPSService-getAmapKey()] amapKey:" + amapKey);
        } catch (Exception e) { // NOSONAR
            log("[getAmapKey] Error message:" + e.getMessage());
            e.printStackTrace();
        }
    }

}
