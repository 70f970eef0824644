package cn.com.callatro.shibei.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.FamilyCalendarActivity;
import cn.com.callatro.shibei.activity.FamilyCalendarEventDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

public class CalendarEventTest extends JobTest {

    private FamilyCalendarEventDetailActivity open(String id) {
        signIn().setFamilyAccount("13800000001");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FamilyCalendarEventDetailActivity.class)
                .putExtra("eventId", id);
        FamilyCalendarEventDetailActivity a = Robolectric.buildActivity(FamilyCalendarEventDetailActivity.class, in).setup().get();
        settle();
        return a;
    }

    @Test
    public void showsAnEventAndDeletesItAfterConfirming() {
        FamilyCalendarEventDetailActivity a = open("fc1");
        assertEquals("妈妈生日", text(a, R.id.tv_detail));
        assertEquals("每年", text(a, R.id.tv_rrule));

        a.findViewById(R.id.iv_right_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, Backend.records("FamilyCalendar").size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void theCalendarListsTheFamilysEventsAndOpensOne() {
        signIn().setFamilyAccount("13800000001");
        FamilyCalendarActivity a = Robolectric.buildActivity(FamilyCalendarActivity.class).setup().get();
        settle();
        ListView lv = a.findViewById(R.id.lv_calendar_events);
        assertEquals(3, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(1);
        assertEquals("fc2", shadowOf(a).getNextStartedActivity().getStringExtra("eventId"));
    }

    @Test
    public void anEventWithoutARuleHappensOnce() {
        assertEquals("仅一次", text(open("fc2"), R.id.tv_rrule));
    }
}
