/*
 * Checks ChatKit's init, invoke, isSupport and release calls and its lifecycle forwarding from
 * MainActivity. The shared callback turns every answer into a "code text" string in answers, so a
 * test can assert exactly which calls answered and in what order. A call absent from that list
 * answered nothing. The last test instead expects ChatKit's log under the "ChatKitApi" tag to list
 * each forwarded activity step in order.
 */
package com.lanvelor.chat.sdk.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mellavio.union.MainActivity;
import com.mellavio.union.StartExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ChatKitTest {

    private final List<String> answers = new ArrayList<>();
    /**
     * A null result and a result without a "text" entry both print as "null", so "0 null" covers
     * either.
     */
    private final ChatBack cb = (code, msg, result) -> answers.add(code + " " + (result == null ? null : result.get("text")));

    @Test
    public void initSendMessageRelease() {
        ChatParam option = new ChatParam();
        ChatKit.init(option, cb);
        // init is expected to keep the very option object passed in.
        assertSame(option, ChatKit.getOption());

        ChatParam param = new ChatParam();
        param.put("text", "你好");
        assertSame(param, ChatKit.invoke("sendMessage", param, cb));

        ChatKit.release(cb);
        // One answer each from init, sendMessage and release, in that order.
        assertEquals(Arrays.asList("0 null", "0 你好", "0 null"), answers);
    }

    @Test
    public void supportAndFailedCalls() {
        assertTrue(ChatKit.isSupport("sendMessage"));
        assertFalse(ChatKit.isSupport("sendPicture"));

        ChatKit.release(cb);
        assertNull(ChatKit.invoke("sendMessage", new ChatParam(), cb));
        ChatKit.init(new ChatParam(), cb);
        assertNull(ChatKit.invoke("sendPicture", new ChatParam(), cb));
        // The first entry is release's and the second is init's; neither invoke that returned null
        // answered.
        assertEquals(Arrays.asList("0 null", "0 null"), answers);
    }

    @Test
    public void activityLifecycleReachesTheSdkInOrder() {
        StartExample.setUpPhone();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create().start().resume();
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent());
        Intent pick = new Intent(Intent.ACTION_PICK);
        controller.get().startActivityForResult(pick, 7);
        // RESULT_OK is -1, hence "onActivityResult 7 -1" with the request code 7.
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent());
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
                "onResume", "onNewIntent", "onActivityResult 7 -1", "onPause", "onStop", "onDestroy"),
                ShadowLog.getLogsForTag("ChatKitApi").stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
