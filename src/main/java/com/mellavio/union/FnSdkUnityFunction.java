/*
 * Holds the fixed message names used to report SDK events to the Unity side: login, init, payment,
 * version, voice, social actions and photo operations. The receiver matches on the string values
 * only, and several of them differ from their field names.
 */
package com.mellavio.union;

public class FnSdkUnityFunction {

    /**
     * 下面是侦听insdk回调通知unity的侦听器
     */
    public static final String LoginComplete = "OnComplete";
    /**
     * Login and init names equal their field names. LoginComplete above sends "OnComplete", so a
     * receiver must listen under that value instead.
     */
    public static final String LoginError = "LoginError";
    public static final String FnSdkInitFailed = "FnSdkInitFailed";
    public static final String FnSdkInitSuccess = "FnSdkInitSuccess";
    public static final String FnSdkInitSupprotFunction = "FnSdkInitSupprotFunction";
    public static final String FnSdkIsSupportPay = "FnSdkIsSupportPay";
    public static final String FnSdkPayCancel = "FnSdkPayCancel";
    public static final String FnSdkPayFailed = "FnSdkPayFailed";
    public static final String FnSdkPaySuccess = "FnSdkPaySuccess";
    public static final String LoginOutSuccess = "LoginOutSuccess";
    /* 版本更新 */
    public static final String FnSdkNotNewVersion = "OnNotNewVersion";
    /**
     * Sends "PrintLogInfo", not the field name, so a receiver must listen under that value.
     */
    public static final String FnSdkLogInfo = "PrintLogInfo";

    /*
     * 语音
     */
    public static final String VoiceStartTalk  = "StartTalk";
    /**
     * Each voice value is its field name without the Voice prefix; for example, VoiceEndTalk sends
     * "EndTalk". The exception is VoiceVolume, which keeps the prefix.
     */
    public static final String VoiceEndTalk    = "EndTalk";
    public static final String VoiceTalkError  = "TalkError";
    public static final String VoiceVolume     = "VoiceVolume";
    public static final String VoiceMessage    = "VoiceMessage";


    //sns
    public static final String SocialFollowCallback = "SocialFollowCallback";
    public static final String SocialUnFollowCallback = "SocialUnFollowCallback";
    public static final String SocialOpenChatCallback = "SocialOpenChatCallback";
    public static final String SocialShareEWMCallback = "SocialShareEWMCallback";

    //4399photo
    public static final String CreateShareImageCallback = "CreateShareImageCallback";
    /**
     * Each photo and image constant's value equals its field name, unlike the login, version and
     * log entries above.
     */
    public static final String LoadShareConfigCallback = "LoadShareConfigCallback";
    public static final String UpPhotoLimitCallback = "UpPhotoLimitCallback";
    public static final String UpPhotoCallback = "UpPhotoCallback";
    public static final String DeletePhotoCallback = "DeletePhotoCallback";
    public static final String FetchPhotoCallback = "FetchPhotoCallback";
    public static final String FetchDefaultPhotoCallback = "FetchDefaultPhotoCallback";
    public static final String DownloadPhotoCallback = "DownloadPhotoCallback";
    public static final String ReportPhotoCallback = "ReportPhotoCallback";
    public static final String GetSysMemoryInfoCallback = "GetSysMemoryInfoCallback";
    public static final String MergeTextToImageCallback = "MergeTextToImageCallback";
    public static final String UploadPhotoCallback = "UploadPhotoCallback";

}
