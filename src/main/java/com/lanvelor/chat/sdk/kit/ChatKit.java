/*
 * Exposes a static entry point that forwards every call to one shared ChatKitApi instance, created
 * through ServiceFactory when the class loads. Each forwarder catches any Throwable and only
 * prints its stack trace, so no failure reaches the caller. init stores the options that getOption
 * later returns.
 */
package com.lanvelor.chat.sdk.kit;

import android.content.Intent;

import com.lanvelor.chat.sdk.impl.a.ServiceFactory;
import com.lanvelor.chat.sdk.impl.a.ChatKitApi;

public class ChatKit {
	
	/** 当前sdk版本号 */
	public static final String VERSION ="2.1.1_1116";
	
	/**
	 * Created once at class load and shared by every method; nothing reassigns it.
	 */
	private static ChatKitApi mChatKitApi = ServiceFactory.create(ChatKitApi.class);
	/**
	 * Starts as a default ChatParam, so getOption returns non-null before init unless init is
	 * given null.
	 */
	private static ChatParam mOption = new ChatParam();
	
	public static ChatParam getOption() {
		return mOption;
	}
	
	public static String getVersion(){
		return VERSION;
	}
	
	public static void init(ChatParam option, ChatBack cb) {
		// Stored before the forwarded call, so getOption returns these options even when that call
		// throws.
		mOption = option;
		try {
			mChatKitApi.init(option, cb);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Returns the API's result, or null when it throws, so a null result can mean either.
	 */
	public static Object invoke(String method, ChatParam param, ChatBack cb) {
		Object result = null;
		try {
			result = mChatKitApi.invoke(method, param, cb);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return result; 
	}
	
	/**
	 * Gives false both for an unsupported method and when the check itself throws.
	 */
	public static boolean isSupport(String method) {
		boolean result = false;
		try {
			result = mChatKitApi.isSupport(method);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return result;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			mChatKitApi.onActivityResult(requestCode, resultCode, data);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void onDestroy() {
		try {
			mChatKitApi.onDestroy();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void onNewIntent(Intent intent) {
		try {
			mChatKitApi.onNewIntent(intent);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void onPause() {
		try {
			mChatKitApi.onPause();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void onRestart() {
		try {
			mChatKitApi.onRestart();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void onResume() {
		try {
			mChatKitApi.onResume();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void onStart() {
		try {
			mChatKitApi.onStart();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public static void onStop() {
		try {
			mChatKitApi.onStop();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * mChatKitApi stays set after release, so later calls still reach the same instance.
	 */
	public static void release(ChatBack cb) {
		try {
			mChatKitApi.release(cb);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
