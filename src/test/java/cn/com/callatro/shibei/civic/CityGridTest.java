/*
 * Follows a city-grid event through three screens. The list of the user's events opens the detail
 * of one, passing its id and content. The detail shows the steps of event T1 and, because its last
 * step closes it, offers a review. The review screen adds a new step, or, for an unknown event id,
 * shows a failure and writes nothing.
 */
package cn.com.callatro.shibei.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.EventDetailActivity;
import cn.com.callatro.shibei.activity.EventReportListActivity;
import cn.com.callatro.shibei.activity.EventReviewActivity;
import cn.com.callatro.shibei.activity.MinShengShuoMingActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** 我的事件, their 详情 and 评议 through the city-grid SOAP web service (ksoap2 stand-in). */
public class CityGridTest extends JobTest {

    @Test
    public void listsMyEventsAndOpensOne() {
        signIn();
        EventReportListActivity a = Robolectric.buildActivity(EventReportListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_event);
        // The list fills from a web-service reply after setup, so the test waits for the adapter
        // to gain rows rather than settling once.
        settleUntil(300, () -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T1", next.getStringExtra("eventId"));
        assertEquals("井盖缺失", next.getStringExtra("content"));
        // The header's right image button opens the explanation screen MinShengShuoMingActivity.
        a.findViewById(R.id.iv_right_btn).performClick();
        assertEquals(MinShengShuoMingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheStepsOfAClosedEvent() {
        signIn();
        // The key postion must be spelled this way, because the list screens put the address under
        // that name.
        EventDetailActivity a = Robolectric.buildActivity(EventDetailActivity.class, new Intent()
                .putExtra("eventId", "T1").putExtra("postion", "台东一路12号").putExtra("content", "井盖缺失")
                .putExtra("submitDate", "2026-11-02 09:30:00")).setup().get();
        ListView steps = a.findViewById(R.id.lv_event_result);
        settleUntil(300, () -> steps.getAdapter().getCount() > 0);
        assertEquals(2, steps.getAdapter().getCount());
        // The end reason and the accepted time come from the two steps returned for T1, not from
        // the extras, whose submit time differs.
        assertEquals("井盖已补齐", ((TextView) a.findViewById(R.id.tv_event_end_reason)).getText().toString());
        assertEquals("2026-11-02 10:00:00", ((TextView) a.findViewById(R.id.tv_event_shouli_date)).getText().toString());
        // a closed event (its last step 结案) offers a review
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_event_review).getVisibility());
    }

    @Test
    public void reviewsAnEvent() {
        signIn();
        EventReviewActivity a = Robolectric.buildActivity(EventReviewActivity.class,
                new Intent().putExtra("eventId", "T1")).setup().get();
        ((RadioGroup) a.findViewById(R.id.rg_event_review)).check(R.id.radio_general);
        a.findViewById(R.id.ll_event_review).performClick();
        settleUntil(300, a::isFinishing);
        assertEquals("评议成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("pyjg", 1));
        // Index 2 is the step this review adds after the two that T1 already had.
        JsonObject step = Backend.records("GridStep").get(2);
        assertEquals("1", step.get("note").getAsString());
        assertEquals("评议", step.get("itemname").getAsString());
    }

    @Test
    public void aReviewOfAnUnknownEventFails() {
        signIn();
        EventReviewActivity a = Robolectric.buildActivity(EventReviewActivity.class,
                new Intent().putExtra("eventId", "T9")).setup().get();
        // No option is checked before this submit. The failure comes from the unknown id T9, and
        // the step count staying at 2 shows nothing was written.
        a.findViewById(R.id.ll_event_review).performClick();
        settleUntil(300, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评议失败，请联系技术支持用户！", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
        assertEquals(2, Backend.records("GridStep").size());
    }
}
