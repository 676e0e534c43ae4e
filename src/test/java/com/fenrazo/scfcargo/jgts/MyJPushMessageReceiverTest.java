/*
 * Robolectric test that passes three operation results through PushService.operatorResult (a tag
 * set, a tag check and an alias) and checks that each yields exactly one log line under
 * TagAliasOperatorHelper.TAG, in order, carrying its sequence number and outcome.
 */
package com.fenrazo.scfcargo.jgts;

import android.app.Application;

import com.push.demo.TagAliasOperatorHelper;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.jpush.android.service.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyJPushMessageReceiverTest {

    /** 标签、标签检查、别名三种结果各交给 TagAliasOperatorHelper */
    @Test
    public void handsEachResultToHelper() {
        Application app = RuntimeEnvironment.getApplication();
        PushService.operatorResult(app, JPushMessageReceiver.OP_TAG,
                new JPushMessage(1, 0, null, new LinkedHashSet<>(Arrays.asList("vip", "sh")), null, false));
        PushService.operatorResult(app, JPushMessageReceiver.OP_CHECK_TAG, new JPushMessage(2, 0, null, null, "vip", true));
        PushService.operatorResult(app, JPushMessageReceiver.OP_ALIAS, new JPushMessage(3, 6002, "cargo1", null, null, false));
        // Idling lets all three results reach the helper before the logs are read.
        shadowOf(getMainLooper()).idle();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TagAliasOperatorHelper.TAG);
        // Exactly three lines, so no result was logged twice or dropped.
        assertEquals(3, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("seq=1 success, tags=[vip, sh]"));
        assertTrue(logs.get(1).msg, logs.get(1).msg.contains("seq=2 success, tag=vip bind=true"));
        assertTrue(logs.get(2).msg, logs.get(2).msg.contains("seq=3 failed, errorCode=6002, alias=cargo1"));
    }
}
