/*
 * Runs the Unity player activity and ties Java helpers to it. A location manager and a voice tool
 * are created with the activity and kept in public fields, so other code, the tests included,
 * reaches the same instances. onCreate gathers device info once and hands the activity to the
 * voice tool. onStart through onDestroy, each new intent and each activity result are passed on to
 * ChatKit. That call follows the superclass call in every case but onDestroy, where the helpers
 * and ChatKit are released before super.onDestroy.
 */
package com.mellavio.union;

import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.chat.sdk.kit.ChatKit;
import com.mellavio.push.sdk.AMapLocationMgr;
import com.mellavio.push.sdk.DeviceInfoMgr;
import com.mellavio.utils.VoiceTool;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The start: creates the helpers that the Unity side calls and forwards the lifecycle to ChatKit.
 */
public class MainActivity extends UnityPlayerActivity {

    public AMapLocationMgr aMapLocationMgr = new AMapLocationMgr();
    public VoiceTool voiceTool = new VoiceTool();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills Config.deviceInfo once per creation; the DeviceInfoMgr instance is not kept.
        new DeviceInfoMgr(this).getDeviceInfo();
        voiceTool.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChatKit.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChatKit.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatKit.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatKit.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChatKit.onStop();
    }

    @Override
    protected void onDestroy() {
        aMapLocationMgr.onDestroy();
        voiceTool.onDestroy();
        ChatKit.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChatKit.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChatKit.onActivityResult(requestCode, resultCode, data);
    }
}
