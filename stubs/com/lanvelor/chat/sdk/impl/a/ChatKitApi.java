package com.lanvelor.chat.sdk.impl.a;

import android.content.Intent;

import com.lanvelor.chat.sdk.kit.ChatBack;
import com.lanvelor.chat.sdk.kit.ChatParam;

/**
 * Stand-in for the chat SDK's service interface, whose implementation and server can't be had:
 * the members that ChatKit calls.
 */
public interface ChatKitApi {

	void init(ChatParam option, ChatBack cb);

	Object invoke(String method, ChatParam param, ChatBack cb);

	boolean isSupport(String method);

	void release(ChatBack cb);

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
