/*
 * Collects device, screen, SIM operator and network details from Android services and writes them
 * into the shared Config.deviceInfo array. getDeviceInfo drives the work. It calls
 * getSimOperatorName for the operator code and getNetworkType, which calls isFastMobileNetwork for
 * mobile connections. The activity passed to the constructor supplies every system service and the
 * display, so it must be set before getDeviceInfo runs.
 */
package com.mellavio.push.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import com.mellavio.union.MainActivity;
import com.mellavio.utils.Config;

public class DeviceInfoMgr {

    private MainActivity activity;

    public DeviceInfoMgr(MainActivity activity){
        this.activity = activity;
    }

    /**
     * One of five labels getNetworkType can return; the string value is what lands in deviceInfo
     * slot 6.
     */
    private final String NETWORK_TYPE_INVALID = "invalid";

    private final String NETWORK_TYPE_WAP = "wap";

    private final String NETWORK_TYPE_2G = "2g";

    private final String NETWORK_TYPE_3G = "3g";

    private final String NETWORK_TYPE_WIFI = "wifi";

    /**
     * Fills slots 0 through 6 in a fixed order: device ID, brand, model, OS release, screen size,
     * operator name, network label. Readers of Config.deviceInfo rely on this order, so moving a
     * value changes its meaning for them.
     */
    public void getDeviceInfo(){
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Width and height joined by an asterisk, so 1080 and 1920 give "1080*1920".
        String displayWH = display.getWidth()+"*"+display.getHeight();
        String networkType = getNetworkType();
        String simType = getSimOperatorName(telephonyManager.getSimOperator());

        Config.deviceInfo[0] = telephonyManager.getDeviceId();
        Config.deviceInfo[1] = Build.BRAND;
        Config.deviceInfo[2] = Build.MODEL;
        Config.deviceInfo[3] = Build.VERSION.RELEASE;
        Config.deviceInfo[4] = displayWH;
        Config.deviceInfo[5] = simType;
        Config.deviceInfo[6] = networkType;

        Log.i("FNSDKUnity", "设备ID: "+telephonyManager.getDeviceId());//唯一标识码
        Log.i("FNSDKUnity", "设备类型Build.brand: "+Build.BRAND);
        Log.i("FNSDKUnity", "设备名称Build.model: "+Build.MODEL);
        Log.i("FNSDKUnity", "Build.VERSION.RELEASE: "+Build.VERSION.RELEASE);
        Log.i("FNSDKUnity", "displayWH: "+displayWH);//屏幕信息

        Log.i("FNSDKUnity", "移动网络运营商（中国移动、中国联通）: "+simType);
        Log.i("FNSDKUnity", "移动网络运营商getSimOperatorName: "+telephonyManager.getSimOperatorName());
        Log.i("FNSDKUnity", "联网方式(3G,wifi,wap,2G): "+networkType);
    }

    /**
     * Matches the operator code string exactly. 46000 and 46002 give the same name, while 46001
     * and 46003 each give their own. Null or any other code falls back to "未知".
     */
    private String getSimOperatorName(String numeric) {
        String simType = "未知";
        if (null != numeric) {
            if (numeric.equals("46000")|| numeric.equals("46002") ) {
                simType = "中国移动";
            }else if (numeric.equals("46001")) {
                simType = "中国联通";
            }else if (numeric.equals("46003")) {
                simType = "中国电信";
            }
        }
        return simType;
    }

    /**
     * 获取联网方式
     * 使用到手机网络连接的判断
     */
    private String getNetworkType() {
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        // No active network, or one that is not connected, falls through to the invalid label. So
        // does a connected network whose type name is neither WIFI nor MOBILE.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            String typeName = activeNetInfo.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                return NETWORK_TYPE_WIFI;
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                // A set default proxy host marks the connection as wap before speed is checked.
                // Only when there is no proxy does the radio type choose between 3g and 2g.
                return TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork() ? NETWORK_TYPE_3G : NETWORK_TYPE_2G) : NETWORK_TYPE_WAP;
            }
        }
        return NETWORK_TYPE_INVALID;
    }

    /**
     * 移动网络中的细节区分2g和3g的判断
     * 区分手机接入的3g/2g网络
     */
    private boolean isFastMobileNetwork() {
        TelephonyManager telephonyManager =(TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns true only for the listed EVDO, UMTS, HSPA-family, EHRPD and LTE types, so an LTE
        // connection is reported as 3g. Every unlisted type counts as slow and yields 2g, the same
        // as the explicit 2G types.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0://电信的3G接入标志
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A://电信的3G接入标志
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B://电信的3G接入标志
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS://联通的3G接入通标志
                return true;
            case TelephonyManager.NETWORK_TYPE_HSDPA://联通的3G接入标志
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA://联通的3G接入标志
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP://联通的3G接入标志
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA://联通的3G接入标志
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD://电信的3G接入标志
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN://用来发送专用移动(SMR)的无线标准
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE://不知道哪家的4G接入
                return true;
            case TelephonyManager.NETWORK_TYPE_CDMA://电信的2G接入标志
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE://移动联通2G接入标志
                return false;
            case TelephonyManager.NETWORK_TYPE_GPRS://移动联通2G接入标志
                return false;
            default:
                return false;
        }
    }

}
