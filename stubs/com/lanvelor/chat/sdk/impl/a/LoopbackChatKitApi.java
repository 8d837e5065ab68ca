package com.lanvelor.chat.sdk.impl.a;

import android.content.Intent;
import android.util.Log;

import com.lanvelor.chat.sdk.kit.ChatBack;
import com.lanvelor.chat.sdk.kit.ChatParam;

/**
 * Stand-in for the chat SDK's implementation, whose server can't be had: a loopback chat in which
 * a message sent comes straight back as the message received. Lifecycle calls are logged under
 * the tag "ChatKitApi".
 */
class LoopbackChatKitApi implements ChatKitApi {

	private static final String TAG = "ChatKitApi";
	private static final String SEND_MESSAGE = "sendMessage";

	private ChatParam mOption;

	@Override
	public void init(ChatParam option, ChatBack cb) {
		mOption = option;
		cb.onResult(0, "init", option);
	}

	@Override
	public Object invoke(String method, ChatParam param, ChatBack cb) {
		if (mOption == null) {
			throw new IllegalStateException("not initialised");
		}
		if (!isSupport(method)) {
			throw new UnsupportedOperationException(method);
		}
		cb.onResult(0, "received", param);
		return param;
	}

	@Override
	public boolean isSupport(String method) {
		return SEND_MESSAGE.equals(method);
	}

	@Override
	public void release(ChatBack cb) {
		mOption = null;
		cb.onResult(0, "release", null);
	}

	@Override
	public void onStart() {
		Log.i(TAG, "onStart");
	}

	@Override
	public void onRestart() {
		Log.i(TAG, "onRestart");
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
