/*
 * Gets one device location from the AMap location client and keeps its province, city, district
 * and address text for later reads. initAMap parses a package-to-key string into mapKey, picks the
 * key for the running package, then creates and starts a high-accuracy client with this object as
 * its listener. Each callback either records a successful fix and stops the client, or counts a
 * failure and stops once the failures pass the limit. The getters return empty strings until a
 * successful fix has arrived.
 */
package com.mellavio.push.sdk;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mellavio.union.MainActivity;

import java.util.HashMap;

public class AMapLocationMgr implements AMapLocationListener{
    private String            province    = "";
    private String            locality    = "";
    private String            subLocality = "";
    private String            address     = "";
    /**
     * Null until the first callback with error code 0, and set in the same step as the four text
     * fields.
     */
    public AMapLocation       location;
    private int               curNum      = 0;
    private int               maxNum      = 15;
    private AMapLocationClient locationClient   = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    private HashMap<String, String> mapKey = new HashMap<>();

    /**
     * 初始化定位
     */
    public void initAMap(MainActivity activity, String mapKeyAndValue) {
        //初始化定位
        initMapKey(mapKeyAndValue);
        // The key lookup reads mapKey, so initMapKey must have run first, and the key is set
        // before the client is constructed on the next line. A package with no entry in mapKey
        // yields an empty key.
        AMapLocationClient.setApiKey(GetApiKeyByPackageName(activity));
        locationClient = new AMapLocationClient(activity.getApplicationContext());
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //设置定位回调监听
        locationClient.setLocationListener(this);
        locationOption.setNeedAddress(true);
        // 设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(true);
        //设置发送定位请求的时间间隔
        locationOption.setInterval(2000);
        //启动定位
        locationClient.startLocation();
        Log.d("FNSDKUnity", "[initAMap] 定位 [Start]");
    }

    /**
     * Rebuilds mapKey from alternating package and key tokens: for "p1#k1#p2#k2" it stores p1 to
     * k1 and p2 to k2. A null argument returns before the clear, so pairs from an earlier call
     * stay in place. A package listed twice keeps its later key, because put overwrites.
     */
    private void initMapKey(String mapKeyAndValue) {
        Log.d("FNSDKUnity", "[initMapKey] mapKeyAndValue=" + mapKeyAndValue);
        String[] array =null;
        if (mapKeyAndValue != null) {
            array = mapKeyAndValue.split("#");
        }
        if (array == null || array.length < 1) {
            return;
        }
        mapKey.clear();
        // 按 "包名#key#包名#key" 成对读取，末尾落单的项忽略
        for (int i=0; i + 1<array.length; i+=2) {
            mapKey.put(array[i],array[i + 1]);
            Log.d("FNSDKUnity", "[initMapKey] " + array[i] + "=" +array[i + 1]);
        }
    }

    /**
     * Reads mapKey only, so it reflects whatever the most recent initMapKey stored.
     */
    private String GetApiKeyByPackageName(MainActivity activity) {
        String packageName=activity.getPackageName();
        String apiKey= mapKey.containsKey(packageName) ? mapKey.get(packageName) : "";
        Log.d("FNSDKUnity","packageName:"+packageName+",apiKey:"+apiKey);
        return apiKey;
    }

    /**
     * 定位回调
     */

    @Override
    public void onLocationChanged(AMapLocation retLocation) {
        //定位结果回调，AMapLocation ：定位结果的封装类
        Log.d("FNSDKUnity","定位结果   errorCode:"+retLocation.getErrorCode());
        Log.d("FNSDKUnity","定位结果   errorInfo:"+retLocation.getErrorInfo());
        // Only error code 0 counts as a fix. The location and text fields are filled first and the
        // client is stopped after, so no further updates are requested once one fix is in.
        if(retLocation.getErrorCode() == 0) {
            this.location = retLocation;
            getLocationStr(retLocation);
            this.onDestroy();
        } else {
            // The failure count is never reset. The 16th failure (curNum 16 > maxNum 15) stops
            // the client with no location stored.
            curNum ++;
            if(curNum> maxNum){
                this.onDestroy();
            }
        }
    }

    public String getProvince(){
        return this.province;
    }

    public String getLocality(){
        return this.locality;
    }

    public String getSubLocality(){
        return this.subLocality;
    }

    public String getAddress(){
        return this.address;
    }

    /**
     * Fills the text fields from a fix. Each level is plain concatenation: with province P, city C
     * and district D the fields become P, PC and PCD. onLocationChanged only passes results whose
     * error code is 0.
     */
    private void getLocationStr(AMapLocation location) {
        if (null == location) {
            Log.d("FNSDKUnity","location is null");
            return;
        }
        Log.d("FNSDKUnity","provider:"+location.getProvider());

        Log.d("FNSDKUnity","errorCode:"+location.getErrorCode());

        Log.d("FNSDKUnity","errorCode Desc:"+location.getErrorInfo());
        //errCode等于0代表定位成功，其他的为定位失败
        if (location.getErrorCode() == 0) {
            Log.d("FNSDKUnity","定位成功");
            this.province = location.getProvince();
            this.locality = location.getProvince()+location.getCity();
            this.subLocality = location.getProvince()+location.getCity()+location.getDistrict();
            this.address = location.getAddress();
        } else {
            //定位失败
            Log.d("FNSDKUnity","定位失败");
        }
        Log.d("FNSDKUnity","省份:"+this.province);
        Log.d("FNSDKUnity","城市:"+this.locality);
        Log.d("FNSDKUnity","所属区:"+this.subLocality);
        Log.d("FNSDKUnity","地址:"+this.address);
    }

    /**
     * Stops and releases the client, and the null check lets it run before initAMap. The field is
     * not cleared, so a later call reaches the same client object again.
     */
    public void onDestroy(){
        if (null != locationClient){
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

}
