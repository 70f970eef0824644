/*
 * Covers reporting to the governance service and listing the user's reports. The @Before gives the
 * signed-in user a password, a location and an event address, and the report form prefills its
 * address from that address. A full report leaves one GridUser for the user, one UrbanEvent on the
 * service and one EventRePorting copy on the app's own backend. A report without a type or
 * description is refused, and a photo adds a grid cell without leaving a dialog showing.
 */
package cn.com.callatro.shibei.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.EventDetailActivity;
import cn.com.callatro.shibei.activity.EventListActivity;
import cn.com.callatro.shibei.activity.EventReportActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.LocationInfoBean;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;

/** 事件上报 to the city-governance service (esys), and 民生在线, the list of the user's reports there. */
public class EventReportTest extends JobTest {

    @Before
    public void signInWithPlace() {
        signIn().setUserPassword("123456");
        App.app.setLocation(new LocationInfoBean("青岛", "0532", 120.37, 36.09, "台东一路"));
        App.app.setEventAddress("台东一路12号");
    }

    @Test
    public void reportsAnEventAfterRegisteringWithTheService() {
        EventReportActivity a = Robolectric.buildActivity(EventReportActivity.class).setup().get();
        assertEquals("台东一路12号", ((EditText) a.findViewById(R.id.et_address)).getText().toString());
        a.findViewById(R.id.tv_event_type).performClick();
        PopupWindow types = shadowOf(a.getApplication()).getLatestPopupWindow();
        // Row 1 of the type popup is 城市管理, and picking it puts the row's name in the field.
        shadowOf((ListView) types.getContentView().findViewById(R.id.lv_faireay)).performItemClick(1);
        assertEquals("城市管理", ((TextView) a.findViewById(R.id.tv_event_type)).getText().toString());
        ((EditText) a.findViewById(R.id.et_desc)).setText("路面塌陷");
        a.findViewById(R.id.btn_submit).performClick();
        // The form closes before all its writes are checked, so one more settle runs before the
        // toast and the records are read.
        settleUntil(300, a::isFinishing);
        settle();
        assertEquals("事件上报成功！", ShadowToast.getTextOfLatestToast());
        // Exactly one GridUser row carries the user's name after the report.
        assertEquals(1, Backend.records("GridUser").stream().filter(u -> "13800000001".equals(u.get("username").getAsString())).count());
        JsonObject e = Backend.records("UrbanEvent").get(0);
        // The service keeps the username in YHM, the description in SJMS and the type in WTLX.
        assertEquals("13800000001", e.get("YHM").getAsString());
        assertEquals("路面塌陷", e.get("SJMS").getAsString());
        assertEquals("城市管理", e.get("WTLX").getAsString());
        JsonObject copy = Backend.records("EventRePorting").get(0);
        assertEquals("路面塌陷", copy.get("describe").getAsString());
        assertEquals("台东一路12号", copy.get("address").getAsString());
    }

    @Test
    public void aReportWithoutTypeOrDescriptionIsRefused() {
        EventReportActivity a = Robolectric.buildActivity(EventReportActivity.class).setup().get();
        a.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("请选择事件类别", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.tv_event_type)).setText("城市管理");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入事件描述", ShadowToast.getTextOfLatestToast());
        // A count of 2 here shows that neither refused submit added an UrbanEvent.
        assertEquals(2, Backend.records("UrbanEvent").size());
    }

    @Test
    public void listsTheUsersReportsAndOpensOne() {
        EventListActivity a = Robolectric.buildActivity(EventListActivity.class).setup().get();
        settle();
        ListView list = a.findViewById(R.id.lv_event);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
        // The list passes the address under postion and the description under content to the
        // detail screen.
        assertEquals("台东一路12号", next.getStringExtra("postion"));
        assertEquals("路灯不亮", next.getStringExtra("content"));
        // The row is built by asking the adapter for view 0 directly, so the test does not depend
        // on the ListView having laid out its children.
        assertEquals("2026-11-02", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_event_date)).getText().toString());
        // On this list, btn_submit opens a fresh report form.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals(EventReportActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhotoTakenLeavesTheFormUsable() throws Exception {
        EventReportActivity a = Robolectric.buildActivity(EventReportActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gv_img);
        // Tapping cell 0 of the picture grid opens the popup whose camera button starts the
        // capture that takePhoto then completes.
        grid.performItemClick(null, 0, 0);
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera).performClick();
        takePhoto(a);
        // The grid grows from one cell to two, and no dialog is left showing once the photo is
        // handled.
        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
