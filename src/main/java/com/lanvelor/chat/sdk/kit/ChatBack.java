package com.lanvelor.chat.sdk.kit;

/**
 * Callback through which the chat SDK answers a call.
 */
public interface ChatBack {

	void onResult(int code, String msg, ChatParam result);
}
