/*
 * Exercises the community big-screen screens: picking a screen from the list the backend returns,
 * listing one screen's messages by the id passed in the intent, and posting a message. The posted
 * message then appears first in the user's own message list. The phone number is checked before
 * any request is sent, and the stored record is read back from the backend to see what the app
 * sent.
 */
package cn.com.callatro.shibei.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.CommunityBigScreenInsertActivity;
import cn.com.callatro.shibei.activity.CommunityBigScreenMsgActivity;
import cn.com.callatro.shibei.activity.ScreenSelectActivity;
import cn.com.callatro.shibei.activity.ScreenUserInfoActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class BigScreenTest extends JobTest {

    @Test
    public void picksAScreenOfTheScreenService() {
        ScreenSelectActivity a = Robolectric.buildActivity(ScreenSelectActivity.class).setup().get();
        settle();
        ListView lv = a.findViewById(R.id.lv_screen);
        assertEquals(2, lv.getAdapter().getCount());
        // Row 1 is the second screen, whose name and code must come back in the result intent.
        CommunityPickTest.tap(lv, 1);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("台东社区广场大屏", result.getStringExtra("name"));
        assertEquals("SC02", result.getStringExtra("code"));
    }

    @Test
    public void listsTheMessagesOfOneScreen() {
        ScreenUserInfoActivity a = Robolectric.buildActivity(ScreenUserInfoActivity.class,
                new Intent().putExtra("sid", "SC01")).setup().get();
        settle();
        ListView lv = a.findViewById(R.id.lv_user_info);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("本周六社区义诊，欢迎参加", text(lv.getAdapter().getView(0, null, lv), R.id.tv_content));
        // Without the sid extra the screen refuses to start: it toasts and finishes during setup,
        // so no settle is needed here.
        ScreenUserInfoActivity none = Robolectric.buildActivity(ScreenUserInfoActivity.class).setup().get();
        assertEquals("缺少大屏", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void postsAMessageThenListsTheUsersMessages() {
        signIn();
        CommunityBigScreenInsertActivity a = Robolectric.buildActivity(CommunityBigScreenInsertActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone)).setText("12345");
        ((EditText) a.findViewById(R.id.et_desc)).setText("楼道灯坏了");
        a.findViewById(R.id.btn_submit).performClick();
        // The five-digit phone fails the check before any request is made, so the toast is there
        // without settling.
        assertEquals("请输入正确联系人电话", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000001");
        a.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject posted = Backend.records("CommunityScreen").get(0);
        assertEquals("楼道灯坏了", posted.get("comment").getAsString());
        assertEquals("13800000001", posted.get("createUser").getAsString());

        CommunityBigScreenMsgActivity m = Robolectric.buildActivity(CommunityBigScreenMsgActivity.class).setup().get();
        settle();
        ListView lv = m.findViewById(R.id.lv_msg);
        // The new post plus one seeded message make two rows, with the new one first and still
        // awaiting review. Dragging up finds no further page, and the count stays at two.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("楼道灯坏了", text(lv.getAdapter().getView(0, null, lv), R.id.tv_msg));
        assertEquals("待审核", text(lv.getAdapter().getView(0, null, lv), R.id.tv_state));
        drag(lv, 400, 50);
        settle();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(2, lv.getAdapter().getCount());
    }
}
