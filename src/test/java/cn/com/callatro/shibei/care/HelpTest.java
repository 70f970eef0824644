/*
 * Tests the mutual-help task screens backed by Backend's Cooperation records. The user posts a
 * task, takes on and gives up someone else's task, and as creator finishes or deletes their own,
 * and the user's tasks are split across two tabs. The detail's single submit button changes role
 * with the task's state and with who is viewing it; the tests read that role through button and
 * the state code through help. Results are fed back with receiveResult so the screen that launched
 * another one reloads.
 */
package cn.com.callatro.shibei.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ListView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.AssessInsertActivity;
import cn.com.callatro.shibei.activity.HelpDetailActivity;
import cn.com.callatro.shibei.activity.HelpInsertActivity;
import cn.com.callatro.shibei.activity.HelpListActivity;
import cn.com.callatro.shibei.activity.HelpOtherInsertInforActivity;
import cn.com.callatro.shibei.activity.MyHelpListActivity;
import cn.com.callatro.shibei.bean.HelpBean;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class HelpTest extends JobTest {

    @Test
    public void postsAHelpTaskThatTheListThenShows() throws Exception {
        signIn();
        HelpListActivity list = VoteTest.open(HelpListActivity.class, null);
        ListView lv = list.findViewById(R.id.lv_help);
        assertEquals("帮忙取快递", ((HelpBean) lv.getAdapter().getItem(0)).getTitle());

        // The header button starts the insert screen. Its intent is kept so the same intent can be
        // handed back with the result later.
        list.findViewById(R.id.iv_right_btn_2).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        HelpInsertActivity insert = VoteTest.open(HelpInsertActivity.class, next);
        ((EditText) insert.findViewById(R.id.et_title)).setText("陪老人就医");
        // A title alone is not enough: the first submit stops with the description toast.
        insert.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入详情描述", ShadowToast.getTextOfLatestToast());
        ((EditText) insert.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) insert.findViewById(R.id.et_desc)).setText("周三上午");
        insert.findViewById(R.id.btn_submit).performClick();
        // the photos are read off the main thread before the post
        settleUntil(30, () -> "发布任务成功".equals(ShadowToast.getTextOfLatestToast()));
        // Fails the test if settleUntil returned before the success toast appeared.
        assertEquals("发布任务成功", ShadowToast.getTextOfLatestToast());
        // Keeps the last Cooperation record with the new title; if there is none, saved stays null
        // and the createUser check throws. createUser holds the phone entered in the form.
        JsonObject saved = null;
        for (JsonObject r : Backend.records("Cooperation")) {
            if ("陪老人就医".equals(r.get("title").getAsString())) {
                saved = r;
            }
        }
        assertEquals("13800000001", saved.get("createUser").getAsString());

        // Handing RESULT_OK back to the list with the original intent makes it reload, and it now
        // counts four rows including the new task.
        shadowOf(list).receiveResult(next, Activity.RESULT_OK, null);
        settle();
        assertEquals(4, lv.getAdapter().getCount());
    }

    /**
     * Finds a Cooperation record by id. It returns null once the record has been deleted, and
     * creatorDeletesAnOpenTask relies on that.
     */
    static JsonObject help(String id) {
        for (JsonObject r : Backend.records("Cooperation")) {
            if (id.equals(r.get("id").getAsString())) {
                return r;
            }
        }
        return null;
    }

    /**
     * The submit label is how these tests tell which action the detail currently offers.
     */
    static String button(Activity a) {
        return ((Button) a.findViewById(R.id.btn_submit)).getText().toString();
    }

    @Test
    public void takesOnAndGivesUpAnothersTask() {
        signIn();
        HelpDetailActivity detail = VoteTest.open(HelpDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class).putExtra("helpId", "co1"));
        assertEquals("帮忙取快递", text(detail, R.id.tv_title));
        assertEquals("李四", text(detail, R.id.tv_username));
        // When viewed by a user other than its creator, an open task offers help.
        assertEquals("我来帮忙", button(detail));

        detail.findViewById(R.id.btn_submit).performClick();
        // The detail starts the helper form for a result, so the intent is taken from
        // getNextStartedActivityForResult and reused with receiveResult below.
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        HelpOtherInsertInforActivity infor = VoteTest.open(HelpOtherInsertInforActivity.class, next);
        infor.findViewById(R.id.btn_submit).performClick();
        // Both the phone and the helper note are required; submitting the empty form only toasts.
        assertEquals("请输入您的信息及空闲时间段，方便及时联系！", ShadowToast.getTextOfLatestToast());
        ((EditText) infor.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) infor.findViewById(R.id.et_helperInfor)).setText("下午有空");
        infor.findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(infor.isFinishing());
        // Taking the task moves state from 0 to 1 and writes the helper's phone and note into the
        // same record.
        assertEquals("1", help("co1").get("state").getAsString());
        assertEquals("13800000001", help("co1").get("helpUser").getAsString());
        assertEquals("下午有空", help("co1").get("helpUserRemark").getAsString());

        // Delivering RESULT_OK makes the detail reload, after which it offers to give up the task.
        shadowOf(detail).receiveResult(next, Activity.RESULT_OK, null);
        settle();
        assertEquals("放弃任务", button(detail));
        // The test counts two child views as one helper entry, so a child count of 2 gives 1.
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_process)).getChildCount() / 2);

        detail.findViewById(R.id.btn_submit).performClick();
        settle();
        // Giving up resets state to 0 and restores the help offer with no result round trip. The
        // process section is emptied completely.
        assertEquals("0", help("co1").get("state").getAsString());
        assertEquals("我来帮忙", button(detail));
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.ll_process)).getChildCount());
    }

    @Test
    public void creatorFinishesATakenTask() {
        signIn();
        HelpDetailActivity detail = VoteTest.open(HelpDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class).putExtra("helpId", "co2"));
        // co2 belongs to the signed-in user and is already taken, so its creator is offered the
        // finish action. The helper row shows the helper's phone.
        assertEquals("完成任务", button(detail));
        View helper = ((LinearLayout) detail.findViewById(R.id.ll_process)).getChildAt(0);
        assertEquals("电话：13800000002", ((TextView) helper.findViewById(R.id.tv_phoneofhelper)).getText().toString());
        detail.findViewById(R.id.btn_submit).performClick();
        settle();
        // Finishing moves state to 2, reveals tv_2 on the helper row, and turns the button into
        // rating. Rating then starts AssessInsertActivity for a result, passing the same helpId.
        assertEquals("2", help("co2").get("state").getAsString());
        assertEquals("任务评价", button(detail));
        assertEquals(View.VISIBLE, helper.findViewById(R.id.tv_2).getVisibility());
        detail.findViewById(R.id.btn_submit).performClick();
        Intent assess = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(AssessInsertActivity.class.getName(), assess.getComponent().getClassName());
        assertEquals("co2", assess.getStringExtra("helpId"));

    }

    @Test
    public void creatorDeletesAnOpenTask() {
        signIn();
        HelpDetailActivity detail = VoteTest.open(HelpDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class).putExtra("helpId", "co3"));
        // An open task viewed by its creator offers deletion. Deleting toasts, finishes the detail
        // and removes the record, so help returns null.
        assertEquals("删除任务", button(detail));
        detail.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertNull(help("co3"));
    }

    @Test
    public void myHelpTabsSplitTakenFromPosted() {
        signIn();
        MyHelpListActivity mine = VoteTest.open(MyHelpListActivity.class, null);
        ListView lv = mine.findViewById(R.id.lv_help);
        // The default tab is empty here and raises the no-more-data toast. Checking rb_right
        // switches to the tasks the user posted and reloads the list.
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        ((RadioButton) mine.findViewById(R.id.rb_right)).setChecked(true);
        settle();
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("帮忙修水管", ((HelpBean) lv.getAdapter().getItem(0)).getTitle());
        // Clicking row 1 passes that task's id on as helpId, here co3.
        shadowOf(lv).performItemClick(1);
        assertEquals("co3", shadowOf(mine).getNextStartedActivity().getStringExtra("helpId"));
    }
}
