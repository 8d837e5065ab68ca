package com.lanvelor.chat.sdk.kit;

import java.util.HashMap;

/**
 * Key/value parameters handed to and from the chat SDK.
 */
public class ChatParam extends HashMap<String, String> {
}
