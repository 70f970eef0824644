/*
 * Drives the social-governance screen, whose report tab and progress tab live in one activity. The
 * report tab's submit sends a GridEvent, keeps an EventRePorting copy linked by the task id, then
 * clears the text and stays open. Its header button instead sends an UrbanEvent with the type
 * chosen among the btn_type buttons and closes the screen. The progress tab's fragment, tagged
 * 1001, lists the user's events once its request returns.
 */
package cn.com.callatro.shibei.civic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.EventListActivity;
import cn.com.callatro.shibei.activity.SocialGovernmentActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.LocationInfoBean;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** 社会治理: its 事件上报 tab sends to the city-grid SOAP service, its 进度查询 tab (民生反馈) lists the user's events there. */
public class SocialGovernmentTest extends JobTest {

    @Test
    public void reportsAnEventThenFindsItInTheProgressTab() {
        signIn().setUserPassword("123456");
        App.app.setLocation(new LocationInfoBean("青岛", "0532", 120.37, 36.09, "台东一路"));
        App.app.setEventAddress("台东一路12号");
        SocialGovernmentActivity a = Robolectric.buildActivity(SocialGovernmentActivity.class).setup().get();
        settle();
        ((EditText) a.findViewById(R.id.et_desc)).setText("井盖松动");
        // The copy count is taken before the submit so the wait below can end as soon as one more
        // copy exists.
        int kept = Backend.records("EventRePorting").size();
        a.findViewById(R.id.btn_submit).performClick();
        settleUntil(300, () -> Backend.records("EventRePorting").size() > kept);
        settle();
        assertEquals("恭喜您，事件上报成功！", ShadowToast.getTextOfLatestToast());
        // After a successful send the description is cleared and the activity stays open, unlike
        // the header-button path, which closes it.
        assertEquals("", ((EditText) a.findViewById(R.id.et_desc)).getText().toString());
        JsonObject sent = Backend.records("GridEvent").get(0);
        assertEquals("井盖松动", sent.get("description").getAsString());
        assertEquals(sent.get("taskid").getAsString(), Backend.records("EventRePorting").get(0).get("openId").getAsString());

        ((RadioButton) a.findViewById(R.id.rb_jdcx)).setChecked(true);
        settle();
        // The tab's fragment is looked up by the tag 1001 under which the activity adds the
        // progress fragment.
        ListView list = a.getSupportFragmentManager().findFragmentByTag("1001").getView().findViewById(R.id.lv_event);
        settleUntil(300, () -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void theHeaderButtonReportsTheChosenType() {
        signIn().setUserPassword("123456");
        App.app.setLocation(new LocationInfoBean("青岛", "0532", 120.37, 36.09, "台东一路"));
        App.app.setEventAddress("台东一路12号");
        SocialGovernmentActivity a = Robolectric.buildActivity(SocialGovernmentActivity.class).setup().get();
        settle();
        // The expected type is read from the button's own text, so the test does not depend on
        // which label btn_type_2 carries.
        Button type = a.findViewById(R.id.btn_type_2);
        type.performClick();
        ((EditText) a.findViewById(R.id.et_desc)).setText("井盖松动");
        // tv_right_btn submits from the header, and the event lands in UrbanEvent with WTLX set to
        // the button text.
        a.findViewById(R.id.tv_right_btn).performClick();
        settleUntil(300, a::isFinishing);
        settle();
        assertEquals("恭喜您，事件上报成功！", ShadowToast.getTextOfLatestToast());
        JsonObject e = Backend.records("UrbanEvent").get(0);
        assertEquals("井盖松动", e.get("SJMS").getAsString());
        assertEquals(type.getText().toString(), e.get("WTLX").getAsString());
    }

    @Test
    public void theReportTabsHeaderButtonsWork() {
        signIn();
        App.app.setLocation(new LocationInfoBean("青岛", "0532", 120.37, 36.09, "台东一路"));
        App.app.setEventAddress("台东一路12号");
        SocialGovernmentActivity a = Robolectric.buildActivity(SocialGovernmentActivity.class).setup().get();
        settle();
        // tv_right_btn_2 opens the list of the user's reports.
        a.findViewById(R.id.tv_right_btn_2).performClick();
        assertEquals(EventListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ((EditText) a.findViewById(R.id.et_desc)).setText("井盖松动");
        // A header submit with text but no chosen type is refused before any event is sent.
        a.findViewById(R.id.tv_right_btn).performClick();
        settle();
        assertEquals("请选择事件类别", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", Backend.records("GridUser").get(Backend.records("GridUser").size() - 1).get("username").getAsString());
    }
}
