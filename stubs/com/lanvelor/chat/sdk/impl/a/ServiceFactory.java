package com.lanvelor.chat.sdk.impl.a;

/**
 * Stand-in for the chat SDK's service factory: hands out the loopback chat for ChatKitApi.
 */
public class ServiceFactory {

	public static <T> T create(Class<T> type) {
		return type.cast(new LoopbackChatKitApi());
	}
}
