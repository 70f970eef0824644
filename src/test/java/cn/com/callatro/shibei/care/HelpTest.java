package cn.com.callatro.shibei.care;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.HelpInsertActivity;
import cn.com.callatro.shibei.activity.HelpListActivity;
import cn.com.callatro.shibei.bean.HelpBean;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class HelpTest extends JobTest {

    @Test
    public void postsAHelpTaskThatTheListThenShows() throws Exception {
        signIn();
        HelpListActivity list = VoteTest.open(HelpListActivity.class, null);
        ListView lv = list.findViewById(R.id.lv_help);
        assertEquals("帮忙取快递", ((HelpBean) lv.getAdapter().getItem(0)).getTitle());

        list.findViewById(R.id.iv_right_btn_2).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        HelpInsertActivity insert = VoteTest.open(HelpInsertActivity.class, next);
        ((EditText) insert.findViewById(R.id.et_title)).setText("陪老人就医");
        insert.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入详情描述", ShadowToast.getTextOfLatestToast());
        ((EditText) insert.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) insert.findViewById(R.id.et_desc)).setText("周三上午");
        insert.findViewById(R.id.btn_submit).performClick();
        // the photos are read off the main thread before the post
        settleUntil(30, () -> "发布任务成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发布任务成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = null;
        for (JsonObject r : Backend.records("Cooperation")) {
            if ("陪老人就医".equals(r.get("title").getAsString())) {
                saved = r;
            }
        }
        assertEquals("u1", saved.get("createUser").getAsString());

        shadowOf(list).receiveResult(next, Activity.RESULT_OK, null);
        settle();
        assertEquals(2, lv.getAdapter().getCount());
    }
}
